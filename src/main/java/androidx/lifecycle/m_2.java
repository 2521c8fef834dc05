package androidx.lifecycle;

import android.content.Context;
import android.content.SharedPreferences;

import io.evlenex.sweep.ui.about.AboutActivity;
import io.evlenex.sweep.ui.filtersetting.ExternalListsActivity;
import io.evlenex.sweep.ui.license.LicenseActivity;
import io.evlenex.sweep.ui.main.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import app.ui2.a1_2;

import org.json.JSONObject;

/**
 * One class serves eight suspendable jobs, selected by k. The casts in g fix the types of l
 * (receiver) and m (argument) for each kind.
 */
public final class m_2 extends t4.f_2 implements a5.p_2 {
    public Object l;
    public final Object m;
    public final int k;

    public m_2(Object receiver, Object argument, r4.d_2 continuation, int kind) {
        super(2, continuation);
        this.k = kind;
        this.l = receiver;
        this.m = argument;
    }

    /**
     * Kinds 0, 6 and 7 use this constructor; g fills l with the scope afterwards.
     */
    public m_2(Object argument, r4.d_2 continuation, int kind) {
        super(2, continuation);
        this.k = kind;
        this.m = argument;
    }

    @Override
    public final Object d(Object scope, Object continuationArg) {
        int kind = this.k;
        r4.d_2 continuation = (r4.d_2) continuationArg;

        switch (kind) {
            case 0: {
                m_2 job = (m_2) g(scope, continuation);
                m4.i unit = m4.i.a;
                job.j(unit);
                return unit;
            }
            case 1:
                return ((m_2) g(scope, continuation)).j(m4.i.a);
            case 2:
                return ((m_2) g(scope, continuation)).j(m4.i.a);
            case 3:
                return ((m_2) g(scope, continuation)).j(m4.i.a);
            case 4:
                return ((m_2) g(scope, continuation)).j(m4.i.a);
            case 5:
                return ((m_2) g(scope, continuation)).j(m4.i.a);
            case 6:
                return ((m_2) g(scope, continuation)).j(m4.i.a);
            default: {
                m_2 job = (m_2) g(scope, continuation);
                m4.i unit = m4.i.a;
                job.j(unit);
                return unit;
            }
        }
    }

    @Override
    public final r4.d_2 g(Object scope, r4.d_2 continuation) {
        switch (this.k) {
            case 0: {
                m_2 job = new m_2((n_2) m, continuation, 0);
                job.l = scope;
                return job;
            }
            case 1:
                return new m_2((AboutActivity) l, (y3.l_2) m, continuation, 1);
            case 2:
                return new m_2((ExternalListsActivity) l, (String) m, continuation, 2);
            case 3:
                return new m_2((LicenseActivity) l, (String) m, continuation, 3);
            case 4:
                return new m_2((z3.f_2) l, (String) m, continuation, 4);
            case 5:
                return new m_2((h4.z_2) l, (b4.b_2) m, continuation, 5);
            case 6: {
                m_2 job = new m_2((JSONObject) m, continuation, 6);
                job.l = scope;
                return job;
            }
            default: {
                m_2 job = new m_2((y3.l_2) m, continuation, 7);
                job.l = scope;
                return job;
            }
        }
    }

