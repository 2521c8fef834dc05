package app.ui;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;

import kotlin.jvm.internal.Intrinsics;

// Activities whose action bar is a MaterialToolbar from their own layout.
public abstract class ToolbarActivity extends AppCompatActivity {

    // Up navigation closes the activity.
    @Override
    public final boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public final void setupToolbar(MaterialToolbar toolbar, CharSequence title) {
        Intrinsics.checkNotNullParameter(title, "title");
        // Installs the toolbar as the support action bar. A window-decor action bar cannot coexist
        // with a toolbar, so the theme must turn windowActionBar off.
        setSupportActionBar(toolbar);
        // Each lookup is re-read and null-checked, because no action bar may be installed.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null) {
            supportActionBar2.setTitle(title);
        }
    }
}
