package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens web pages in the user's browser. */
public final class Lifecycles {
    private Lifecycles() {
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
