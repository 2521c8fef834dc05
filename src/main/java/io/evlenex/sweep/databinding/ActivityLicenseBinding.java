/*
 * Gives the licence screen typed access to its toolbar, status row, key button and content area.
 * inflate builds the tree with no parent and passes each view, looked up by id, to the constructor
 * in the order the fields are declared.
 */
package io.evlenex.sweep.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;

import io.evlenex.sweep.R;

/** View binding of R.layout.activity_license. */
public final class ActivityLicenseBinding {
    public final LinearLayout root;
    public final MaterialToolbar toolbar;
    /** Holds the state row. */
    public final LinearLayout header;
    public final TextView statusText;
    public final Button enterKey;
    /** Plan, seats and devices, or the error row. */
    public final LinearLayout content;

    public ActivityLicenseBinding(LinearLayout root, MaterialToolbar toolbar, LinearLayout header, TextView statusText, Button enterKey,
            LinearLayout content) {
        this.root = root;
        this.toolbar = toolbar;
        this.header = header;
        this.statusText = statusText;
        this.enterKey = enterKey;
        this.content = content;
    }

    public static ActivityLicenseBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_license, null, false);
        // Ids and field names differ in form: status_text fills statusText and enter_key fills
        // enterKey. The root cast requires activity_license to have a LinearLayout at its top.
        return new ActivityLicenseBinding((LinearLayout) view, view.findViewById(R.id.toolbar), view.findViewById(R.id.header),
                view.findViewById(R.id.status_text), view.findViewById(R.id.enter_key), view.findViewById(R.id.content));
    }
}
