package io.evlenex.sweep.ui.about;

import static io.evlenex.sweep.StartApp.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.main.Page;
import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.main.MainActivity;
import stubs.server.StandInServer;

/** Issue 10: the SUPPORT page, the contact form, the app update and About's diagnostics, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {
    /**
     * Set by standIn. It is cleared to null when a test stops the server itself, so stop does not
     * stop it a second time.
     */
    private StandInServer server;
    /**
     * The copy's data directory, where updateCheckAndDownload writes the APK files that the server
     * then offers.
     */
    private Path data;

    /** The stand-in on a temp copy of stubs/server/data; the app pointed at it. */
    private StandInServer standIn() throws Exception {
        // A temp copy, so the update files the tests write never touch stubs/server/data.
        server = StandInServer.startOnCopy(Paths.get("stubs/server/data"));
        data = server.dataDir();
        System.setProperty("sweep.server", server.baseUrl());
        return server;
    }

    @After
    public void stop() {
        // null when the test never started a server or has already stopped it.
        if (server != null) server.stop();
        // Cleared so that the next test does not inherit the URL of a stopped server.
        System.clearProperty("sweep.server");
    }

    /**
     * Depth-first, parent before children, so out holds matches in layout order: index 0 is the
     * first such view on screen. out is returned so a call can be used inline.
     */
    static <T extends View> List<T> views(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), type, out);
        }
        return out;
    }

    /**
     * Returns the first TextView in tree order whose text starts with prefix, or null. The await
     * conditions use null to mean "not shown yet".
     */
    static TextView text(Activity activity, String prefix) {
        for (TextView v : views(activity.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (v.getText().toString().startsWith(prefix)) return v;
        }
        return null;
    }

    /** The contact form's views: email, message, the send and mail buttons. */
    private static class Form {
        /**
         * The fields are initialised in declaration order, so the activity is built before root
         * and the lists read its views.
         */
        final ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        /**
         * Only the form's card is searched, so fields are email then message, and buttons are Send
         * then the mail fallback.
         */
        final View root = ((ViewGroup) activity.findViewById(R.id.list)).getChildAt(0); // the form's card
        final List<EditText> fields = views(root, EditText.class, new ArrayList<>());
        final List<MaterialButton> buttons = views(root, MaterialButton.class, new ArrayList<>());

        void send(String email, String message) {
            fields.get(0).setText(email);
            fields.get(1).setText(message);
            buttons.get(0).performClick();
            // Runs what the click posted, so validation errors and the disabled button are visible
            // to the next assertion.
            ShadowLooper.idleMainLooper();
        }
    }

    /** Job 1: the SUPPORT page's rows open the FAQ and forum pages, the contact form and the report URL. */
    @Test
    public void supportPageRows() {
        // Requests made at startup fail without needing an answer from a server.
        System.setProperty("sweep.server", StandInServer.closedUrl()); // the start's requests: no answer wanted
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showPage(Page.SUPPORT);
        String[] rows = {"FAQ", "Forum", "Contact support", "Report a blocking problem"};
        List<Intent> started = new ArrayList<>();
        for (String title : rows) {
            // text finds the label, and the loop climbs to the clickable row that holds it.
            View row = text(activity, title);
            while (!row.isClickable()) row = (View) row.getParent();
            row.performClick();
            // Intents are collected in row order, so indexes 0 to 3 match the rows array.
            started.add(Shadows.shadowOf(activity).getNextStartedActivity());
        }
        assertEquals(Intent.ACTION_VIEW, started.get(0).getAction());
        assertEquals("https://vendor.example/help", started.get(0).getDataString());
        assertEquals(Intent.ACTION_VIEW, started.get(1).getAction());
        assertTrue(started.get(1).getDataString().startsWith("https://"));
        assertEquals(ContactActivity.class.getName(), started.get(2).getComponent().getClassName());
        String report = started.get(3).getDataString();
        // The & after the version shows that os_version is followed by further parameters.
        assertTrue(report, report.startsWith("https://vendor.example/sweep/report?") && report.contains("os_version=" + android.os.Build.VERSION.RELEASE + "&"));
    }

    /** Job 2: a bad email, then a blank message, are refused with their errors and nothing is sent. */
    @Test
    public void contactRefusesBadEmailAndBlankMessage() throws Exception {
        standIn();
        Form form = new Form();
        form.send("not-an-email", "Hello");
        assertNotNull(form.fields.get(0).getError());
        form.send("user@example.org", "   ");
        assertNotNull(form.fields.get(1).getError());
        // A refused send leaves Send enabled.
        assertTrue(form.buttons.get(0).isEnabled());
        // Gives any stray background send time to reach the server before the check that nothing
        // was received.
        Thread.sleep(300);
        assertTrue(server.received().isEmpty());
    }

    /** Job 2: a good message reaches the contact stand-in with its type, email, message and diagnostics; the form shows it was sent. */
    @Test
    public void contactSendsMessageWithItsFields() throws Exception {
        standIn();
        Form form = new Form();
        // Selects the second message type, which the assertions below expect to arrive as
        // bug_report.
        views(form.root, RadioButton.class, new ArrayList<>()).get(1).performClick();
        views(form.root, CheckBox.class, new ArrayList<>()).get(0).setChecked(true);
        // The spaces around the email are trimmed before sending, as the email assertion shows.
        form.send(" user@example.org ", "The app blocks my bank's site.");
        // Send is disabled as soon as a send begins.
        assertFalse(form.buttons.get(0).isEnabled());
        await(20_000, () -> text(form.activity, "Thanks, your message was sent.") != null);
        // the form stays open, Send still disabled
        assertFalse(form.activity.isFinishing());
        assertFalse(form.buttons.get(0).isEnabled());
        Map<String, Object> msg = server.received().get(0);
        assertEquals("bug_report", msg.get("type"));
        assertEquals("user@example.org", msg.get("email"));
        assertEquals("The app blocks my bank's site.", msg.get("message"));
        // 0.7.1 is the app's version, the same one About shows.
        assertTrue(((String) msg.get("diagnostics")).contains("0.7.1"));
    }

    /** Job 2: a failed send shows contact_failed, enables Send again and offers the mail fallback (mailto). */
    @Test
    public void contactFailureReenablesSend() throws Exception {
        // The property still points at the stopped server, so the send fails. server is set to
        // null so stop skips it.
        standIn().stop();
        server = null;
        Form form = new Form();
        form.send("user@example.org", "Hello");
        // Send becoming enabled again marks the end of the failed send.
        await(20_000, () -> form.buttons.get(0).isEnabled());
        assertNotNull(text(form.activity, "The message could not be sent."));
        assertEquals(View.VISIBLE, form.buttons.get(1).getVisibility());
        // buttons.get(1) is the mail fallback, which is made visible only after the failure.
        form.buttons.get(1).performClick();
        assertEquals("mailto", Shadows.shadowOf(form.activity).getNextStartedActivity().getData().getScheme());
    }

    /** Job 3: a newer version shows "update possible" and downloads into cache/updates for the installer; an equal one shows latest. */
    @Test
    public void updateCheckAndDownload() throws Exception {
        standIn();
        Files.createDirectories(data.resolve("updates"));
        byte[] apk = "a newer build".getBytes();
        // A version 0.8.0 build, newer than the installed 0.7.1, for the server to offer.
        Files.write(data.resolve("updates/sweep-0.8.0-16.apk"), apk);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showPage(Page.UPDATES);
        // The check runs in the background, and await polls the main looper until the result row
        // appears.
        activity.more.checkForUpdates();
        await(20_000, () -> text(activity, "Version 0.8.0 is available") != null);

        View row = text(activity, "Version 0.8.0 is available");
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the intent. Started activities are drained
        // until an ACTION_VIEW arrives.
        await(20_000, () -> {
            Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) install[0] = started;
            return install[0] != null;
        });
        // The installer gets a content URI from the app's provider for cache/updates/update.apk,
        // and the next lines check its type and that its bytes equal the served file.
        assertEquals("content://io.evlenex.sweep.files/updates/update.apk", install[0].getData().toString());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(activity.getCacheDir(), "updates/update.apk").toPath()));

        Files.delete(data.resolve("updates/sweep-0.8.0-16.apk"));
        // Now only a build equal to the installed version is offered, so the check must report the
        // latest version and drop the old "available" row.
        Files.write(data.resolve("updates/sweep-0.7.1-15.apk"), apk);
        activity.more.checkForUpdates();
        await(20_000, () -> text(activity, "You have the latest version") != null);
        assertNull(text(activity, "Version 0.8.0 is available"));
    }

    /** Job 4: About's diagnostics show the app version and are shared on tap. */
    @Test
    public void diagnosticsHoldTheVersion() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Waits for the version as well as the row, since the diagnostics text can fill in after
        // the row first shows.
        await(20_000, () -> text(activity, "Tap to share") != null && text(activity, "Tap to share").getText().toString().contains("Sweep 0.7.1"));
        View row = text(activity, "Tap to share");
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does, and that
        // inner intent holds the text.
        Intent share = Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Sweep 0.7.1"));
    }
}
