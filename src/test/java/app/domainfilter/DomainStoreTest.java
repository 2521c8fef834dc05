package app.domainfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import app.dns.status.FilterListKind;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DomainStoreTest {

    @Test
    public void addDisableAndRemoveDomain() {
        Context context = ApplicationProvider.getApplicationContext();
        DomainStore store = FilterListKind.BLOCKLIST;
        SharedPreferences prefs = context.getSharedPreferences("blocklist", 0);

        store.addDomain(context, " Ads.Example.COM ");
        assertEquals(Collections.singleton("ads.example.com"), prefs.getStringSet("domains", null));
        assertTrue(store.matchesDomain(context, "cdn.ads.example.com"));
        assertFalse(store.matchesDomain(context, "example.com"));
        assertFalse(FilterListKind.WHITELIST.matchesDomain(context, "ads.example.com"));

        store.setDomainEnabled(context, "ads.example.com", false);
        assertEquals(Collections.singleton("ads.example.com"), prefs.getStringSet("disabled", null));
        assertFalse(store.matchesDomain(context, "cdn.ads.example.com"));

        store.setDomainEnabled(context, "ads.example.com", true);
        assertTrue(store.matchesDomain(context, "ads.example.com"));

        store.removeDomain(context, "ads.example.com");
        assertTrue(store.getDomains(context).isEmpty());
        assertFalse(store.matchesDomain(context, "ads.example.com"));
    }
}
