/*
 * Creates the traffic table, whose primary key has one row per package, network, day, hour and
 * type.
 */
package app.filter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class TrafficDbHelper extends SQLiteOpenHelper {
    public TrafficDbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The composite primary key makes flushToDatabase's ignore-on-conflict insert skip keys
        // that already have a row.
        db.execSQL("CREATE TABLE traffic (pkg TEXT NOT NULL, net INT NOT NULL, day INT NOT NULL, hour INT NOT NULL, type INT NOT NULL, amount INT NOT NULL, PRIMARY KEY (pkg, net, day, hour, type))");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
