/*
 * Keeps every page of the main screen in one layout and shows one at a time. showPage records
 * currentPage, toggles the page containers, rebuilds the toolbar and then calls refreshUi, which
 * redraws only the page in currentPage. onCreate wires views, controllers and back handling,
 * observes VpnStore.state and launches three lifecycle-scoped coroutines before showing MAIN.
 * currentPage is read by the back handler, refreshUi and refreshTunnelUi, and a null overview
 * tells refreshUi that the views are not built yet.
 */
package io.evlenex.sweep.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.appbar.MaterialToolbar;

import activitylog.ActivityLogController;
import app.dns.status.FilterManager;
import app.main.MainContext;
import app.main.Page;
import app.main.SettingsContainer;
import app.ui.handlers.CallbackAdapter;
import app.ui.handlers.ClickHandler;
import app.ui.handlers.DrawerBuilderClickListener;
import app.ui.handlers.MainCallback;
import app.ui.handlers.PageObserver;
import app.ui.handlers.PermissionResultHandler;
import app.ui.handlers.SettingsPanel;
import app.ui.handlers.StartupCoroutineKt;
import app.ui.listeners.HostListener;
import app.ui.support.SupportCoroutineKt;
import app.ui2.TooltipWindow;
import io.evlenex.sweep.R;
import io.evlenex.sweep.vpn.SweepVpnService;
import kotlinx.coroutines.BuildersKt;
import status.VpnState;
import status.VpnStore;

