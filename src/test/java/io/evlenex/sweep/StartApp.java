package io.evlenex.sweep;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

/**
 * The start command (see README): runs the app in Robolectric.
 * -Dactivity=class (default the launcher), -Dextras="key=value,flag=true", -Dsteps="tap:view;type:view=text;back;wait:ms"
 * (a view is an id name or the text it shows), -Dpng=file. Prints the text on screen after the steps.
 * The stand-in servers of stubs/server run for the app on this machine (the setting sweep.server points at them).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0, Paths.get("stubs/server/data"));
        System.setProperty("sweep.server", server.baseUrl());
        String name = System.getProperty("activity", "io.evlenex.sweep.ui.main.MainActivity");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), Class.forName(name));
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.isEmpty()) continue;
            String[] kv = extra.split("=", 2);
            if (kv[1].equals("true") || kv[1].equals("false")) intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isEmpty()) continue;
            String[] op = step.split(":", 2);
            View root = activity.getWindow().getDecorView();
            switch (op[0]) {
                case "tap": find(activity, root, op[1]).performClick(); break;
                case "type": {
                    String[] vt = op[1].split("=", 2);
                    ((EditText) find(activity, root, vt[0])).setText(vt[1]);
                    break;
                }
                case "back": activity.onBackPressed(); break;
                case "wait": Thread.sleep(Long.parseLong(op[1])); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            ShadowLooper.idleMainLooper();
            Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                System.out.println("== started " + started.getComponent().getClassName());
                activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup().get();
            } else if (started != null) {
                System.out.println("== intent " + started);
            }
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== " + activity.getClass().getName() + "\n" + text);
        String png = System.getProperty("png", "target/screen.png");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + png);
        server.stop();
    }

    private static View find(Activity activity, View root, String key) {
        int id = activity.getResources().getIdentifier(key, "id", activity.getPackageName());
        View view = id != 0 ? root.findViewById(id) : findByText(root, key);
        if (view == null) throw new IllegalArgumentException("no view " + key);
        return view;
    }

    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found.isClickable() || !(view.isClickable()) ? found : view;
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
