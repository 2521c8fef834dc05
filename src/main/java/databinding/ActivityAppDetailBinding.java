package databinding;

import android.view.LayoutInflater;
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

    public static ActivityAppDetailBinding inflate(LayoutInflater inflater) {
        return new ActivityAppDetailBinding((LinearLayout) inflater.inflate(R.layout.activity_app_detail, null, false));
    }
}
