package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.material.appbar.MaterialToolbar;

import io.evlenex.sweep.R;

/**
 * View binding of layout activity_app_detail: a toolbar over a scrolling column with a loading
 * indicator and the content container.
 */
public final class ActivityAppDetailBinding {
    public final LinearLayout root;
    public final MaterialToolbar toolbar;
    public final ProgressBar loading;
    public final LinearLayout container;

    private ActivityAppDetailBinding(LinearLayout root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.loading = root.findViewById(R.id.loading);
        this.container = root.findViewById(R.id.container);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ActivityAppDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAppDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.activity_app_detail, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new ActivityAppDetailBinding((LinearLayout) view);
    }
}
