package bridge;

import android.content.Context;

/**
 * Stand-in for the app's native string store, which can't be had here. The text it holds is
 * hidden, so this stand-in holds no text: getString hands back the name it is asked for.
 */
public final class JNIBridge {

    private JNIBridge() {
    }

    public static String getString(Context context, String name) {
        return name;
    }
}
