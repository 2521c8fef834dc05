/*
 * Talks to the filter service over HTTP. fetchBytes performs a blocking GET and returns the whole
 * body, and fetchText prefixes the service path and decodes that body as UTF-8. fetchFilters and
 * fetchDownloadUris parse the returned JSON into RemoteFilter and DownloadInfo values.
 * downloadExternalList fetches an arbitrary URL directly and hands the bytes to the store under a
 * name derived from that URL. Every request goes through one shared OkHttpClient built in the
 * static initializer.
 */
package app.dns.status;

import app.ui2.TaggedWrapper;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the filter catalog and filter data from the filter API.
 */
public final class FilterApiClient {
    public final TaggedWrapper store;
    public final FilterPrefs prefs;
    public final String baseUrl;
    /**
     * Always the shared defaultClient; the constructor takes no client argument.
     */
    public final OkHttpClient client;
    /**
     * Appended verbatim after every catalog path in fetchText, with no separator added.
     */
    public final String query;
    public final Function1<RemoteFilter, Boolean> policy;
    /**
     * Built once when the class loads and shared by every instance.
     */
    public static final OkHttpClient defaultClient;

    /** Bits of defaultsMask select the default query (0x10) and the default policy (0x20). */
    public FilterApiClient(TaggedWrapper store, FilterPrefs prefs, String query, Function1<RemoteFilter, Boolean> policyOverride, int defaultsMask) {
        Function1<RemoteFilter, Boolean> givenPolicy = policyOverride;
        // Bit 0x10 replaces whatever query was passed with the default one.
        if ((defaultsMask & 0x10) != 0) {
            query = "";
        }
        // The default policy lets every filter through.
        Function1<RemoteFilter, Boolean> policy = (defaultsMask & 0x20) != 0 ? filter -> Boolean.TRUE : givenPolicy;
        Intrinsics.checkNotNullParameter(defaultClient, "client");
        Intrinsics.checkNotNullParameter(query, "query");
        this.store = store;
        this.prefs = prefs;
        this.baseUrl = "https://filter-service.example";
        this.client = defaultClient;
        this.query = query;
        this.policy = policy;
    }

