package io.evlenex.sweep;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.InetAddresses;
import android.net.LinkProperties;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import app.filter.TrafficStats;
import stubs.server.StandInServer;

/**
 * The start command (see README): runs the app in Robolectric.
 * -Dactivity=class (default the launcher), -Dextras="key=value,flag=true", -Dsteps="tap:view;type:view=text;back;wait:ms;print;notifications"
 * (a view is an id name, the text it shows or a field's hint, looked up in a showing dialog first; "type:" into a label types into the field under it), "menu:<title>" picks a toolbar menu item,
 * "nav" the toolbar's navigation button, "result:ok|cancel" answers a screen outside the app (a new user is asked for VPN consent),
 * services that a step starts are run, "query:<host>[@uid][#type]" plays a DNS query and "flow:<uid>@<ip:port>[=rx/tx]" a connection through the engine stand-in, "pick:<text a spinner shows>=<position>" selects a spinner option,
 * -Dapps="pkg=Label,..." installs launcher apps (each with its own uid, printed as "== uid <pkg> <uid>"), -Dtraffic="pkg:type:amount,..." writes today's traffic rows, -Dpng=file. Prints the text on screen (a field's error as "(error: ...)", a switch's state as "[on]" or "[off]", and of a showing dialog, and the last toast) after the steps.
 * The stand-in servers of stubs/server run for the app on this machine (the setting sweep.server points at them).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** The apps installApp has installed in this JVM, which numbers their uids. */
    private static int installed;

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0, Paths.get("stubs/server/data"));
        System.setProperty("sweep.server", server.baseUrl());
        // The network's resolver is this machine, so no query is handed to an address the code names.
        ConnectivityManager cm = ApplicationProvider.getApplicationContext().getSystemService(ConnectivityManager.class);
        LinkProperties lp = new LinkProperties();
        lp.addDnsServer(InetAddresses.parseNumericAddress("127.0.0.2"));
        Shadows.shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), lp);
        String name = System.getProperty("activity", "io.evlenex.sweep.ui.main.MainActivity");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), Class.forName(name));
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.isEmpty()) continue;
            String[] kv = extra.split("=", 2);
            if (kv[1].equals("true") || kv[1].equals("false")) intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        // -Dapps="pkg=Label,..." installs launcher apps (from no store), each with its own uid (printed, for query: and flow:);
        // -Dtraffic="pkg:type:amount,..." writes today's Wi-Fi traffic.
        for (String app : System.getProperty("apps", "").split(",")) {
            if (app.isEmpty()) continue;
            String pkg = app.split("=", 2)[0];
            System.out.println("== uid " + pkg + " " + installApp(ApplicationProvider.getApplicationContext(), pkg, app.split("=", 2)[1]));
        }
        for (String row : System.getProperty("traffic", "").split(",")) {
            String[] t = row.split(":");
            if (t.length == 3) TrafficStats.addToCounter(TrafficStats.instance, t[0], true, Integer.parseInt(t[1]), Long.parseLong(t[2]));
        }
        // A new user has given no VPN consent yet: VpnService.prepare hands back the system's consent screen ("result:ok" grants it).
        Intent consent = new Intent().setClassName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog");
        ShadowVpnService.setPrepareResult(consent);
        Intent pending = null;
        Map<String, ServiceController<?>> services = new HashMap<>();
        // the screens under the one shown, paused as on a device, with their controllers to resume them by
        java.util.ArrayDeque<ActivityController<? extends Activity>> stack = new java.util.ArrayDeque<>();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
        Activity activity = controller.get();
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isEmpty()) continue;
            String[] op = step.split(":", 2);
            View root = activity.getWindow().getDecorView();
            switch (op[0]) {
                case "tap": { // a row of a list (a dialog's items) is clicked through its list
                    View v = find(activity, root, op[1]);
                    // a plain text inside a list row (the log's rows) taps its row
                    View row = v;
                    while (!v.isClickable() && row.getParent() instanceof ViewGroup && !(row.getParent() instanceof android.widget.ListView)) row = (View) row.getParent();
                    if (row.getParent() instanceof android.widget.ListView) v = row;
                    if (v.getParent() instanceof android.widget.ListView) {
                        android.widget.ListView list = (android.widget.ListView) v.getParent();
                        list.performItemClick(v, list.getPositionForView(v), list.getItemIdAtPosition(list.getPositionForView(v)));
                    } else if (v.isEnabled()) v.performClick(); // a disabled view takes no tap
                    break;
                }
                case "pick": { // pick:<text a spinner shows>=<option position>
                    String[] vt = op[1].split("=", 2);
                    View v = find(activity, root, vt[0]);
                    while (!(v instanceof android.widget.Spinner)) v = (View) v.getParent();
                    ((android.widget.Spinner) v).setSelection(Integer.parseInt(vt[1]));
                    break;
                }
                case "type": {
                    String[] vt = op[1].split("=", 2);
                    View v = find(activity, root, vt[0]);
                    if (!(v instanceof EditText)) { // a label: the field under it
                        ViewGroup parent = (ViewGroup) v.getParent();
                        v = parent.getChildAt(parent.indexOfChild(v) + 1);
                    }
                    ((EditText) v).setText(vt[1]);
                    break;
                }
                case "menu": menu(root, op[1]); break;
                case "back": { // back (closes a showing dialog first); a finished screen returns to the one that started it, resumed
                    android.app.Dialog shown = ShadowDialog.getLatestDialog();
                    if (shown != null && shown.isShowing()) { shown.onBackPressed(); break; }
                    activity.onBackPressed();
                    if (activity.isFinishing() && !stack.isEmpty()) activity = (controller = stack.pop()).resume().get();
                    break;
                }
                case "print": print(activity); break; // the text on screen now
                case "query": { // query:<host>[@uid][#type]: an app's DNS query (A unless a type is given) played through the engine stand-in (protection on); prints where it goes
                    awaitEngine();
                    String[] ht = op[1].split("#", 2);
                    String[] hu = ht[0].split("@", 2);
                    System.out.println("== query " + hu[0] + " -> " + stubs.engine.Engine.query(hu.length > 1 ? Integer.parseInt(hu[1]) : -1, hu[0],
                            ht.length > 1 ? Long.parseLong(ht[1]) : 1).getTIDCSV());
                    break;
                }
                case "flow": { // flow:<uid>@<ip:port>[=rx/tx]: an app's TCP connection played through the engine stand-in; prints flow's verdict
                    awaitEngine();
                    String[] fd = op[1].split("=", 2);
                    String[] ud = fd[0].split("@", 2);
                    String[] bytes = (fd.length > 1 ? fd[1] : "0/0").split("/", 2);
                    System.out.println("== flow " + fd[0] + " -> " + stubs.engine.Engine.flow(6, Integer.parseInt(ud[0]), "10.111.222.1:40000", ud[1],
                            Long.parseLong(bytes[0]), Long.parseLong(bytes[1])).getPIDCSV());
                    break;
                }
                case "notifications": // the notifications the app shows now: id, channel, title, text
                    for (android.service.notification.StatusBarNotification n : activity.getSystemService(android.app.NotificationManager.class).getActiveNotifications()) {
                        System.out.println("== notification " + n.getId() + " " + n.getNotification().getChannelId() + ": "
                                + n.getNotification().extras.get("android.title") + " / " + n.getNotification().extras.get("android.text"));
                        for (android.app.Notification.Action a : n.getNotification().actions == null ? new android.app.Notification.Action[0] : n.getNotification().actions) System.out.println("==   action " + a.title);
                    }
                    break;
                case "nav": { // the toolbar's navigation button (drawer / back)
                    ViewGroup bar = (ViewGroup) find(activity, root, "toolbar");
                    for (int i = 0; i < bar.getChildCount(); i++) {
                        if (bar.getChildAt(i) instanceof android.widget.ImageButton) { bar.getChildAt(i).performClick(); break; }
                    }
                    break;
                }
                case "wait": Thread.sleep(Long.parseLong(op[1])); ShadowLooper.idleMainLooper(Long.parseLong(op[1]), java.util.concurrent.TimeUnit.MILLISECONDS); break;
                case "result": { // answers the screen outside the app that a step opened for a result (the VPN consent): ok or cancel
                    Shadows.shadowOf(activity).receiveResult(pending, op[1].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                    if (op[1].equals("ok") && pending.filterEquals(consent)) ShadowVpnService.setPrepareResult(null);
                    break;
                }
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            settle(activity);
            for (Intent s; (s = Shadows.shadowOf(activity).getNextStartedService()) != null; ) { // runs the services a step starts
                System.out.println("== service " + s.getComponent().getShortClassName() + " " + s.getAction());
                ServiceController<?> service = services.get(s.getComponent().getClassName());
                if (service == null) services.put(s.getComponent().getClassName(), service = Robolectric.buildService(
                        Class.forName(s.getComponent().getClassName()).asSubclass(Service.class), s).create());
                service.withIntent(s).startCommand(0, services.size());
                settle(activity);
            }
            Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null && started.getComponent().getPackageName().equals(activity.getPackageName())) {
                System.out.println("== started " + started.getComponent().getClassName() + " " + started.getExtras());
                stack.push(controller.pause());
                activity = (controller = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup()).get();
            } else if (started != null) {
                System.out.println("== intent " + started);
                pending = started;
            }
        }
        View root = activity.getWindow().getDecorView();
        print(activity);
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("== toast " + ShadowToast.getTextOfLatestToast());
        String png = System.getProperty("png", "target/screen.png");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + png);
        server.stop();
    }

    /** The tests' wait for work on other threads: runs the main looper until done holds, failing after timeoutMs; then once more, for what that work posted. */
    public static void await(long timeoutMs, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + timeoutMs; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    /** A query or flow waits up to 5 s for the tunnel that a step started to connect to the engine stand-in. */
    private static void awaitEngine() throws InterruptedException {
        for (int i = 0; i < 100 && stubs.engine.Engine.bridge == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Half a second passes as on a screen: timers run and frames are drawn (the drawer slides only as it is drawn). */
    private static void settle(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    private static void print(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        System.out.println("== " + activity.getClass().getName() + "\n" + text);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder dialogText = new StringBuilder();
            collect(dialog.getWindow().getDecorView(), dialogText);
            System.out.println("== dialog\n" + dialogText);
        }
    }

    /**
     * Installs a launcher app from no store (so an unknown-source app) for the app lists, with its own uid
     * (10101, 10102, ... in the order installed), which the package manager maps back to it. Returns the uid.
     */
    public static int installApp(Context context, String pkg, String label) {
        ShadowPackageManager pm = Shadows.shadowOf(context.getPackageManager());
        int uid = 10101 + installed++;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = uid;
        pm.installPackage(info);
        pm.setPackagesForUid(uid, pkg);
        pm.setInstallSourceInfo(pkg, null, null);
        ResolveInfo launcher = new ResolveInfo();
        launcher.nonLocalizedLabel = label;
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        return uid;
    }

    private static View find(Activity activity, View root, String key) {
        int id = activity.getResources().getIdentifier(key, "id", activity.getPackageName());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View view = null;
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            view = id != 0 ? top.findViewById(id) : findByText(top, key);
        }
        if (view == null) view = id != 0 ? root.findViewById(id) : findByText(root, key);
        if (view == null) throw new IllegalArgumentException("no view " + key);
        return view;
    }

    /** Picks the item titled so from the first toolbar's menu (the options menu or a page menu). */
    private static void menu(View root, String title) {
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu(); // a showing popup menu first (the pause menu)
        boolean shown = popup != null && Shadows.shadowOf(popup).isShowing();
        android.view.Menu menu = shown ? popup.getMenu() : toolbar(root).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                if (shown) { Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i)); popup.dismiss(); }
                else menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + title);
    }

    private static androidx.appcompat.widget.Toolbar toolbar(View view) {
        if (view instanceof androidx.appcompat.widget.Toolbar) return (androidx.appcompat.widget.Toolbar) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            androidx.appcompat.widget.Toolbar found = toolbar(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static View findByText(View view, String text) {
        if (text.equals(String.valueOf(view.getContentDescription())) && view.isShown()) return view; // an icon button
        if (view instanceof TextView && (text.equals(String.valueOf(((TextView) view).getText()))
                || view instanceof EditText && text.equals(String.valueOf(((TextView) view).getHint()))) && view.isShown()) return view;
        View first = null; // a tappable match wins over a plain label with the same text (a drawer row over its section header)
        for (int i = 0, n = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() : 0; i < n; i++) {
            // an open drawer lies above its page: look there first
            View found = findByText(((ViewGroup) view).getChildAt(view instanceof androidx.drawerlayout.widget.DrawerLayout ? n - 1 - i : i), text);
            if (found != null && !found.isClickable() && view.isClickable() && !(view instanceof android.widget.ListView)) found = view;
            if (found != null && found.isClickable()) return found;
            if (first == null) first = found;
        }
        return first;
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.widget.CompoundButton) out.append(((android.widget.CompoundButton) view).isChecked() ? "[on]\n" : "[off]\n"); // a switch or box
        if (view instanceof TextView && ((TextView) view).getError() != null) out.append("(error: ").append(((TextView) view).getError()).append(")\n");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
