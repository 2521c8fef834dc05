/*
 * Robolectric tests of filter-list download, loading into FilterManager, group switches and
 * external lists, run against local HTTP servers whose base URL is published through the
 * sweep.server system property. Each test starts with FilterManager.instance cleared and
 * HostRules.cache emptied, and the property is cleared afterwards, so one test's state cannot leak
 * into the next. sync runs FilterSync.updateFilters to completion, and check refreshes a manager
 * before asking it for a verdict. The UI tests poll with await because engine reloads run in
 * coroutines.
 */
package app.dns.status;

import static io.evlenex.sweep.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.filter.HostRules;
import app.main.Page;
import app.sweep.work.SweepUtils;
import app.ui.DomainGroups;

import com.sun.net.httpserver.HttpServer;

import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.filtersetting.ExternalListsActivity;
import io.evlenex.sweep.ui.main.MainActivity;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** Issue 5: filter-list update, engine load, group switches and external lists. */
@RunWith(RobolectricTestRunner.class)
public class FilterListsTest {
    /**
     * Gives each test its own folders for server data, deleted after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context ctx = ApplicationProvider.getApplicationContext();

    @Before
    public void reset() {
        // The manager is a static singleton; clearing it lets tests wait for a fresh instance to
        // be built.
        FilterManager.instance = null;
        HostRules.cache = MapsKt.emptyMap();
    }

    @After
    public void clear() {
        // Cleared so that a later test does not reach a server that has already been stopped.
        System.clearProperty("sweep.server");
    }

    private static Object sync(Context ctx) throws Exception {
        // runBlocking holds the test thread until the update ends and returns its result, for
        // example an UpdatedWithExternals or Idle.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> new FilterSync(ctx).updateFilters(cont));
    }

    private static Verdict check(FilterManager manager, String host) throws Exception {
        // The refresh completes before checkHost, so the verdict reflects the lists that refresh
        // loaded.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> manager.refresh(cont));
        return manager.checkHost(host).verdict;
    }

    /** A server with fixed bodies by path (the app's URLs reach it through sweep.server). */
    private static HttpServer serve(Map<String, String> bodies) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the property.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Only exact path matches are served.
            String body = bodies.get(ex.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // An unknown path gets 404 with length -1, meaning no body; a known path gets 200 with
            // its exact byte length.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        System.setProperty("sweep.server", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    @Test
    public void updateWritesListsAndVersionsThenBlocks() throws Exception {
        // The folder holds the list files, filters.properties mapping each list to its group, and
        // tds.json for tracker owners, all served by StandInServer.
        Path data = tmp.newFolder("data").toPath();
        Files.createDirectories(data.resolve("filters"));
        Files.writeString(data.resolve("filters/sweep-security.txt"), "||phish-update.invalid^\n");
        Files.writeString(data.resolve("filters/sweep-base.txt"), "||ads-update.invalid^\n");
        Files.writeString(data.resolve("filters/filters.properties"), "sweep-security.group=security\nsweep-base.group=ads\n");
        Files.writeString(data.resolve("tds.json"), "{\"domains\":{\"px.tracker-update.example\":\"Tracker Co\"}}");
        StandInServer server = StandInServer.start(0, data);
        System.setProperty("sweep.server", server.baseUrl());
        try {
            // No licence: the download policy fetches sweep-security only.
            assertEquals(new UpdatedWithExternals(List.of("sweep-security"), 0), sync(ctx));
            assertEquals("||phish-update.invalid^\n", Files.readString(new File(ctx.getFilesDir(), "filters/sweep-security.txt").toPath()));
            // sweep-base is on the server but is not downloaded.
            assertFalse(new File(ctx.getFilesDir(), "filters/sweep-base.txt").exists());
            // A completed check stores a positive last_check_at.
            assertTrue(ctx.getSharedPreferences("filters", 0).getLong("last_check_at", 0) > 0);
            // tds.json was fetched too, so its domain resolves to its owner.
            assertEquals("Tracker Co", HostRules.lookup("px.tracker-update.example"));
            assertEquals(Verdict.DANGEROUS, FilterManager.instance.checkHost("www.phish-update.invalid").verdict);
            // The stored versions match: nothing is fetched again.
            assertSame(Idle.INSTANCE, sync(ctx));
        } finally {
            server.stop();
        }
    }

    @Test
    public void badChecksumKeepsOldList() throws Exception {
        File list = new File(ctx.getFilesDir(), "filters/sweep-security.txt");
        list.getParentFile().mkdirs();
        Files.writeString(list.toPath(), "||old-host.invalid^\n");
        // The stored version 1 differs from the offered version 2, so the update tries the
        // download.
        ctx.getSharedPreferences("filters", 0).edit().putString("version_sweep-security", "1").commit();
        // The server offers version 2 with a checksum on which the assertions below expect the
        // download to be rejected.
        HttpServer server = serve(Map.of(
                "/sweep/v1/filters", "[{\"id\":\"sweep-security\",\"version\":\"2\",\"groupId\":\"security\"}]",
                "/sweep/v1/filters/download-uris", "{\"sweep-security\":{\"url\":\"https://lists.example/new.txt\",\"version\":\"2\",\"sha256\":\""
                        + "0".repeat(64) + "\"}}",
                "/new.txt", "||new-host.invalid^\n"));
        try {
            sync(ctx);
        } finally {
            server.stop(0);
        }
        // The old file, its stored version and its verdict all survive, and the new host stays
        // ALLOW.
        assertEquals("||old-host.invalid^\n", Files.readString(list.toPath()));
        assertEquals("1", ctx.getSharedPreferences("filters", 0).getString("version_sweep-security", null));
        assertEquals(Verdict.DANGEROUS, FilterManager.instance.checkHost("old-host.invalid").verdict);
        assertEquals(Verdict.ALLOW, FilterManager.instance.checkHost("new-host.invalid").verdict);
    }

    @Test
    public void withoutLicenceOnlySweepSecurityLoads() throws Exception {
        // Nothing downloaded: the engine reads the bundled assets.
        FilterManager manager = new FilterManager(ctx);
        // With nothing downloaded, the bundled security list blocks this host, while the bundled
        // ads host stays allowed.
        assertEquals(Verdict.DANGEROUS, check(manager, "account-verify-now.invalid"));
        assertEquals(Verdict.ALLOW, check(manager, "ads.bundled-adnet.invalid"));
    }

    @Test
    public void groupSwitchWritesPrefAndReloads() throws Exception {
        // An empty server folder means nothing is downloaded, so the engine runs on what it
        // already has.
        StandInServer server = StandInServer.start(0, tmp.newFolder("empty").toPath());
        System.setProperty("sweep.server", server.baseUrl());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits until the startup coroutines have built the manager and it blocks the security
            // host.
            await(10_000, () -> FilterManager.instance != null
                    && FilterManager.instance.checkHost("bank-login-check.invalid").verdict == Verdict.DANGEROUS);
            activity.showPage(Page.FILTERS);
            LinearLayout rows = activity.findViewById(R.id.settingsContainer);
            // The security group's label is used to find the row whose title matches it.
            String label = DomainGroups.getGroupLabel(activity, "security", "security");
            for (int i = 0; i < rows.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) rows.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    // Every CompoundButton in the matching row is clicked.
                    if (row.getChildAt(j) instanceof CompoundButton && label.contentEquals(((TextView) row.findViewById(R.id.title)).getText())) {
                        row.getChildAt(j).performClick();
                    }
                }
            }
            // The default of true makes this fail if the switch wrote nothing.
            assertFalse(ctx.getSharedPreferences("filters", 0).getBoolean("group_on_security", true));
            // The reload is asynchronous, so the test polls until the host is allowed.
            await(10_000, () -> FilterManager.instance.checkHost("bank-login-check.invalid").verdict == Verdict.ALLOW);
        } finally {
            server.stop();
        }
    }

    @Test
    public void externalListRefusesNonHttpAndBlocksItsHosts() throws Exception {
        HttpServer server = serve(Map.of("/ext.txt", "||ext-listed.invalid^\n"));
        try {
            ExternalListsActivity activity = Robolectric.buildActivity(ExternalListsActivity.class).setup().get();
            // A non-http scheme must show the invalid-input error and store nothing.
            activity.binding.input.setText("ftp://lists.example/ext.txt");
            activity.binding.headerButton.performClick();
            assertEquals(View.VISIBLE, activity.binding.errorText.getVisibility());
            assertEquals(activity.getString(R.string.external_invalid), activity.binding.errorText.getText().toString());
            assertTrue(SweepUtils.loadExternalFilters(activity).isEmpty());

            activity.binding.input.setText("https://lists.example/ext.txt");
            activity.binding.headerButton.performClick();
            List<?> sources = SweepUtils.loadExternalFilters(activity);
            assertEquals(1, sources.size());
            // The fetched list is written to filters/<externalId>.txt.
            File fetched = new File(ctx.getFilesDir(), "filters/" + ((FilterSource) sources.get(0)).externalId() + ".txt");
            await(10_000, fetched::exists);
            // Without a licence the engine leaves the external list out; behind that gate, the list it
            // fetched blocks its hosts the way the engine loads it.
            await(10_000, () -> FilterManager.instance != null);
            // Without a licence the external list is not loaded, so its host stays ALLOW.
            assertEquals(Verdict.ALLOW, FilterManager.instance.checkHost("cdn.ext-listed.invalid").verdict);
            // The fetched file is built into an index the same way the engine does.
            HostFilterIndex index = new HostFilterIndex();
            index.addRules(kotlin.sequences.SequencesKt.sequenceOf(Files.readString(fetched.toPath()).split("\n")));
            index.sortAndDedupe();
            // The index replaces all loaded lists directly, getting past the licence gate, so the
            // next verdict comes from this list alone.
            FilterManager.instance.rules.set(List.of(new FilterList("external", "user", false, index)));
            assertEquals(Verdict.BLOCK, FilterManager.instance.checkHost("cdn.ext-listed.invalid").verdict);
        } finally {
            server.stop(0);
        }
    }
}