    @Override
    public final Object j(Object result) {
        try {
            switch (this.k) {
                case 0: {
                    a.a_2.P(result);
                    j5.s_2 scope = (j5.s_2) l;
                    n_2 observer = (n_2) m;
                    u_2 registry = observer.g;
                    // The observer is registered only from INITIALIZED upward; below that the
                    // scope's context goes to j5.v_2.b instead.
                    if (registry.d.compareTo(l_2.INITIALIZED) >= 0) {
                        registry.a(observer);
                    } else {
                        j5.v_2.b(scope.f(), null);
                    }
                    return m4.i.a;
                }

                case 1: {
                    a.a_2.P(result);
                    Context applicationContext = ((AboutActivity) l).getApplicationContext();
                    return y3.a_2.d(applicationContext, (y3.l_2) m);
                }

                case 2: {
                    a.a_2.P(result);
                    Context activity = (ExternalListsActivity) l;
                    File filesDir = activity.getFilesDir();
                    a1_2 store = new a1_2(new File(filesDir, "filters"));
                    Object sharedClient = y3.u_2.g;
                    Context applicationContext = activity.getApplicationContext();
                    return new y3.u_2(store, new y3.e0_2(applicationContext), null, null, 60).e((String) m);
                }

                case 3: {
                    a.a_2.P(result);
                    Context applicationContext = ((LicenseActivity) l).getApplicationContext();
                    SharedPreferences licensePrefs = applicationContext.getApplicationContext()
                            .getSharedPreferences("license", 0);
                    return new z3.f_2(new y3.e0_2(licensePrefs), new z3.d_2()).d((String) m);
                }

                case 4:
                    a.a_2.P(result);
                    return ((z3.f_2) l).d((String) m);

                case 5: {
                    a.a_2.P(result);
                    Context applicationContext = ((MainActivity) ((h4.z_2) l).d).getApplicationContext();
                    b4.b_2 update = (b4.b_2) m;
                    long expectedSize = update.e;
                    Object outcome;
                    try {
                        File updatesDir = new File(applicationContext.getCacheDir(), "updates");
                        // The mkdirs result is ignored; if the directory cannot be made, opening
                        // the output throws and lands in the catch below.
                        updatesDir.mkdirs();
                        File file = new File(updatesDir, "update.apk");
                        outcome = file;
                        // The digest sees exactly the bytes written, so the checksum covers the
                        // file as stored.
                        MessageDigest digest = MessageDigest.getInstance("SHA-256");
                        s5.p_2 client = y3.u_2.g;
                        h4.z_2 requestBuilder = new h4.z_2();
                        requestBuilder.t(update.c);
                        c4.e_2 request = requestBuilder.a();
                        s5.s_2 response = new w5.i(client, request).c();
                        boolean successful;
                        try {
                            successful = response.c();
                            // Without a successful response no output stream is opened, so an
                            // update.apk left by an earlier run is not touched.
                            if (successful) {
                                InputStream input = response.m.g().B();
                                try {
                                    FileOutputStream output = new FileOutputStream(file);
                                    try {
                                        // 64 KiB chunks; read returns -1 only at end of stream,
                                        // and a 0-byte read just loops again.
                                        byte[] buffer = new byte[65536];
                                        while (true) {
                                            int read = input.read(buffer);
                                            if (read < 0) {
                                                break;
                                            }
                                            digest.update(buffer, 0, read);
                                            output.write(buffer, 0, read);
                                        }
                                    } catch (Throwable e) {
                                        // On failure each resource goes to k2.f_2.n with the error
                                        // before the rethrow, innermost first: output, then input,
                                        // then response.
                                        k2.f_2.n(output, e);
                                        throw e;
                                    }
                                    output.close();
                                } catch (Throwable e) {
                                    k2.f_2.n(input, e);
                                    throw e;
                                }
                                input.close();
                            }
                        } catch (Throwable e) {
                            k2.f_2.n(response, e);
                            throw e;
                        }
                        response.close();
                        if (!successful) {
                            return null;
                        }
                        // Keep the download only if its SHA-256 and size match the update metadata.
                        String checksum = n4.h_2.u0(digest.digest(), new b4.a_2(0));
                        // String.equals is exact, including letter case, so update.d must match
                        // the b4.a_2 format. An expectedSize of 0 or less skips the size check.
                        if (!checksum.equals(update.d) || (expectedSize > 0L && file.length() != expectedSize)) {
                            file.delete();
                            return null;
                        }
                    } catch (Throwable e) {
                        // Any thrown error ends here. An m4.d_2 outcome is returned as null, never
                        // as a file.
                        outcome = a.a_2.g(e);
                    }
                    return (File) (outcome instanceof m4.d_2 ? null : outcome);
                }

                case 6: {
                    a.a_2.P(result);
                    JSONObject report = (JSONObject) m;
                    Object outcome;
                    try {
                        h4.z_2 requestBuilder = new h4.z_2();
                        requestBuilder.t("https://api.example/v1/report");
                        String body = report.toString();
                        Pattern mediaTypePattern = s5.n_2.c;
                        requestBuilder.k("POST", b2.b0_2.o(body, a6.e_2.s("application/json")));
                        c4.e_2 request = requestBuilder.a();
                        s5.p_2 client = y3.u_2.g;
                        s5.s_2 response = new w5.i(client, request).c();
                        try {
                            if (response.c()) {
                                outcome = null;
                            } else {
                                // Null means the report was accepted; any string is the error
                                // shown to the caller.
                                outcome = "HTTP " + response.j;
                            }
                        } catch (Throwable e) {
                            k2.f_2.n(response, e);
                            throw e;
                        }
                        response.close();
                    } catch (Throwable e) {
                        outcome = a.a_2.g(e);
                    }
                    // A caught failure becomes its message, or its class simple name when the
                    // message is null.
                    Throwable failure = m4.e_2.a(outcome);
                    if (failure != null) {
                        String message = failure.getMessage();
                        if (message == null) {
                            outcome = failure.getClass().getSimpleName();
                        } else {
                            outcome = message;
                        }
                    }
                    return outcome;
                }

                default: {
                    m4.i unit = m4.i.a;
                    a.a_2.P(result);
                    y3.l_2 manager = (y3.l_2) m;
                    // Start time for the elapsed milliseconds stored in manager.c at the end.
                    long startedAt = System.currentTimeMillis();
                    m4.f_2 lazyInstance = y3.n_2.b;
                    y3.n_2 gate = a.a_2.m();
                    SharedPreferences licensePrefs = manager.a.getApplicationContext()
                            .getSharedPreferences("license", 0);
                    new z3.d_2();
                    a5.a_2 clock = z3.e_2.o;
                    String storedStatus = licensePrefs.getString("status", "none");
                    // Missing values fall back to: status "none", no expiry when expires_at is
                    // negative, and checked_at 0.
                    String status = storedStatus == null ? "none" : storedStatus;
                    String plan = licensePrefs.getString("plan", null);
                    long expiresAt = licensePrefs.getLong("expires_at", -1L);
                    Long expiry = expiresAt >= 0L ? Long.valueOf(expiresAt) : null;
                    long checkedAt = licensePrefs.getLong("checked_at", 0L);
                    String licenseKey = licensePrefs.getString("license_key", null);
                    boolean released = licensePrefs.getBoolean("released", false);
                    // The license state is evaluated once, at the time clock gives, and reused for
                    // every filter below.
                    boolean licensed = new z3.h_2(status, plan, expiry, checkedAt, licenseKey, released)
                            .b(((Number) clock.a()).longValue());

                    ArrayList lists = new ArrayList<>();
                    File filesDir = manager.a.getFilesDir();
                    a1_2 store = new a1_2(new File(filesDir, "filters"));
                    SharedPreferences filterPrefs = manager.a.getSharedPreferences("filters", 0);
                    Set builtInIds = ((Map) y3.n_2.c.a()).keySet();
                    Iterable storedIds = store.t();
                    ArrayList downloadedIds = new ArrayList<>();
                    for (Object storedId : storedIds) {
                        // Stored ids that pass the "ext-" test stay out of this list; the licensed
                        // block below reads external sources itself.
                        if (!i5.l_2.w0((String) storedId, "ext-", false)) {
                            downloadedIds.add(storedId);
                        }
                    }
                    int capacity = n4.u_2.T(builtInIds.size() + downloadedIds.size());
                    // Built-in ids come first and in map order; the set drops a downloaded id that
                    // repeats a built-in one.
                    LinkedHashSet filterIds = new LinkedHashSet<>(capacity);
                    filterIds.addAll(builtInIds);
                    n4.o_2.L(downloadedIds, filterIds);

                    for (String filterId : (LinkedHashSet<String>) filterIds) {
                        String groupKey = "group:".concat(filterId);
                        // A stored "version_group:<id>" overrides the built-in group; with
                        // neither, the filter is skipped.
                        String group = filterPrefs.getString("version_".concat(groupKey), null);
                        if (group == null) {
                            group = (String) ((Map) y3.n_2.c.a()).get(filterId);
                            if (group == null) {
                                continue;
                            }
                        }
                        if (gate.a(group, filterId, licensed)) {
                            y3.a_2 languageCheck = y3.a_2.b;
                            if (manager.a.getSharedPreferences("filters", 0)
                                    .getBoolean("group_on_".concat(group), true)) {
                                Context context = manager.a;
                                String langKey = "lang:".concat(filterId);
                                // A missing "version_lang:<id>" is read as an empty list before
                                // the language check.
                                String storedLanguages = filterPrefs.getString("version_".concat(langKey), null);
                                if (storedLanguages == null) {
                                    storedLanguages = "";
                                }
                                Iterable languageParts = i5.d_2.N0(storedLanguages, new char[]{','});
                                ArrayList languages = new ArrayList<>();
                                for (Object language : languageParts) {
                                    if (!i5.d_2.F0((String) language)) {
                                        languages.add(language);
                                    }
                                }
                                if (languageCheck.c(context, filterId, languages)) {
                                    y3.d0_2 index = new y3.d0_2();
                                    File filterFile = store.q(filterId);
                                    Object loaded;
                                    try {
                                        // Prefer a downloaded copy, fall back to the bundled asset.
                                        BufferedReader reader;
                                        // Prefer a downloaded file; otherwise open
                                        // "filters/<id>.txt" from the assets.
                                        if (filterFile.isFile()) {
                                            reader = new BufferedReader(new InputStreamReader(
                                                    new FileInputStream(filterFile), i5.a_2.a), 8192);
                                        } else {
                                            InputStream stream = manager.a.getAssets()
                                                    .open("filters/" + filterId + ".txt");
                                            reader = new BufferedReader(new InputStreamReader(stream, i5.a_2.a), 8192);
                                        }
                                        try {
                                            index.a(new h5.a_2(new h5.f_2(2, reader)));
                                        } catch (Throwable e) {
                                            k2.f_2.n(reader, e);
                                            throw e;
                                        }
                                        reader.close();
                                        loaded = unit;
                                    } catch (Throwable e) {
                                        // A missing asset or read error only drops this filter;
                                        // the remaining ones still load.
                                        loaded = a.a_2.g(e);
                                    }
                                    // index.c runs only on a successfully read index. The security
                                    // flag is set only for the group named exactly "security".
                                    if (!(loaded instanceof m4.d_2)) {
                                        index.c();
                                        boolean security = group.equals("security");
                                        lists.add(new y3.k_2(filterId, group, security, index));
                                    }
                                }
                            }
                        }
                    }

                    if (licensed) {
                        y3.d0_2 externalIndex = new y3.d0_2();
                        o4.c_2 sources = k2.f_2.w(manager.a);
                        ArrayList enabledSources = new ArrayList<>();
                        ListIterator iterator = sources.listIterator(0);
                        while (iterator.hasNext()) {
                            Object source = iterator.next();
                            // Only sources whose b flag is set are read; sources without a stored
                            // file are skipped.
                            if (((y3.b_2) source).b) {
                                enabledSources.add(source);
                            }
                        }
                        int count = enabledSources.size();
                        for (int i = 0; i < count; i++) {
                            Object source = enabledSources.get(i);
                            File sourceFile = store.q(((y3.b_2) source).a());
                            if (!sourceFile.isFile()) {
                                sourceFile = null;
                            }
                            if (sourceFile != null) {
                                BufferedReader reader = new BufferedReader(new InputStreamReader(
                                        new FileInputStream(sourceFile), i5.a_2.a), 8192);
                                try {
                                    // Unlike the per-filter loop, a read error here is not caught
                                    // and leaves j without updating manager.b.
                                    externalIndex.a(new h5.a_2(new h5.f_2(2, reader)));
                                } catch (Throwable e) {
                                    k2.f_2.n(reader, e);
                                    throw e;
                                }
                                reader.close();
                            }
                        }
                        externalIndex.c();
                        externalIndex.c();
                        int ruleCount = externalIndex.b;
                        // The "external" list is added only when the index holds at least one
                        // entry in e or b.
                        if (externalIndex.e.size() + ruleCount > 0) {
                            lists.add(new y3.k_2("external", "user", false, externalIndex));
                        }
                    }
                    // The whole new list replaces manager.b in one set call.
                    manager.b.set(n4.i.T(lists, new y3.g_2(1)));
                    manager.c = System.currentTimeMillis() - startedAt;
                    return unit;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions propagate unchanged instead of being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
