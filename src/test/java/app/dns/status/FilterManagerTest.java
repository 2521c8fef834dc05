/*
 * Checks the order in which FilterManager.checkHost weighs its sources. A security list file and
 * the user's allow and block lists are set up on disk, refresh loads them, and then each host that
 * is asked about gets a Decision with a verdict, a source and a list name.
 */
package app.dns.status;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterManagerTest {

    @Test
    public void checkHostOrder() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File dir = new File(context.getFilesDir(), "filters");
        dir.mkdirs();
        // The file name without .txt comes back as the list name in the Decision, as the
        // assertions on listed.example expect.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "sweep-security.txt"))) {
            out.write("! test list\n||listed.example^\n||both.example^\n".getBytes(StandardCharsets.UTF_8));
        }
        // both.example is also in the blocklist and in the security file, so the first assertion
        // shows that the user's allow beats both of them.
        FilterListKind.WHITELIST.addDomain(context, "both.example");
        FilterListKind.BLOCKLIST.addDomain(context, "both.example");
        FilterListKind.BLOCKLIST.addDomain(context, "blocked.example");

        FilterManager manager = new FilterManager(context);
        // refresh is a suspend function, so runBlocking hands it the continuation and returns only
        // after loading has finished, before any checkHost call.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> manager.refresh(continuation));

        assertEquals(new Decision(Verdict.ALLOW, "user", ""), manager.checkHost("both.example"));
        assertEquals(new Decision(Verdict.BLOCK, "user", ""), manager.checkHost("blocked.example"));
        assertEquals(new Decision(Verdict.DANGEROUS, "security", "sweep-security"), manager.checkHost("listed.example"));
        // A host under a listed domain matches the same "||" rule.
        assertEquals(new Decision(Verdict.DANGEROUS, "security", "sweep-security"), manager.checkHost("ads.listed.example"));
        // A host that matches nothing is allowed, with an empty source and list name.
        assertEquals(new Decision(Verdict.ALLOW, "", ""), manager.checkHost("clean.example"));
    }
}
