/*
 * Wraps an inflated activity_list tree so the list screens reach its views through fields instead
 * of repeated lookups. inflate builds the tree without a parent, and the private constructor then
 * resolves each view once by id. Callers attach getRoot() themselves, for example as a content
 * view.
 */
package binding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;

import io.evlenex.sweep.R;

/**
 * View binding of layout activity_list: a toolbar over a scrolling list with an intro text, an
 * input header, an empty state and an add button. Shared by the list screens.
 */
public final class ContactBinding {
    public final LinearLayout root;
    public final MaterialToolbar toolbar;
    public final LinearLayout content;
    public final TextView introText;
    public final LinearLayout header;
    public final EditText input;
    public final Button headerButton;
    public final TextView errorText;
    public final LinearLayout list;
    public final LinearLayout emptyView;
    public final TextView emptyTitle;
    public final TextView emptyDetail;
    public final Button addButton;

    /**
     * Each findViewById searches the whole tree under root. An id that is absent from the layout
     * leaves its field null rather than failing here, so a null shows up only when the field is
     * first used.
     */
    private ContactBinding(LinearLayout root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.content = root.findViewById(R.id.content);
        this.introText = root.findViewById(R.id.introText);
        this.header = root.findViewById(R.id.header);
        this.input = root.findViewById(R.id.input);
        this.headerButton = root.findViewById(R.id.headerButton);
        this.errorText = root.findViewById(R.id.errorText);
        this.list = root.findViewById(R.id.list);
        this.emptyView = root.findViewById(R.id.emptyView);
        this.emptyTitle = root.findViewById(R.id.emptyTitle);
        this.emptyDetail = root.findViewById(R.id.emptyDetail);
        this.addButton = root.findViewById(R.id.addButton);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ContactBinding inflate(LayoutInflater inflater) {
        // With a null parent and a false attach flag, the root's layout params are not resolved
        // against any parent. The cast requires the layout's top element to be a LinearLayout and
        // throws ClassCastException otherwise.
        return new ContactBinding((LinearLayout) inflater.inflate(R.layout.activity_list, null, false));
    }
}
