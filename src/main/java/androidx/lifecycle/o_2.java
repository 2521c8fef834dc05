/*
 * On each activity creation, reads j0_2.h and passes the activity to h0_2.b.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public final class o_2 extends f_2 {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        int ignored = j0_2.h;
        h0_2.b(activity);
    }
}
