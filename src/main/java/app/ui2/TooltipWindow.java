package app.ui2;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.work.Configuration;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.ForegroundProcessor;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import app.main.MainContext;

import com.google.android.material.appbar.MaterialToolbar;

import io.evlenex.sweep.R;

import java.util.ArrayList;

/**
 * Seven untyped slots shared by several constructors. The field names fit only the Context
 * constructor, so every user must cast to what its own constructor stored.
 */
public final class TooltipWindow {
    public final Object bounds;
    public final Object context;
    public final Object layoutParams;
    public final Object location;
    public final Object messageView;
    public final Object tmpLocation;
    public final Object view;

    public TooltipWindow(LinearLayout linearLayout, LinearLayout linearLayout2, Button button, TextView textView, TextView textView2, ListView listView, EditText editText) {
        this.context = linearLayout;
        this.view = linearLayout2;
        this.layoutParams = button;
        this.messageView = textView;
        this.bounds = textView2;
        this.location = listView;
        this.tmpLocation = editText;
    }

    public TooltipWindow(Context context) {
        this.context = context;
        this.view = LayoutInflater.from(context).inflate(R.layout.abc_tooltip, null);
        this.messageView = (TextView) ((View) this.view).findViewById(R.id.message);
        // Wrap-content size (-2) and translucent format (-3). Flags 24 is 8 plus 16, not focusable
        // and not touchable, so the tooltip never takes input.
        this.layoutParams = new WindowManager.LayoutParams();
        ((WindowManager.LayoutParams) this.layoutParams).setTitle(TooltipWindow.class.getSimpleName());
        ((WindowManager.LayoutParams) this.layoutParams).packageName = context.getPackageName();
        ((WindowManager.LayoutParams) this.layoutParams).type = 1002;
        ((WindowManager.LayoutParams) this.layoutParams).width = -2;
        ((WindowManager.LayoutParams) this.layoutParams).height = -2;
        ((WindowManager.LayoutParams) this.layoutParams).format = -3;
        ((WindowManager.LayoutParams) this.layoutParams).windowAnimations = R.style.Animation_AppCompat_Tooltip;
        ((WindowManager.LayoutParams) this.layoutParams).flags = 24;
        // Reused buffers: location and tmpLocation each hold one x,y pair.
        this.bounds = new Rect();
        this.location = new int[2];
        this.tmpLocation = new int[2];
    }

    /**
     * context holds the nested TooltipWindow and view holds the second DrawerLayout.
     */
    public TooltipWindow(DrawerLayout drawerLayout, TooltipWindow tooltipWindow, DrawerLayout drawerLayout3, LinearLayout linearLayout, Object contentBinding, Object reportBinding, MainContext protectionState, MaterialToolbar materialToolbar) {
        this.context = tooltipWindow;
        this.view = drawerLayout3;
        this.messageView = linearLayout;
        this.layoutParams = contentBinding;
        this.bounds = reportBinding;
        this.location = protectionState;
        this.tmpLocation = materialToolbar;
    }

    /**
     * Only the application context is stored, so the passed context is not retained.
     */
    public TooltipWindow(Context context, Configuration workConfig, TaskExecutor reportItem, ForegroundProcessor taskExecutor, WorkDatabase workDatabase, WorkSpec workTrackers, ArrayList arrayList) {
        new WorkerParameters.RuntimeExtras();
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext;
        this.messageView = reportItem;
        this.view = taskExecutor;
        this.layoutParams = workConfig;
        this.bounds = workDatabase;
        this.location = workTrackers;
        this.tmpLocation = arrayList;
    }
}
