/*
 * Holds typed references to the views of the report-text layout. The private constructor means
 * inflate is the only way to get one: it inflates the layout without a parent and looks each view
 * up by id. Because no parent is given and nothing is attached, the caller must add root to a
 * window or container itself.
 */
package app.sweep.work;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.evlenex.sweep.R;

/** View binding of layout activity_report_text (the text check / report screen). */
public final class ReportBinding {
    public final ScrollView root;
    /**
     * The layout's root is itself the scroll view, so scroll and root are the same object.
     */
    public final ScrollView scroll;
    public final EditText reportInput;
    public final CheckBox consentCheck;
    public final Button reportButton;
    public final TextView judgeHint;
    public final LinearLayout verdictCard;
    public final ImageView verdictIcon;
    public final TextView verdictLabel;
    public final TextView verdictType;
    public final TextView verdictAdvice;
    public final TextView reasonsTitle;
    public final TextView reasonsText;
    public final Button sendButton;
    public final TextView sendStatus;

    private ReportBinding(ScrollView root) {
        this.root = root;
        this.scroll = root;
        // findViewById returns null for an id absent from the layout, so every field depends on
        // the layout keeping these ids.
        this.reportInput = root.findViewById(R.id.reportInput);
        this.consentCheck = root.findViewById(R.id.consentCheck);
        this.reportButton = root.findViewById(R.id.reportButton);
        this.judgeHint = root.findViewById(R.id.judgeHint);
        this.verdictCard = root.findViewById(R.id.verdictCard);
        this.verdictIcon = root.findViewById(R.id.verdictIcon);
        this.verdictLabel = root.findViewById(R.id.verdictLabel);
        this.verdictType = root.findViewById(R.id.verdictType);
        this.verdictAdvice = root.findViewById(R.id.verdictAdvice);
        this.reasonsTitle = root.findViewById(R.id.reasonsTitle);
        this.reasonsText = root.findViewById(R.id.reasonsText);
        this.sendButton = root.findViewById(R.id.sendButton);
        this.sendStatus = root.findViewById(R.id.sendStatus);
    }

    public static ReportBinding inflate(LayoutInflater inflater) {
        // The cast requires the layout's root element to be a ScrollView.
        return new ReportBinding((ScrollView) inflater.inflate(R.layout.activity_report_text, null, false));
    }
}
