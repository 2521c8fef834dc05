/*
 * One callback class for several unrelated hooks, each of which reads the constructor's host as
 * the type it needs. An activity result either starts the VPN service and closes onboarding or
 * does nothing. Window insets pad the view and size the bars of an InsetBarDrawable. Content
 * committed by the IME is wrapped and handed to an edit text. The SQLite factory builds a
 * framework helper. Toolbar menu items toggle a field, pick a filter, switch logging or clear the
 * log. A host of the wrong type for the method called makes its cast throw ClassCastException.
 */
package app.ui.listeners;

import activitylog.ActivityLogController;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;

import app.filter.LogState;
import app.ui.handlers.DialogClickListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.onboarding.OnboardingActivity;
import io.evlenex.sweep.vpn.SweepVpnService;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * host holds a different object for each method, and each method casts it. onActivityResult
 * needs an OnboardingActivity, onApplyWindowInsets an InsetBarDrawable, onCommitContent an editor
 * view, create a Context, and menu clicks an ActivityLogController.
 */
public final class HostListener implements OnApplyWindowInsetsListener, Toolbar.OnMenuItemClickListener, ActivityResultCallback, SupportSQLiteOpenHelper.Factory {
    public final Object host;

    public HostListener(Object host) {
        this.host = host;
    }

    @Override
    public final void onActivityResult(Object value) {
        // OnboardingActivity
        OnboardingActivity activity = (OnboardingActivity) this.host;
        ActivityResult result = (ActivityResult) value;
        // Only on RESULT_OK is the VPN service started and onboarding closed as successful. Other
        // results leave the activity open.
        if (result.getResultCode() == Activity.RESULT_OK) {
            // ContextCompat uses startForegroundService from Android 8 on, so the service must
            // then call startForeground soon after it starts.
            ContextCompat.startForegroundService(activity, new Intent(activity, SweepVpnService.class).setAction("io.evlenex.sweep.action.START"));
            // RESULT_OK tells the activity that launched onboarding that it ended successfully.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // insetBar
        InsetBarDrawable drawable = (InsetBarDrawable) this.host;
        Intrinsics.checkNotNullParameter(view, "v");
        // System bars and display cutout are merged, so the padding also clears a cutout that
        // reaches deeper than the status bar.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        Intrinsics.checkNotNullExpressionValue(bars, "getInsets(...)");
        Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
        Intrinsics.checkNotNullExpressionValue(ime, "getInsets(...)");
        // The bottom padding takes the larger of nav bar and keyboard, e.g. nav bar 48 and
        // keyboard 800 give 800, so content stays above an open keyboard.
        view.setPadding(bars.left, bars.top, bars.right, Math.max(bars.bottom, ime.bottom));
        // The drawable gets only the bar and cutout heights, never the keyboard's, so its bottom
        // strip stays nav-bar tall while the padding grows.
        drawable.topHeight = bars.top;
        drawable.bottomHeight = bars.bottom;
        drawable.invalidateSelf();
        // CONSUMED stops the insets here, because this view has already padded for them and its
        // children should not pad again.
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Returns true only when performReceiveContent reports nothing left over, meaning the edit
     * text accepted all of the content.
     */
    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle bundle) {
        AppCompatEditText editText = (AppCompatEditText) this.host;
        // Permission is requested only from API 25 and only when the IME set the read-grant flag;
        // otherwise the content goes through as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            // The content URI needs a permission grant before the view may read it
            try {
                inputContentInfo.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) inputContentInfo.unwrap();
            // A caller's bundle is copied before the extra is added, so the original is left
            // unchanged, and a null bundle gets a fresh one.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        // The content URI becomes a one-item ClipData carrying the IME's description, marked as
        // coming from the input method.
        ClipData clipData = new ClipData(inputContentInfo.getDescription(), new ClipData.Item(inputContentInfo.getContentUri()));
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD);
        builder.setLinkUri(inputContentInfo.getLinkUri());
        builder.setExtras(bundle);
        return ViewCompat.performReceiveContent(editText, builder.build()) == null;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration sqliteConfig) {
        Context context = (Context) this.host;
        String name = sqliteConfig.name;
        SupportSQLiteOpenHelper.Callback callback = sqliteConfig.callback;
        Intrinsics.checkNotNullParameter(callback, "callback");
        // A null or empty name is refused before any helper is built, as the exception message
        // explains.
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
        }
        return new FrameworkSQLiteOpenHelper(context, name, callback, true, true);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Items are matched by the literal ids 1 to 4. Any other id does nothing but is still
        // reported as handled.
        ActivityLogController controller = (ActivityLogController) this.host;
        int itemId = menuItem.getItemId();
        if (itemId == 1) {
            View view = (EditText) controller.binding.tmpLocation;
            // Hiding the field also empties it, so old text does not come back when it is shown
            // again.
            view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (((EditText) controller.binding.tmpLocation).getVisibility() == View.GONE) {
                ((EditText) controller.binding.tmpLocation).setText("");
            }
        } else if (itemId == 2) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(controller.activity);
            builder.setTitle(R.string.log_menu_filter);
            CharSequence[] choices = new String[]{controller.activity.getString(R.string.activity_filter_all), controller.activity.getString(R.string.activity_filter_blocked), controller.activity.getString(R.string.activity_filter_allowed)};
            // The current filterIndex preselects a choice by array position: 0 all, 1 blocked, 2
            // allowed.
            int filter = controller.filterIndex;
            DialogClickListener listener = new DialogClickListener(0, controller);
            builder.setSingleChoiceItems(choices, filter, listener);
            builder.show();
        } else if (itemId == 3) {
            // The state is flipped first, so the new title and the reload both see the new value.
            LogState.INSTANCE.setLogEnabled(!LogState.logEnabled);
            menuItem.setTitle(LogState.logEnabled ? R.string.log_menu_disable : R.string.log_menu_enable);
            controller.reload();
        } else if (itemId == 4) {
            LogState logState = LogState.INSTANCE;
            // This list is read before the clear and is the one passed to the Undo action below.
            List list = logState.getRecentLogs();
            // Clearing and the version bump happen under the LogState lock, so they change
            // together.
            synchronized (logState) {
                LogState.recentLogs.clear();
                // Bump the version counter so observers reload, e.g. version 7 becomes 8.
                MutableStateFlow<Long> version = LogState.counter;
                version.setValue(version.getValue() + 1L);
            }
            Snackbar snackbar = Snackbar.make((LinearLayout) controller.binding.context, R.string.activity_cleared, Snackbar.LENGTH_LONG);
            snackbar.setAction(R.string.undo, new ClickDispatcher(6, list));
            snackbar.show();
        }
        // Every item id, known or not, is reported as handled.
        return true;
    }
}
