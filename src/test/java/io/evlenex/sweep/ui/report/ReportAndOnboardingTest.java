package io.evlenex.sweep.ui.report;

import static io.evlenex.sweep.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.nio.file.Paths;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import app.sweep.work.ReportBinding;
import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.onboarding.OnboardingActivity;
import stubs.server.StandInServer;

/** Issue 11: the text check and report against the judge/report stand-in, and onboarding's consent. */
@RunWith(RobolectricTestRunner.class)
public class ReportAndOnboardingTest {
    private StandInServer server;

    /** The stand-in on a temp copy of stubs/server/data; the app pointed at it. */
    @Before
    public void standIn() throws Exception {
        server = StandInServer.startOnCopy(Paths.get("stubs/server/data"));
        System.setProperty("sweep.server", server.baseUrl());
    }

    @After
    public void stop() {
        server.stop();
        // Clearing the property keeps a stopped server's URL from carrying over into other test
        // classes.
        System.clearProperty("sweep.server");
    }

    /**
     * Fills the input and consent box directly through the binding, so the buttons' enabled state
     * follows consent as soon as this returns.
     */
    private static ReportBinding screen(String text, boolean consent) {
        ReportBinding b = Robolectric.buildActivity(ReportTextActivity.class).setup().get().binding;
        b.reportInput.setText(text);
        b.consentCheck.setChecked(consent);
        return b;
    }

    private static String judge(ReportBinding b) throws InterruptedException {
        b.reportButton.performClick();
        await(10_000, () -> b.verdictCard.getVisibility() == View.VISIBLE);
        return b.verdictLabel.getText().toString();
    }

    /** Job 1: a link with an urgent request comes back scam or suspicious (with reasons); a plain greeting no signals. */
    @Test
    public void judgeVerdicts() throws Exception {
        ReportBinding scam = screen("URGENT: your account is suspended. Verify now at http://secure-login.xyz/verify", true);
        // Either label counts as a pass. The reasons must quote the link taken from the text.
        assertTrue(judge(scam).matches("Scam|Suspicious"));
        assertTrue(scam.reasonsText.getText().toString().contains("http://secure-login.xyz/verify"));
        assertEquals("No warning signs", judge(screen("Hi Sam, see you at dinner tonight.", true)));
    }

    /** Jobs 1 and 2: an empty text is refused, by the check and by the report, and nothing is sent. */
    @Test
    public void emptyTextSendsNothing() throws Exception {
        // A message made only of whitespace counts as empty.
        ReportBinding b = screen("   ", true);
        b.reportButton.performClick();
        b.sendButton.performClick();
        ShadowLooper.idleMainLooper();
        // Both the check and the report show the same hint, and the buttons stay enabled so the
        // user can retry.
        assertEquals("Paste a message first", b.judgeHint.getText().toString());
        assertEquals("Paste a message first", b.sendStatus.getText().toString());
        assertTrue(b.reportButton.isEnabled() && b.sendButton.isEnabled());
        Thread.sleep(300);
        assertTrue(server.reports().isEmpty());
    }

    /** Job 2: send stays disabled until consent is ticked; the report reaches the stand-in with the text's first link. */
    @Test
    public void reportReachesStandIn() throws Exception {
        ReportBinding b = screen("Your parcel is waiting: www.parcel-track.top/p?id=7 and https://other.example/x", false);
        // Without consent, both send and check stay disabled.
        assertFalse(b.sendButton.isEnabled() || b.reportButton.isEnabled());
        b.consentCheck.setChecked(true);
        assertTrue(b.sendButton.isEnabled());
        b.sendButton.performClick();
        await(10_000, () -> "Thanks, the message was reported.".contentEquals(b.sendStatus.getText()));
        Map<String, Object> report = server.reports().get(0);
        // The first link in the text is sent even though it has no scheme, and the later https
        // link is ignored.
        assertEquals("www.parcel-track.top/p?id=7", report.get("url"));
        assertEquals("sweep-smishing", report.get("product"));
        assertEquals("android", report.get("os"));
        // After a successful send, consent is unticked and send disabled again, so each report
        // needs fresh consent.
        assertFalse(b.consentCheck.isChecked() || b.sendButton.isEnabled());
    }

    /** Job 3: refused consent leaves onboarding open; granted, protection starts (START) and it returns RESULT_OK. */
    @Test
    public void onboardingConsentStartsProtection() {
        // A non-null prepare result means the system must ask for VPN consent, so onboarding
        // starts that intent.
        Intent consent = new Intent().setClassName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog");
        ShadowVpnService.setPrepareResult(consent);
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        activity.findViewById(R.id.consent).performClick();
        Intent asked = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        // Cancelling the system dialog leaves onboarding open and starts nothing.
        Shadows.shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.consent).performClick();
        // The second press asks again; accepting starts the service with START and finishes
        // onboarding with RESULT_OK.
        Shadows.shadowOf(activity).receiveResult(Shadows.shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals("io.evlenex.sweep.action.START", Shadows.shadowOf(activity).getNextStartedService().getAction());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Resets the prepare result so later tests see VPN permission as already granted.
        ShadowVpnService.setPrepareResult(null);
    }
}
