/*
 * Activity-result callback that casts the result it gets to Boolean and takes no further action.
 */
package app.ui.handlers;

import androidx.activity.result.ActivityResultCallback;

public final class CallbackAdapter implements ActivityResultCallback {
    public final int kind;
    public CallbackAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Object result) {
        // The notification permission's answer needs no action.
        Boolean granted = (Boolean) result;
    }

}
