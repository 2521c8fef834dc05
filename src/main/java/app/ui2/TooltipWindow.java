/*
 * Holds seven untyped slots that four constructors fill with unrelated objects, so what a slot
 * holds depends on which constructor built the instance. One form keeps the views of a list screen
 * with an empty state and a search box, one builds a tooltip view with window parameters and
 * scratch buffers, one keeps the parts of a drawer screen, and one keeps what a background work
 * run needs. Readers must cast each slot to what their constructor stored.
 */
package app.ui2;

import android.content.Context;
import android.graphics.PixelFormat;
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

public final class TooltipWindow {
    /**
     * The field names fit only the tooltip constructor; e.g. the work constructor puts the
     * TaskExecutor in messageView and the WorkSpec in location.
     */
    public final Object bounds;
    public final Object context;
    public final Object layoutParams;
    public final Object location;
    public final Object messageView;
    public final Object tmpLocation;
    public final Object view;

    public TooltipWindow(LinearLayout root, LinearLayout emptyState, Button emptyButton, TextView emptyTitle, TextView emptyDetail, ListView list, EditText search) {
        // List-screen form: the root layout, empty-state views, list and search field are kept as
        // given.
        this.context = root;
        this.view = emptyState;
        this.layoutParams = emptyButton;
        this.messageView = emptyTitle;
        this.bounds = emptyDetail;
        this.location = list;
        this.tmpLocation = search;
    }

    public TooltipWindow(Context context) {
        this.context = context;
        // Inflated with no parent, so the root's layout attributes from the XML are not applied;
        // message is then looked up inside this view.
        this.view = LayoutInflater.from(context).inflate(R.layout.abc_tooltip, null);
        this.messageView = (TextView) ((View) this.view).findViewById(R.id.message);
        // A sub-panel window type is shown above the application window it is attached to, and
        // wrap-content sizing makes the window match the tooltip.
        this.layoutParams = new WindowManager.LayoutParams();
        ((WindowManager.LayoutParams) this.layoutParams).setTitle(TooltipWindow.class.getSimpleName());
        ((WindowManager.LayoutParams) this.layoutParams).packageName = context.getPackageName();
        ((WindowManager.LayoutParams) this.layoutParams).type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        ((WindowManager.LayoutParams) this.layoutParams).width = WindowManager.LayoutParams.WRAP_CONTENT;
        ((WindowManager.LayoutParams) this.layoutParams).height = WindowManager.LayoutParams.WRAP_CONTENT;
        ((WindowManager.LayoutParams) this.layoutParams).format = PixelFormat.TRANSLUCENT;
        ((WindowManager.LayoutParams) this.layoutParams).windowAnimations = R.style.Animation_AppCompat_Tooltip;
        // not focusable and not touchable, so the tooltip never takes input
        ((WindowManager.LayoutParams) this.layoutParams).flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        // Scratch storage allocated once: a Rect and two int[2] arrays, each sized for one x and y
        // pair.
        this.bounds = new Rect();
        this.location = new int[2];
        this.tmpLocation = new int[2];
    }

    public TooltipWindow(DrawerLayout root, TooltipWindow logBinding, DrawerLayout drawer, LinearLayout drawerContent, Object contentBinding, Object reportBinding, MainContext overview, MaterialToolbar toolbar) {
        this.context = logBinding;
        this.view = drawer;
        this.messageView = drawerContent;
        this.layoutParams = contentBinding;
        this.bounds = reportBinding;
        this.location = overview;
        this.tmpLocation = toolbar;
    }

    public TooltipWindow(Context context, Configuration configuration, TaskExecutor workTaskExecutor, ForegroundProcessor foregroundProcessor, WorkDatabase workDatabase, WorkSpec workSpec, ArrayList arrayList) {
        new WorkerParameters.RuntimeExtras();
        Context applicationContext = context.getApplicationContext();
        // Keeps the application context rather than the one passed in, so the slot never holds an
        // Activity or other short-lived context.
        this.context = applicationContext;
        this.messageView = workTaskExecutor;
        this.view = foregroundProcessor;
        this.layoutParams = configuration;
        this.bounds = workDatabase;
        this.location = workSpec;
        this.tmpLocation = arrayList;
    }
}
