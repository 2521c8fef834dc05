/*
 * Robolectric tests run the licence jobs against a local StandInServer, or against
 * StandInServer.closedUrl() so that no answer comes back. They then read the "license"
 * SharedPreferences through FilterPrefs to confirm that a refusal leaves the state none, or
 * unchanged. The "sweep.server" system property is shared and stays set after a test ends, so each
 * test sets it before the app starts. State is seeded by committing status, expires_at and
 * checked_at directly, and background replies are awaited by polling UI text or preferences for up
 * to 15 s.
 */
package licensing;

import static io.evlenex.sweep.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.dns.status.FilterPrefs;
import app.license2.LicenseFormatKt;
import binding.ContactBinding;
import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.license.LicenseActivity;
import io.evlenex.sweep.ui.main.MainActivity;
import io.evlenex.sweep.ui.protection.FilterGroupActivity;
import kotlin.Unit;
import stubs.server.StandInServer;

/** Issue 9: the licence jobs against the refusing stand-in; what the licence gates is tried behind it. */
@RunWith(RobolectricTestRunner.class)
public class LicenseJobsTest {
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), used to place expires_at and checked_at
     * relative to the current time.
     */
    private static final long DAY = 86_400_000L;

    private static SharedPreferences license() {
        // The same preferences file the app reads through FilterPrefs; tests write it with
        // commit(), which is synchronous, so the values are in place before any activity is built.
        return ApplicationProvider.getApplicationContext().getSharedPreferences("license", Context.MODE_PRIVATE);
    }

    private static StandInServer standIn() throws Exception {
        // Port 0 lets the server take a free port, which baseUrl then reports.
        StandInServer server = StandInServer.start(0, Paths.get("stubs/server/data"));
        // Set only after start so the app sees the real port; nothing clears it on stop.
        System.setProperty("sweep.server", server.baseUrl());
        return server;
    }

    /** Job 1: the start's refresh asks the stand-in for a trial; refused, the state stays none and unentitled. */
    @Test
    public void startRefreshRefusedTrial() throws Exception {
        StandInServer server = standIn();
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // A non-zero checked_at shows that the start's refresh got its answer and recorded it,
            // even though the answer was a refusal.
            await(15_000, () -> license().getLong("checked_at", 0L) != 0L);
            LicenseState state = new FilterPrefs(license()).readLicenseStatus();
            long now = System.currentTimeMillis();
            assertEquals(LicenseStatus.NONE, state.state(now));
            assertFalse(state.isWithinGrace(now));
            assertNull(state.licenseKey);
        } finally {
            server.stop();
        }
    }

    /** Job 2: a key entered in the key sheet is refused: invalid_key is shown, nothing is stored. */
    @Test
    public void refusedKeyShowsInvalidKey() throws Exception {
        StandInServer server = standIn();
        try {
            LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
            // The key is padded with spaces, and applyKey opens the key sheet, which is then
            // fetched as the latest dialog.
            activity.applyKey(" abcd-efgh ");
            Dialog sheet = ShadowDialog.getLatestDialog();
            sheet.findViewById(R.id.submit).performClick();
            TextView status = sheet.findViewById(R.id.status_text);
            // The status text stays empty until the server's reply is handled, so a non-empty text
            // marks the end of the request.
            await(15_000, () -> status.getText().length() > 0);
            assertEquals(activity.getString(R.string.upgrade_error_invalid_key), status.getText().toString());
            // Neither key exists afterwards, so the refusal wrote nothing, not even a status.
            assertFalse(license().contains("license_key"));
            assertFalse(license().contains("status"));
        } finally {
            server.stop();
        }
    }

    /** Job 2 (Check again) offline: the network message is shown and the stored trial is kept. */
    @Test
    public void offlineCheckKeepsState() throws Exception {
        System.setProperty("sweep.server", StandInServer.closedUrl());
        long now = System.currentTimeMillis();
        // A trial with 5 days left but last checked 8 days ago; the unreachable URL means the
        // check cannot update it.
        license().edit().putString("status", "trial").putLong("expires_at", now + 5 * DAY)
                .putLong("checked_at", now - 8 * DAY).commit();
        LicenseState before = new FilterPrefs(license()).readLicenseStatus();
        LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        activity.statusRow.action.performClick();
        await(15_000, () -> activity.binding.statusText.getText().length() > 0);
        assertEquals(activity.getString(R.string.upgrade_error_network), activity.binding.statusText.getText().toString());
        // Compared by equals with the snapshot read before the activity started.
        assertEquals(before, new FilterPrefs(license()).readLicenseStatus());
    }

    /** Jobs 1/4: a check older than 7 days is not entitled: only sweep-security is offered, others prompt for a licence. */
    @Test
    public void staleLicenceOffersOnlySweepSecurity() throws Exception {
        System.setProperty("sweep.server", StandInServer.closedUrl()); // no answer wanted (nor one left from an earlier test)
        Context context = ApplicationProvider.getApplicationContext();
        // A cached catalog with one group and two filters, so the list should show exactly two
        // rows, sweep-security first.
        context.getSharedPreferences("filters", Context.MODE_PRIVATE).edit().putString("catalog",
                "{\"groups\":[{\"id\":\"security\",\"name\":\"Security\"}],\"filters\":["
                        + "{\"id\":\"sweep-security\",\"groupId\":\"security\",\"name\":\"Sweep security\"},"
                        + "{\"id\":\"other-list\",\"groupId\":\"security\",\"name\":\"Other list\"}]}").commit();
        // An unexpired trial whose last check is 8 days old, beyond the 7-day window, so
        // isWithinGrace is false.
        license().edit().putString("status", "trial").putLong("expires_at", System.currentTimeMillis() + 5 * DAY)
                .putLong("checked_at", System.currentTimeMillis() - 8 * DAY).commit();
        FilterGroupActivity activity = Robolectric.buildActivity(FilterGroupActivity.class,
                new Intent(context, FilterGroupActivity.class).putExtra("group", "security")).setup().get();
        ContactBinding binding = activity.binding;
        await(15_000, () -> binding.list.getChildCount() == 2);
        String premium = activity.getString(R.string.tag_premium);
        TextView security = binding.list.getChildAt(0).findViewById(R.id.subtitle);
        TextView other = binding.list.getChildAt(1).findViewById(R.id.subtitle);
        assertFalse(security.getText().toString().contains(premium));
        assertTrue(other.getText().toString().contains(premium));
        // Tapping the premium row with no entitlement opens a dialog with a key input instead of
        // enabling the filter.
        binding.list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.input) != null);
        // No filter_on_ flag was written for the refused filter.
        assertFalse(context.getSharedPreferences("filters", 0).contains("filter_on_other-list"));
    }

    /**
     * Job 3: the seat list (built by hand: no server grants one) shows each device, this one marked; its
     * release, confirmed, goes to the stand-in, which refuses: the refusal is shown and the stored trial stays.
     */
    @Test
    public void refusedReleaseKeepsLicence() throws Exception {
        license().edit().putString("status", "trial").putLong("expires_at", System.currentTimeMillis() + 5 * DAY)
                .putLong("checked_at", System.currentTimeMillis() - 8 * DAY).commit();
        LicenseState before = new FilterPrefs(license()).readLicenseStatus();
        StandInServer server = standIn();
        try {
            LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
            LinearLayout content = activity.binding.content;
            // Two seats; only seat-1 carries the true flag, and it is listed second.
            SeatsResult seats = new SeatsResult(true, null, null, 2, 2, 1, null, List.of(
                    new DeviceSeat("seat-2", "ios", 500L, false), new DeviceSeat("seat-1", "android", 1_000L, true)));
            LicenseFormatKt.showDevices(activity, content, seats, "KEY-1",
                    seat -> { activity.releaseSeat("KEY-1", (DeviceSeat) seat); return Unit.INSTANCE; });
            // The flagged seat's row ends up at index 2, and it shows the "this device" label.
            assertEquals(3, content.getChildCount());
            View ownRow = content.getChildAt(2);
            assertEquals(activity.getString(R.string.devices_this_device),
                    ((TextView) ownRow.findViewById(R.id.value)).getText().toString());
            ownRow.findViewById(R.id.action).performClick();
            // The release runs only after the confirm button in the dialog is pressed.
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
            await(15_000, () -> activity.binding.statusText.getText().length() > 0);
            // The server's refusal of the release is shown as the invalid-key message.
            assertEquals(activity.getString(R.string.upgrade_error_invalid_key),
                    activity.binding.statusText.getText().toString());
            assertEquals(before, new FilterPrefs(license()).readLicenseStatus());
        } finally {
            server.stop();
        }
    }
}

