/*
 * Holds the views of the licence-key sheet. inflate creates the layout without a parent and finds
 * each child by id. The public constructor also lets a caller build one from views it already has.
 */
package app.sweep.work;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evlenex.sweep.R;

/** View binding of R.layout.sheet_license, the licence-key sheet. */
public final class ReportItem {
    public final LinearLayout root;
    /** The key field and its button; hidden once a seat was released for this device. */
    public final LinearLayout container;
    public final EditText input;
    public final Button submit;
    public final TextView statusText;
    public final LinearLayout devicesContainer;

    public ReportItem(LinearLayout root, LinearLayout container, EditText input, Button submit, TextView statusText,
            LinearLayout devicesContainer) {
        this.root = root;
        this.container = container;
        this.input = input;
        this.submit = submit;
        this.statusText = statusText;
        this.devicesContainer = devicesContainer;
    }

    public static ReportItem inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.sheet_license, null, false);
        // The root must be a LinearLayout for the cast; the children are found by id on the
        // inflated view.
        return new ReportItem((LinearLayout) view, view.findViewById(R.id.container), view.findViewById(R.id.input),
                view.findViewById(R.id.submit), view.findViewById(R.id.status_text), view.findViewById(R.id.devices_container));
    }
}