/**
 * The main screen: the overview (MAIN), the filter groups (FILTERS), the filtering log (LOG) and
 * the settings pages, one shown at a time, with the navigation drawer.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Wraps the drawer, its content and the toolbar; showPage reads its view field as the
     * DrawerLayout and its tmpLocation field as the toolbar.
     */
    public TooltipWindow binding;
    /**
     * Starts at MAIN, so a back press before any page change finishes the activity.
     */
    public Page currentPage = Page.MAIN;
    /**
     * Built before binding because binding is given it; refreshUi returns early while this is
     * still null.
     */
    public MainContext overview;
    public ActivityLogController activityPage;
    public SettingsPanel more;
    public FilterManager filterManager;
    public ActivityResultLauncher<Intent> vpnPermissionLauncher;
    public ActivityResultLauncher<String> notificationPermissionLauncher;

    /**
     * Reads the flow's current value without subscribing; it is OFF until something sets another
     * state.
     */
    public static VpnState currentTunnelState() {
        return VpnStore.state.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both launchers are registered before setContentView, because AndroidX accepts
        // registerForActivityResult only before the activity reaches STARTED.
        vpnPermissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PermissionResultHandler(this, 0));
        notificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new CallbackAdapter(0));
        setContentView(R.layout.activity_main);
        DrawerLayout drawer = findViewById(R.id.drawer);
        // The log page views are gathered once and shared by binding and activityPage, so both
        // work on the same views.
        TooltipWindow logBinding = new TooltipWindow((LinearLayout) findViewById(R.id.logPage), (LinearLayout) findViewById(R.id.logEmpty),
                (Button) findViewById(R.id.logEmptyButton), (TextView) findViewById(R.id.logEmptyTitle), (TextView) findViewById(R.id.logEmptyDetail),
                (ListView) findViewById(R.id.logList), (EditText) findViewById(R.id.logSearch));
        overview = new MainContext(this);
        // The drawer is passed twice; showPage later casts the view field back to DrawerLayout.
        binding = new TooltipWindow(drawer, logBinding, drawer, (LinearLayout) findViewById(R.id.drawerContent), null, null, overview,
                (MaterialToolbar) findViewById(R.id.toolbar));
        activityPage = new ActivityLogController(this, logBinding);
        more = new SettingsPanel(this, new SettingsContainer((LinearLayout) findViewById(R.id.settingsContainer)));
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back closes an open drawer first. On any other page it returns through
                // ClickHandler kind 1, the same listener as the toolbar back icon. Only on MAIN
                // does it finish the activity.
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawers();
                } else if (currentPage != Page.MAIN) {
                    new ClickHandler(MainActivity.this, 1).onClick(null);
                } else {
                    finish();
                }
            }
        });
        // The LiveData delivers state changes only while the activity is at least started, and it
        // re-delivers the latest value when the activity comes back.
        FlowLiveDataConversions.asLiveData(VpnStore.state).observe(this, new PageObserver(new MainCallback(this, 2)));
        // The three coroutines run on the lifecycle scope, so they are cancelled with the
        // activity; showPage below runs without waiting for them.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                (scope, cont) -> StartupCoroutineKt.StartupCoroutine(this, cont));
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                (scope, cont) -> StartupCoroutineKt.PausedRefreshCoroutine(this, cont));
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                (scope, cont) -> SupportCoroutineKt.syncFilters(this, cont));
        // MAIN is drawn here once, and onResume redraws it again when the activity first resumes.
        showPage(Page.MAIN);
        // The revoked notice opens this screen with "start" to offer protection again.
        if (getIntent().getBooleanExtra("start", false)) {
            // Runs after showPage, so the main page is already in place when protection is
            // requested.
            requestStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the current page on every return, so changes made on other screens show up.
        refreshUi();
    }

    /** Shows one page: the overview, the filter groups, the log or one of the settings pages. */
    public void showPage(Page page) {
        currentPage = page;
        ((DrawerLayout) binding.view).closeDrawers();
        findViewById(R.id.mainPage).setVisibility(page == Page.MAIN ? View.VISIBLE : View.GONE);
        ((View) activityPage.binding.context).setVisibility(page == Page.LOG ? View.VISIBLE : View.GONE);
        // The settings container hosts every page except MAIN and LOG, FILTERS included; refreshUi
        // fills that same container.
        findViewById(R.id.settingsPage).setVisibility(page != Page.MAIN && page != Page.LOG ? View.VISIBLE : View.GONE);
        MaterialToolbar toolbar = (MaterialToolbar) binding.tmpLocation;
        Menu menu = toolbar.getMenu();
        // Cleared on each switch so that menu items from the previous page do not linger.
        menu.clear();
        if (page == Page.MAIN) {
            toolbar.setTitle(R.string.app_name);
            toolbar.setNavigationIcon(R.drawable.ic_menu);
            toolbar.setNavigationOnClickListener(new DrawerBuilderClickListener(overview, 0));
            overview.addMenu(menu);
            toolbar.setOnMenuItemClickListener(overview);
        } else {
            // Titles come from page_titles indexed by the Page ordinal, so that array must follow
            // the enum's order. SWEEP_SETTINGS instead formats the app name into its own string.
            toolbar.setTitle(page == Page.SWEEP_SETTINGS ? getString(R.string.nav_sweep_settings, getString(R.string.app_name))
                    : getResources().getStringArray(R.array.page_titles)[page.ordinal()]);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(new ClickHandler(this, 1));
        }
        // On LOG the log controller's items are added, and HostListener routes their clicks to
        // activityPage.
        if (page == Page.LOG) {
            activityPage.addMenu(menu);
            toolbar.setOnMenuItemClickListener(new HostListener(activityPage));
        }
        // Draws the page just chosen.
        refreshUi();
    }

    /** Turns protection on: VPN consent first when it is still missing, then START. */
    public void requestStart() {
        // Reuses the positive-button path of DialogClickListener kind 1 without showing a dialog;
        // null stands for the dialog argument.
        new app.ui.handlers.DialogClickListener(1, this).onClick(null, android.content.DialogInterface.BUTTON_POSITIVE);
    }

    /** Reloads the filter engine with the changed filter and group switches, then redraws. */
    public void reloadFilters() {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                (scope, cont) -> StartupCoroutineKt.ReloadFiltersCoroutine(this, cont));
    }

    /** Redraws the page that is shown. */
    public void refreshUi() {
        // refreshUi is public and called from onResume and showPage; this guard skips any call
        // made before onCreate has built the controllers.
        if (overview == null) {
            return;
        }
        switch (currentPage) {
            case MAIN: overview.refresh(); break;
            case FILTERS: overview.populateFilters((LinearLayout) findViewById(R.id.settingsContainer)); break;
            case LOG: activityPage.reload(); break;
            // Every page other than MAIN, FILTERS and LOG is a settings page. The panel is told
            // which page it is before it repopulates.
            default: more.state = currentPage; more.populateSettings(); break;
        }
    }

    /** The VPN state changed: the overview and the DNS page show it. */
    public void refreshTunnelUi() {
        // Other pages do not show tunnel state, so they skip the redraw.
        if (currentPage == Page.MAIN || currentPage == Page.DNS || currentPage == Page.LOG) {
            refreshUi();
        }
    }

    public void refreshLog() {
        activityPage.reload();
    }

    /** The pause menu: the item id is the pause length in minutes. */
    public void handleMenuItem(int id) {
        // The item id is sent unchanged as "minutes". For example, an item with id 15 asks the
        // service for a 15-minute pause.
        startService(new Intent(this, SweepVpnService.class).setAction("io.evlenex.sweep.action.PAUSE").putExtra("minutes", id));
    }
}
