package rows;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/** View binding of layout item_rule: one domain with its enabled and select boxes. */
public final class RuleRowBinding {
    public final LinearLayout root;
    public final TextView domain;
    public final CheckBox enabled;
    public final CheckBox select;

    public RuleRowBinding(LinearLayout root, TextView domain, CheckBox enabled, CheckBox select) {
        this.root = root;
        this.domain = domain;
        this.enabled = enabled;
        this.select = select;
    }
}
