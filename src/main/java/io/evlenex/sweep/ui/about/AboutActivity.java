/*
 * Builds the About screen: it sets the layout and toolbar, inflates one diagnostics row into the
 * container, then hands that row to a coroutine launched on the activity's lifecycle scope. The
 * row exists before the launch, so the coroutine always gets a bound row. The lifecycle scope
 * cancels the work if the activity is destroyed first.
 */
package io.evlenex.sweep.ui.about;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwnerKt;

import app.ui.ToolbarActivity;
import app.ui.listeners.RowFactory;
import app.ui.support.SupportCoroutine;

import com.google.android.material.appbar.MaterialToolbar;

import databinding.ItemRowBinding;

import io.evlenex.sweep.R;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * About: the diagnostics row, filled by SupportCoroutine kind 0 (loadDiagnostics), which then
 * shares its text on tap.
 */
public class AboutActivity extends ToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The toolbar title comes from a string resource, so it follows the device language.
        setupToolbar((MaterialToolbar) findViewById(R.id.toolbar), getString(R.string.about_title));
        LinearLayout container = findViewById(R.id.container);
        // Unlike the licence screen's row, no action label or action callback is given here (the
        // nulls), so the row starts with no button of its own.
        ItemRowBinding diagnostics = RowFactory.inflateRow(container, getString(R.string.about_diagnostics),
                getString(R.string.about_diagnostics_detail), 0, null, null, null, null, 32);
        // The same diagnostics binding is passed to the coroutine, which writes into this row
        // rather than creating a new one.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new SupportCoroutine(this, diagnostics, null, 0));
    }
}
