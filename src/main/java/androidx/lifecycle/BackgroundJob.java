/*
 * Runs one of eight coroutine bodies picked by kind through the SuspendLambda protocol. invoke
 * asks create for a fresh job of the same kind, with receiver and argument cast to that kind's
 * types, and then runs that job's invokeSuspend with Unit. No body passes a continuation on, so
 * each one runs to completion inside that single call, and its blocking network and file work
 * happens there. Kinds 0, 6 and 7 take the coroutine scope as receiver, while the others keep the
 * receiver given at construction. Anything thrown leaves invokeSuspend as the same throwable
 * through sneakyThrow.
 */
package androidx.lifecycle;

import android.content.Context;
import android.content.SharedPreferences;

import io.evlenex.sweep.ui.about.AboutActivity;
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
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import app.dns.status.FilterApiClient;
import app.dns.status.FilterList;
import app.dns.status.FilterManager;
import app.dns.status.FilterPrefs;
import app.dns.status.FilterSource;
import app.dns.status.GroupFilter;
import app.dns.status.HostFilterIndex;
import app.dns.status.SortKeyComparator;
import app.dns.status.StatusReporter;
import app.sweep.work.SweepUtils;
import app.ui2.TaggedWrapper;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

import licensing.CurrentTimeMillis;
import licensing.LicenseApi;
import licensing.LicenseManager;
import licensing.LicenseState;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import update.HttpResponseHolder;

import org.json.JSONObject;

/**
 * One class serves eight suspendable jobs, selected by kind. The casts in create fix the types of
 * receiver and argument for each kind: 0 registers a LifecycleCoroutineScopeImpl with its
 * lifecycle, 1 builds the About screen's diagnostics, 2 downloads an external filter list, 3 and 4
 * activate a licence key, 5 downloads an app update, 6 posts a text report, and 7 loads the filter
 * lists into a FilterManager.
 */