    /** GETs the given URL and returns the response body. */
    public final byte[] fetchBytes(String url) throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.method("GET", null);
        Request request = builder.build();
        // The call runs synchronously on the calling thread, bounded by the connect and read
        // timeouts set in the static initializer.
        Response response = client.newCall(request).execute();
        byte[] bytes;
        try {
            // Any status outside 200-299 becomes an IOException that names the code and the URL,
            // e.g. "HTTP 404 for" followed by the URL.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            if (body == null) throw new IOException("empty body for " + url);
            // The entire body is read into memory at once.
            bytes = body.bytes();
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                // On any failure the response is closed before the throwable propagates; if
                // closing also fails, that error is attached as suppressed.
                CloseableKt.closeFinally(response, e);
            }
        }
        // On the success path the response is closed only after the bytes have been copied out.
        response.close();
        return bytes;
    }

    /** Fetches filters/download-uris and maps each key to its download info. */
    public final LinkedHashMap<String, DownloadInfo> fetchDownloadUris() throws IOException, JSONException {
        // The body must be a JSON object keyed by filter; each value needs string url and version
        // fields, or getString throws JSONException and the whole call fails with no partial map.
        JSONObject json = new JSONObject(fetchText("filters/download-uris"));
        LinkedHashMap<String, DownloadInfo> result = new LinkedHashMap<>();
        Iterator keys = json.keys();
        Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
        while (keys.hasNext()) {
            String key = (String) keys.next();
            JSONObject obj = json.getJSONObject(key);
            String url = obj.getString("url");
            Intrinsics.checkNotNullExpressionValue(url, "getString(...)");
            String version = obj.getString("version");
            Intrinsics.checkNotNullExpressionValue(version, "getString(...)");
            String sha256 = obj.optString("sha256");
            Intrinsics.checkNotNull(sha256);
            // A missing or blank sha256 is stored as null.
            if (StringsKt.isBlank(sha256)) sha256 = null;
            // Keys keep the order in which the JSON object's iterator returns them.
            result.put(key, new DownloadInfo(url, version, sha256));
        }
        return result;
    }

    public final List<RemoteFilter> fetchFilters() throws IOException, JSONException {
        JSONArray array = new JSONArray(fetchText("filters"));
        // Entries are collected into a list builder, which build() returns read-only.
        List<RemoteFilter> result = CollectionsKt.createListBuilder(10);
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject obj = array.getJSONObject(i);
            // id and version are required; a missing one throws JSONException and ends the call.
            // name falls back to id, type to network, isDefault to false and groupId to its
            // default.
            String id = obj.getString("id");
            Intrinsics.checkNotNullExpressionValue(id, "getString(...)");
            String name = obj.optString("name", obj.getString("id"));
            Intrinsics.checkNotNullExpressionValue(name, "optString(...)");
            String version = obj.getString("version");
            Intrinsics.checkNotNullExpressionValue(version, "getString(...)");
            String type = obj.optString("type", "network");
            Intrinsics.checkNotNullExpressionValue(type, "optString(...)");
            boolean isDefault = obj.optBoolean("isDefault", false);
            String groupId = obj.optString("groupId", "");
            Intrinsics.checkNotNullExpressionValue(groupId, "optString(...)");
            JSONArray languagesArray = obj.optJSONArray("languages");
            List languages;
            if (languagesArray != null) {
                int languageCount = languagesArray.length();
                ArrayList languageList = new ArrayList(languageCount);
                for (int i2 = 0; i2 < languageCount; i2++) {
                    languageList.add(languagesArray.getString(i2));
                }
                languages = languageList;
            } else {
                languages = null;
            }
            // An absent languages array becomes the shared empty list, so languages is never null.
            if (languages == null) languages = EmptyList.INSTANCE;
            result.add(new RemoteFilter(
                id, name, version, 
                type, isDefault, groupId, 
                languages
            ));
        }
        return CollectionsKt.build(result);
    }

    public final String fetchText(String path) throws IOException {
        // The address is the base URL, then "/sweep/v1/", then path, then query; for path filters
        // it ends in /sweep/v1/filters followed by the query.
        return new String(fetchBytes(this.baseUrl + "/sweep/v1/" + path + this.query), Charsets.UTF_8);
    }

    /**
     * Downloads a user-added list and stores it, unchecked, as "ext-" followed by the first 16 hex
     * digits of its URL's SHA-256; false when the download or the write fails.
     */
    public final boolean downloadExternalList(String url) {
        try {
            byte[] bytes;
            try {
                bytes = fetchBytes(url);
            } catch (Exception e) {
                // Any exception from the download, an HTTP error status included, yields false
                // here; failures after this point are not caught by this block.
                return false;
            }
            byte[] urlBytes = url.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(urlBytes, "getBytes(...)");
            // The name is hashed from the URL, not from the content, so the same URL always yields
            // the same stored name.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(urlBytes);
            Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
            // Each digest byte becomes two lowercase hex digits; keeping 16 characters means the
            // first 8 bytes are used, giving ext- plus 16 hex digits.
            String name = "ext-".concat(StringsKt.take(ArraysKt.joinToString(digest, "", "", "", -1, "...", (Function1<Byte, CharSequence>) b -> String.format("%02x", b)), 16));
            return store.writeVerifiedFile(bytes, name, null);
        } catch (Throwable t) {
            // Anything thrown while hashing or writing is rethrown as it is, even though the
            // method declares no exceptions.
            throw rethrowUnchecked(t);
        }
    }

    /** Rethrows any throwable, checked ones included, without declaring it. */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown without
        // wrapping, and the declared return value is never produced.
        throw (T) thrown;
    }

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        Intrinsics.checkNotNullParameter(unit, "unit");
        // Connecting gives up after 10 seconds, and a read gives up after 30 seconds without data.
        builder.connectTimeout(10L, unit);
        Intrinsics.checkNotNullParameter(unit, "unit");
        builder.readTimeout(30L, unit);
        // ServerOverride is added as an application interceptor, so it sees every request made
        // through this client, external list downloads included.
        builder.addInterceptor(app.http.ServerOverride.INSTANCE);
        defaultClient = builder.build();
    }
}
