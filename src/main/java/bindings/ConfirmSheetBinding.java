/*
 * Holds the confirm sheet's views. inflate creates the tree with no parent and passes the root,
 * plus four children looked up by id, to the constructor.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evlenex.sweep.R;

/** View binding of R.layout.sheet_confirm. */
public final class ConfirmSheetBinding {
    public final LinearLayout root;
    public final TextView body;
    public final Button cancel;
    public final Button confirm;
    public final TextView title;

    public ConfirmSheetBinding(LinearLayout root, TextView body, Button cancel, Button confirm, TextView title) {
        this.root = root;
        this.body = body;
        this.cancel = cancel;
        this.confirm = confirm;
        this.title = title;
    }

    public static ConfirmSheetBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.sheet_confirm, null, false);
        // cancel and confirm are both Buttons, so only the argument order keeps each field on its
        // own view. The root must be a LinearLayout or the cast throws.
        return new ConfirmSheetBinding((LinearLayout) view, view.findViewById(R.id.body), view.findViewById(R.id.cancel),
                view.findViewById(R.id.confirm), view.findViewById(R.id.title));
    }
}