public final class BackgroundJob extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the coroutine scope for kinds 0, 6 and 7, which create assigns after construction, so
     * the field cannot be final; for kinds 1 to 5 it is the object passed to the four-argument
     * constructor.
     */
    public Object receiver;
    /**
     * Kind-specific input: a string for kinds 2 to 4, update metadata, a JSON report, a scope impl
     * or a FilterManager. create and invokeSuspend cast it to the type their kind expects, so a
     * wrong type fails with ClassCastException.
     */
    public final Object argument;
    /**
     * Picks the branch in invoke, create and invokeSuspend; any value outside 0 to 6 lands in the
     * default branches, and create then builds a job with kind 7.
     */
    public final int kind;

    public BackgroundJob(Object receiver, Object argument, Continuation continuation, int kind) {
        // Arity 2 matches the Function2 shape of invoke: scope plus continuation.
        super(2, continuation);
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    /**
     * Kinds 0, 6 and 7 use this constructor; create fills receiver with the scope afterwards.
     */
    public BackgroundJob(Object argument, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.argument = argument;
    }

    /**
     * Each call builds a new job via create and runs that one, so this instance acts only as a
     * template; kinds 1 to 6 return the body's value, e.g. the verified File or null for kind 5.
     */
    @Override
    public final Object invoke(Object scope, Object continuationArg) {
        Continuation continuation = (Continuation) continuationArg;

        switch (this.kind) {
            // Kinds 0 and 7 ignore invokeSuspend's return value and report Unit, which is also
            // what both bodies return on success.
            case 0: {
                BackgroundJob job = (BackgroundJob) create(scope, continuation);
                Unit unit = Unit.INSTANCE;
                job.invokeSuspend(unit);
                return unit;
            }
            case 1:
                return ((BackgroundJob) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((BackgroundJob) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((BackgroundJob) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 4:
                return ((BackgroundJob) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 5:
                return ((BackgroundJob) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 6:
                return ((BackgroundJob) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            default: {
                BackgroundJob job = (BackgroundJob) create(scope, continuation);
                Unit unit = Unit.INSTANCE;
                job.invokeSuspend(unit);
                return unit;
            }
        }
    }

    /**
     * Builds the job invoke runs, carrying over the same kind; each cast here checks the stored
     * receiver or argument against what that kind's body will read.
     */
    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        switch (this.kind) {
            case 0: {
                // The lifecycle scope impl stays in argument and the fresh coroutine scope becomes
                // receiver, the pair kind 0 reads as observer and CoroutineScope.
                BackgroundJob job = new BackgroundJob((LifecycleCoroutineScopeImpl) argument, continuation, 0);
                job.receiver = scope;
                return job;
            }
            case 1:
                return new BackgroundJob((AboutActivity) receiver, (FilterManager) argument, continuation, 1);
            case 2:
                return new BackgroundJob((Context) receiver, (String) argument, continuation, 2);
            case 3:
                return new BackgroundJob((LicenseActivity) receiver, (String) argument, continuation, 3);
            case 4:
                return new BackgroundJob((LicenseManager) receiver, (String) argument, continuation, 4);
            case 5:
                return new BackgroundJob((MainActivity) receiver, (HttpResponseHolder) argument, continuation, 5);
            case 6: {
                BackgroundJob job = new BackgroundJob((JSONObject) argument, continuation, 6);
                job.receiver = scope;
                return job;
            }
            default: {
                BackgroundJob job = new BackgroundJob((FilterManager) argument, continuation, 7);
                job.receiver = scope;
                return job;
            }
        }
    }

    /**
     * result is the resume value; each branch first rethrows it through throwOnFailure when it is
     * a Result.Failure, before doing any work.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        try {
            switch (this.kind) {
                case 0: {
                    ResultKt.throwOnFailure(result);
                    CoroutineScope scope = (CoroutineScope) receiver;
                    LifecycleCoroutineScopeImpl observer = (LifecycleCoroutineScopeImpl) argument;
                    Lifecycle registry = observer.getLifecycle$lifecycle_common();
                    // The observer is registered only from INITIALIZED upward; below that the
                    // scope's context is cancelled instead.
                    if (registry.getCurrentState().compareTo(Lifecycle.State.INITIALIZED) >= 0) {
                        registry.addObserver(observer);
                    } else {
                        // The cancel acts on the Job in the new coroutine's context, with null
                        // giving the default cause.
                        JobKt.cancel(scope.getCoroutineContext(), (java.util.concurrent.CancellationException) null);
                    }
                    return Unit.INSTANCE;
                }

                case 1: {
                    ResultKt.throwOnFailure(result);
                    Context applicationContext = ((AboutActivity) receiver).getApplicationContext();
                    // The diagnostics object from buildDiagnostics is the job's result; the
                    // activity is used only to reach the application context.
                    return StatusReporter.INSTANCE.buildDiagnostics(applicationContext, (FilterManager) argument);
                }

                case 2: {
                    ResultKt.throwOnFailure(result);
                    Context activity = (Context) receiver;
                    File filesDir = activity.getFilesDir();
                    // Filter files live in files/filters; kind 7 reads the same folder through its
                    // own wrapper and resolveFile.
                    TaggedWrapper store = new TaggedWrapper(new File(filesDir, "filters"));
                    Context applicationContext = activity.getApplicationContext();
                    // The argument string goes unchanged to downloadExternalList, whose return
                    // value is the job's result.
                    return new FilterApiClient(store, new FilterPrefs(applicationContext), null, null, 60).downloadExternalList((String) argument);
                }

                case 3: {
                    ResultKt.throwOnFailure(result);
                    Context applicationContext = ((LicenseActivity) receiver).getApplicationContext();
                    // The "license" preferences file is the one kind 7 reads status, plan, expiry
                    // and key from, so anything activation stores there shows up in the next
                    // filter load.
                    SharedPreferences licensePrefs = applicationContext.getApplicationContext()
                            .getSharedPreferences("license", 0);
                    // A fresh LicenseManager is built per call; kind 4 instead reuses the manager
                    // given as receiver.
                    return new LicenseManager(new FilterPrefs(licensePrefs), new LicenseApi()).activate((String) argument);
                }

                case 4:
                    ResultKt.throwOnFailure(result);
                    return ((LicenseManager) receiver).activate((String) argument);

                case 5: {
                    ResultKt.throwOnFailure(result);
                    Context applicationContext = ((MainActivity) receiver).getApplicationContext();
                    HttpResponseHolder update = (HttpResponseHolder) argument;
                    long expectedSize = update.size;
                    Object outcome;
                    try {
                        File updatesDir = new File(applicationContext.getCacheDir(), "updates");
                        // The mkdirs result is not checked; if the folder is missing, opening the
                        // output stream throws and the outer catch turns that into a null result.
                        updatesDir.mkdirs();
                        // The name is fixed, so each download truncates and overwrites the
                        // previous update.apk.
                        File file = new File(updatesDir, "update.apk");
                        // outcome starts as the file, so the last line returns it when nothing
                        // fails.
                        outcome = file;
                        // For the check below, each byte becomes two hex digits via %02x; a
                        // negative Byte prints as its value plus 256, so -1 gives "ff" and the
                        // 32-byte digest gives 64 lower-case characters.
                        MessageDigest digest = MessageDigest.getInstance("SHA-256");
                        OkHttpClient client = FilterApiClient.defaultClient;
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(update.url);
                        Request request = requestBuilder.build();
                        // execute blocks until the server answers; a network error throws and ends
                        // in the outer catch.
                        Response response = client.newCall(request).execute();
                        boolean successful;
                        try {
                            successful = response.isSuccessful();
                            if (successful) {
                                InputStream input = response.body().byteStream();
                                try {
                                    FileOutputStream output = new FileOutputStream(file);
                                    try {
                                        // read fills up to 64 KiB per pass and returns -1 at end
                                        // of stream, which ends the loop.
                                        byte[] buffer = new byte[65536];
                                        while (true) {
                                            int read = input.read(buffer);
                                            if (read < 0) {
                                                break;
                                            }
                                            // Hashing and writing the same slice keeps the
                                            // checksum equal to the bytes on disk.
                                            digest.update(buffer, 0, read);
                                            output.write(buffer, 0, read);
                                        }
                                    } catch (Throwable e) {
                                        // On failure each resource is closed with the error
                                        // before the rethrow, innermost first: output, then input,
                                        // then response.
                                        CloseableKt.closeFinally(output, e);
                                        throw e;
                                    }
                                    // The normal path closes output, then input, then response,
                                    // the same order as the error path.
                                    output.close();
                                } catch (Throwable e) {
                                    CloseableKt.closeFinally(input, e);
                                    throw e;
                                }
                                input.close();
                            }
                        } catch (Throwable e) {
                            CloseableKt.closeFinally(response, e);
                            throw e;
                        }
                        // The response is closed for both success and failure status before the
                        // result is chosen.
                        response.close();
                        // A non-success status returns null without opening the file.
                        if (!successful) {
                            return null;
                        }
                        // Keep the download only if its SHA-256 and size match the update metadata.
                        String checksum = ArraysKt.joinToString(digest.digest(), "", "", "", -1, "...", (Function1<Byte, CharSequence>) b -> String.format("%02x", b));
                        // String.equals is exact, including letter case, so update.sha256 must be
                        // lower-case hex. An expectedSize of 0 or less skips the size check.
                        if (!checksum.equals(update.sha256) || (expectedSize > 0L && file.length() != expectedSize)) {
                            // A mismatched download is deleted and null is returned directly,
                            // without passing through the outer catch.
                            file.delete();
                            return null;
                        }
                    } catch (Throwable e) {
                        // Any thrown error ends here. A failure outcome is returned as null, never
                        // as a file.
                        outcome = ResultKt.createFailure(e);
                    }
                    // Reached with outcome either the verified file or a failure wrapper from the
                    // catch.
                    return (File) (outcome instanceof Result.Failure ? null : outcome);
                }

                case 6: {
                    ResultKt.throwOnFailure(result);
                    JSONObject report = (JSONObject) argument;
                    Object outcome;
                    try {
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url("https://api.example/v1/report");
                        // The report goes out as the JSONObject's compact string in an
                        // application/json body.
                        String body = report.toString();
                        requestBuilder.method("POST", RequestBody.create(body, MediaType.get("application/json")));
                        Request request = requestBuilder.build();
                        OkHttpClient client = FilterApiClient.defaultClient;
                        Response response = client.newCall(request).execute();
                        try {
                            // Only the status code is used; the body is not read, and closing the
                            // response releases it.
                            if (response.isSuccessful()) {
                                outcome = null;
                            } else {
                                // A failed status gives text such as "HTTP 503".
                                outcome = "HTTP " + response.code();
                            }
                        } catch (Throwable e) {
                            CloseableKt.closeFinally(response, e);
                            throw e;
                        }
                        response.close();
                    } catch (Throwable e) {
                        outcome = ResultKt.createFailure(e);
                    }
                    // The job's result is null on success, or else a message: the exception's
                    // message, or its simple class name when the message is null, e.g.
                    // UnknownHostException.
                    Throwable failure = outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null;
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
                    Unit unit = Unit.INSTANCE;
                    ResultKt.throwOnFailure(result);
                    FilterManager manager = (FilterManager) argument;
                    // Start time for the elapsed milliseconds stored in manager.lastUpdated at the end.
                    long startedAt = System.currentTimeMillis();
                    // The GroupFilter from defaultGroups is asked in the loop below, per filter,
                    // whether its group may load.
                    GroupFilter gate = (GroupFilter) GroupFilter.defaultGroups.getValue();
                    SharedPreferences licensePrefs = manager.context.getApplicationContext()
                            .getSharedPreferences("license", 0);
                    new LicenseApi();
                    Function0 clock = CurrentTimeMillis.CLOCK;
                    String storedStatus = licensePrefs.getString("status", "none");
                    // A stored null still falls back to "none", the same value a missing key
                    // gives.
                    String status = storedStatus == null ? "none" : storedStatus;
                    String plan = licensePrefs.getString("plan", null);
                    long expiresAt = licensePrefs.getLong("expires_at", -1L);
                    // Any negative stored value, including the -1 default for a missing key,
                    // becomes a null expiry.
                    Long expiry = expiresAt >= 0L ? Long.valueOf(expiresAt) : null;
                    long checkedAt = licensePrefs.getLong("checked_at", 0L);
                    String licenseKey = licensePrefs.getString("license_key", null);
                    boolean released = licensePrefs.getBoolean("released", false);
                    // licensed is the grace check at the current clock time; it is passed to the
                    // group gate for every filter and also decides whether external sources are
                    // loaded.
                    boolean licensed = new LicenseState(status, plan, expiry, checkedAt, licenseKey, released)
                            .isWithinGrace(((Number) clock.invoke()).longValue());

                    // Collects every loaded list; nothing is published until the single set at the
                    // end.
                    ArrayList lists = new ArrayList<>();
                    File filesDir = manager.context.getFilesDir();
                    TaggedWrapper store = new TaggedWrapper(new File(filesDir, "filters"));
                    SharedPreferences filterPrefs = manager.context.getSharedPreferences("filters", 0);
                    Set builtInIds = ((Map) GroupFilter.defaultFilters.getValue()).keySet();
                    Iterable storedIds = store.listFileNames();
                    ArrayList downloadedIds = new ArrayList<>();
                    for (Object storedId : storedIds) {
                        // Stored names starting with "ext-" are excluded from the per-filter ids;
                        // the match is case-sensitive.
                        if (!StringsKt.startsWith((String) storedId, "ext-", false)) {
                            downloadedIds.add(storedId);
                        }
                    }
                    // mapCapacity sizes the set for both id sources without rehashing. The set
                    // keeps built-in ids first in map order, then stored ids, and drops
                    // duplicates, so a stored copy of a built-in id loads once.
                    int capacity = MapsKt.mapCapacity(builtInIds.size() + downloadedIds.size());
                    LinkedHashSet filterIds = new LinkedHashSet<>(capacity);
                    filterIds.addAll(builtInIds);
                    filterIds.addAll(downloadedIds);

                    // Each id passes four checks in order: a known group, the gate, the group
                    // switch, and isFilterEnabled with its languages. Failing any of them skips
                    // the id silently.
                    for (String filterId : (LinkedHashSet<String>) filterIds) {
                        String groupKey = "group:".concat(filterId);
                        // A saved "version_group:<id>" value overrides the default group; an id
                        // with neither, such as a stored file absent from the default map and with
                        // no saved group, is skipped.
                        String group = filterPrefs.getString("version_".concat(groupKey), null);
                        if (group == null) {
                            group = (String) ((Map) GroupFilter.defaultFilters.getValue()).get(filterId);
                            if (group == null) {
                                continue;
                            }
                        }
                        if (gate.isAllowed(group, filterId, licensed)) {
                            StatusReporter languageCheck = StatusReporter.INSTANCE;
                            // A group is on unless "group_on_<group>" is saved as false in the
                            // filters preferences.
                            if (manager.context.getSharedPreferences("filters", 0)
                                    .getBoolean("group_on_".concat(group), true)) {
                                Context context = manager.context;
                                String langKey = "lang:".concat(filterId);
                                String storedLanguages = filterPrefs.getString("version_".concat(langKey), null);
                                if (storedLanguages == null) {
                                    storedLanguages = "";
                                }
                                // Languages are a comma-separated saved string; blank parts are
                                // dropped, so "en,,de" gives [en, de] and a missing value gives an
                                // empty list.
                                Iterable languageParts = StringsKt.split(storedLanguages, new char[]{','}, false, 0);
                                ArrayList languages = new ArrayList<>();
                                for (Object language : languageParts) {
                                    if (!StringsKt.isBlank((String) language)) {
                                        languages.add(language);
                                    }
                                }
                                if (languageCheck.isFilterEnabled(context, filterId, languages)) {
                                    HostFilterIndex index = new HostFilterIndex();
                                    // A stored file in files/filters takes precedence over the
                                    // bundled asset filters/<id>.txt.
                                    File filterFile = store.resolveFile(filterId);
                                    Object loaded;
                                    // Any read error here, including a missing asset, is caught,
                                    // so one bad filter leaves the others loading.
                                    try {
                                        BufferedReader reader;
                                        if (filterFile.isFile()) {
                                            reader = new BufferedReader(new InputStreamReader(
                                                    new FileInputStream(filterFile), Charsets.UTF_8), 8192);
                                        } else {
                                            InputStream stream = manager.context.getAssets()
                                                    .open("filters/" + filterId + ".txt");
                                            reader = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8), 8192);
                                        }
                                        try {
                                            // lineSequence is lazy, so the reader must stay open
                                            // until addRules returns.
                                            index.addRules(TextStreamsKt.lineSequence(reader));
                                        } catch (Throwable e) {
                                            CloseableKt.closeFinally(reader, e);
                                            throw e;
                                        }
                                        reader.close();
                                        loaded = unit;
                                    } catch (Throwable e) {
                                        // A failure wraps the exception, and the partly filled
                                        // index is then dropped below.
                                        loaded = ResultKt.createFailure(e);
                                    }
                                    // sortAndDedupe runs only on a successfully read index. The security
                                    // flag is set only for the group named exactly "security".
                                    if (!(loaded instanceof Result.Failure)) {
                                        index.sortAndDedupe();
                                        boolean security = group.equals("security");
                                        lists.add(new FilterList(filterId, group, security, index));
                                    }
                                }
                            }
                        }
                    }

                    // External sources merge into one index that is read only when licensed; an
                    // unlicensed state yields no "external" list.
                    if (licensed) {
                        HostFilterIndex externalIndex = new HostFilterIndex();
                        List sources = SweepUtils.loadExternalFilters(manager.context);
                        ArrayList enabledSources = new ArrayList<>();
                        ListIterator iterator = sources.listIterator(0);
                        while (iterator.hasNext()) {
                            Object source = iterator.next();
                            // Only enabled sources are read; sources without a stored
                            // file are skipped.
                            if (((FilterSource) source).enabled) {
                                enabledSources.add(source);
                            }
                        }
                        int count = enabledSources.size();
                        for (int i = 0; i < count; i++) {
                            Object source = enabledSources.get(i);
                            // Each enabled source resolves its file by externalId inside the same
                            // files/filters folder.
                            File sourceFile = store.resolveFile(((FilterSource) source).externalId());
                            if (!sourceFile.isFile()) {
                                sourceFile = null;
                            }
                            if (sourceFile != null) {
                                BufferedReader reader = new BufferedReader(new InputStreamReader(
                                        new FileInputStream(sourceFile), Charsets.UTF_8), 8192);
                                try {
                                    // Unlike the per-filter loop, a read error here is not caught
                                    // and leaves invokeSuspend without updating manager.rules.
                                    externalIndex.addRules(TextStreamsKt.lineSequence(reader));
                                } catch (Throwable e) {
                                    CloseableKt.closeFinally(reader, e);
                                    throw e;
                                }
                                reader.close();
                            }
                        }
                        externalIndex.sortAndDedupe();
                        externalIndex.sortAndDedupe();
                        int ruleCount = externalIndex.size;
                        // The "external" list is added only when the index holds at least one
                        // block pattern or hash.
                        if (externalIndex.blockPatterns.size() + ruleCount > 0) {
                            lists.add(new FilterList("external", "user", false, externalIndex));
                        }
                    }
                    // The whole new list replaces manager.rules in one set call.
                    manager.rules.set(CollectionsKt.sortedWith(lists, new SortKeyComparator(1)));
                    // Elapsed time: e.g. a start at 1000 and an end at 1250 store 250.
                    manager.lastUpdated = System.currentTimeMillis() - startedAt;
                    return unit;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException from network or file code pass out unwrapped
            // and keep their type.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics erase the cast, so the same throwable object propagates; callers write throw
        // sneakyThrow(...) only to satisfy the compiler.
        throw (T) thrown;
    }
}
