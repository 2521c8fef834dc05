package app.ui.listeners;

import a1.a0_2;

import activitylog.ActivityLogController;
import activitylog.ActivityLogListener;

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

import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.main.MainActivity;
import io.evlenex.sweep.ui.onboarding.OnboardingActivity;
import io.evlenex.sweep.vpn.SweepVpnService;

import java.util.List;

import l5.w_2;

import logging.ApiCache;

import m0.o0_2;
import m0.o_2;
import m0.p1_2;
import m0.s1_2;

import n.o3_2;
import n.v3_2;
import n.x_2;

import x5.l_2;

/**
 * host holds a different object for each method, and each method casts it. a() needs an
 * OnboardingActivity, b() an InsetBarDrawable, c() an editor view, d() a Context, and menu clicks
 * an ActivityLogController.
 */
public final class HostListener implements o_2, o3_2, d.b_2, n1.b_2 {
    public final Object host;

    public HostListener(Object host) {
        this.host = host;
    }

    @Override
    public final void a(Object obj) {
        // OnboardingActivity
        OnboardingActivity activity = (OnboardingActivity) this.host;
        d.a_2 result = (d.a_2) obj;
        int i = OnboardingActivity.NO_FLAGS;
        // -1 is Activity.RESULT_OK. Only then is the VPN service started and onboarding closed as
        // successful. Other results leave the activity open.
        if (result.g == -1) {
            l_2.H(activity, new Intent(activity, (Class<?>) SweepVpnService.class).setAction("io.evlenex.sweep.action.START"));
            activity.setResult(-1);
            activity.finish();
        }
    }

    @Override
    public final s1_2 b(View view, s1_2 insets) {
        // insetBar
        InsetBarDrawable drawable = (InsetBarDrawable) this.host;
        y4.g_2.e(view, "v");
        p1_2 impl = insets.a;
        e0.c_2 f = impl.f(135);
        y4.g_2.d(f, "getInsets(...)");
        e0.c_2 f2 = impl.f(8);
        y4.g_2.d(f2, "getInsets(...)");
        // Bottom padding takes the larger of the two bottom insets, e.g. 48 and 300 gives 300. The
        // drawable's bottom bar uses only the first one.
        view.setPadding(f.a, f.b, f.c, Math.max(f.d, f2.d));
        // The drawable paints its bars at these heights. invalidateSelf redraws it with the new
        // values.
        drawable.topHeight = f.b;
        drawable.bottomHeight = f.d;
        drawable.invalidateSelf();
        return s1_2.b;
    }

    public boolean c(o2.b_2 inputContentInfoCompat, int i, Bundle bundle) {
        x_2 editText = (x_2) this.host;
        if (Build.VERSION.SDK_INT >= 25 && (i & 1) != 0) {
            // The content URI needs a permission grant before the view may read it
            try {
                ((r0.f_2) inputContentInfoCompat.h).d();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((r0.f_2) inputContentInfoCompat.h).b();
            // The caller's bundle is copied rather than changed before the content info is added.
            // A null bundle gets a fresh one.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        r0.f_2 contentInfo = (r0.f_2) inputContentInfoCompat.h;
        ClipData clipData2 = new ClipData(contentInfo.a(), new ClipData.Item(contentInfo.c()));
        m0.c_2 builder;
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new a0_2(clipData2, 2);
        } else {
            m0.d_2 compatBuilder = new m0.d_2();
            compatBuilder.h = clipData2;
            compatBuilder.i = 2;
            builder = compatBuilder;
        }
        builder.o(contentInfo.e());
        builder.setExtras(bundle);
        return o0_2.h(editText, builder.build()) == null;
    }

    @Override
    public n1.c_2 d(n1.a_2 sqliteConfig) {
        Context context = (Context) this.host;
        String str = sqliteConfig.b;
        d0.d_2 callback = sqliteConfig.c;
        y4.g_2.e(callback, "callback");
        if (str == null || str.length() == 0) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
        }
        return new o1.g_2(context, str, callback, true, true);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        ActivityLogController controller = (ActivityLogController) this.host;
        int itemId = menuItem.getItemId();
        if (itemId == 1) {
            View view = (EditText) ((v3_2) controller.binding).g;
            // 0 is View.VISIBLE and 8 is View.GONE. Hiding the field also empties it, so old text
            // does not come back when it is shown again.
            view.setVisibility(view.getVisibility() == 0 ? 8 : 0);
            if (((EditText) ((v3_2) controller.binding).g).getVisibility() == 8) {
                ((EditText) ((v3_2) controller.binding).g).setText("");
            }
        } else if (itemId == 2) {
            x2.b_2 builder = new x2.b_2((MainActivity) controller.activity);
            builder.g(R.string.log_menu_filter);
            CharSequence[] sequences = (CharSequence[]) new String[]{((MainActivity) controller.activity).getString(R.string.activity_filter_all), ((MainActivity) controller.activity).getString(R.string.activity_filter_blocked), ((MainActivity) controller.activity).getString(R.string.activity_filter_allowed)};
            int filter = controller.filter;
            ActivityLogListener listener = new ActivityLogListener(0, controller);
            h.b_2 dialog = (h.b_2) builder.h_3;
            dialog.k = sequences;
            dialog.m = listener;
            dialog.p = filter;
            dialog.o = true;
            builder.d();
        } else if (itemId == 3) {
            // The title is read after the flip, so it names the action that undoes the new state.
            ApiCache.INSTANCE.setEnabled(!ApiCache.enabled);
            menuItem.setTitle(ApiCache.enabled ? R.string.log_menu_disable : R.string.log_menu_enable);
            controller.refresh();
        } else if (itemId == 4) {
            ApiCache apiCache = ApiCache.INSTANCE;
            // The snapshot is taken before the entries are cleared and is handed to the snackbar
            // action.
            List list = apiCache.snapshot();
            // Clearing and the version bump happen under the ApiCache lock, so they change
            // together.
            synchronized (apiCache) {
                ApiCache.entries.clear();
                // Bump the version counter so observers reload
                j5.i version = ApiCache.version;
                version.getClass();
                w_2 nullSymbol = k5.g_2.a;
                Object current = j5.i.e.get(version);
                // The sentinel k5.g_2.a stands for null and is mapped back before unboxing. For
                // example, version 7 becomes 8.
                version.d(((Number) (current == nullSymbol ? null : current)).longValue() + 1L);
            }
            l3.k_2 snackbar = l3.k_2.f((LinearLayout) ((v3_2) controller.binding).a, R.string.activity_cleared);
            snackbar.g(new ClickDispatcher(6, list));
            snackbar.h();
        }
        return true;
    }
}
