package app.dns.status;

import app.builders.RemoteFilterList;
import app.collections.ArrayUtils;
import app.functions.Consumer;
import app.http.HttpClient;
import app.http.HttpClientBuilder;
import app.http.HttpResponse;
import app.http.HttpResponseBody;
import app.httputil.Strings;
import app.lambdas.LambdaAdapter;
import app.request.HttpRequest;
import app.sweep.work.SweepUtils;
import app.text.Encodings;
import app.text.StringUtils;
import app.ui.handlers.SettingsPanel;
import app.ui.handlers.WorkContainer;
import app.ui2.TaggedWrapper;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import net.eltaria.CallExecutor;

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
    public final FilterPrefs dispatcher;
    public final String baseUrl;
    public final HttpClient client;
    public final String query;
    public final Consumer policy;
    public static final HttpClient defaultClient;

    /** Bits of defaultsMask select the default query (0x10) and the default policy (0x20). */
    public FilterApiClient(TaggedWrapper store, FilterPrefs dispatcher, String query, WorkContainer policyOverride, int defaultsMask) {
        Consumer givenPolicy = policyOverride;
        if ((defaultsMask & 0x10) != 0) {
            query = "";
        }
        Consumer policy = (defaultsMask & 0x20) != 0 ? new LambdaAdapter(12) : givenPolicy;
        Intrinsics.checkNotNullParameter(defaultClient, "client");
        Intrinsics.checkNotNullParameter(query, "query");
        this.store = store;
        this.dispatcher = dispatcher;
        this.baseUrl = "https://filter-service.example";
        this.client = defaultClient;
        this.query = query;
        this.policy = policy;
    }

    /** GETs the given URL and returns the response body. */
    public final byte[] fetchBytes(String path) throws IOException {
        SettingsPanel builder = new SettingsPanel();
        builder.setUrl(path);
        builder.setMethod("GET", null);
        HttpRequest request = builder.buildRequest();
        HttpResponse response = new CallExecutor(client, request).execute();
        byte[] bytes;
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code + " for " + path);
            }
            HttpResponseBody body = response.body;
            if (body == null) throw new IOException("empty body for " + path);
            bytes = body.bytes();
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                SweepUtils.closeWithSuppressed(response, e);
            }
        }
        response.close();
        return bytes;
    }

    /** Fetches filters/download-uris and maps each key to its download info. */
    public final LinkedHashMap fetchDownloadUris() throws IOException, JSONException {
        JSONObject json = new JSONObject(fetchText("filters/download-uris"));
        LinkedHashMap result = new LinkedHashMap();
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
            if (StringUtils.isBlank(sha256)) sha256 = null;
            result.put(key, new DownloadInfo(url, version, sha256));
        }
        return result;
    }

    public final RemoteFilterList fetchFilters() throws IOException, JSONException {
        JSONArray array = new JSONArray(fetchText("filters"));
        RemoteFilterList result = new RemoteFilterList(10);
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject obj = array.getJSONObject(i);
            String id = obj.getString("id");
            Intrinsics.checkNotNullExpressionValue(id, "getString(...)");
            String optString = obj.optString("name", obj.getString("id"));
            Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
            String version = obj.getString("version");
            Intrinsics.checkNotNullExpressionValue(version, "getString(...)");
            String optString2 = obj.optString("type", "network");
            Intrinsics.checkNotNullExpressionValue(optString2, "optString(...)");
            boolean optBoolean = obj.optBoolean("isDefault", false);
            String optString3 = obj.optString("groupId", "");
            Intrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
            JSONArray optJSONArray = obj.optJSONArray("languages");
            List listOf;
            if (optJSONArray != null) {
                int length2 = optJSONArray.length();
                ArrayList arrayList = new ArrayList(length2);
                for (int i2 = 0; i2 < length2; i2++) {
                    arrayList.add(optJSONArray.getString(i2));
                }
                listOf = arrayList;
            } else {
                listOf = null;
            }
            if (listOf == null) listOf = EmptyList.INSTANCE;
            result.add(new RemoteFilter(
                id, optString, version, 
                optString2, optBoolean, optString3, 
                listOf
            ));
        }
        return SweepUtils.freezeList(result);
    }

    public final String fetchText(String path) throws IOException {
        return new String(fetchBytes(this.baseUrl + "/sweep/v1/" + path + this.query), Encodings.CHARSET);
    }

    public final boolean verifyDownload(String path) {
        try {
            byte[] bytes;
            try {
                bytes = fetchBytes(path);
            } catch (Exception e) {
                return false;
            }
            byte[] bytes2 = path.getBytes(Encodings.CHARSET);
            Intrinsics.checkNotNullExpressionValue(bytes2, "getBytes(...)");
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes2);
            Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
            String name = "ext-".concat(StringUtils.truncate(16, ArrayUtils.joinToString(digest, new LambdaAdapter(11))));
            return store.writeVerifiedFile(bytes, name, null);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /** Rethrows any throwable, checked ones included, without declaring it. */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        HttpClientBuilder builder = new HttpClientBuilder();
        TimeUnit unit = TimeUnit.SECONDS;
        Intrinsics.checkNotNullParameter(unit, "unit");
        builder.connectTimeout = Strings.duration(10L);
        Intrinsics.checkNotNullParameter(unit, "unit");
        builder.readTimeout = Strings.duration(30L);
        defaultClient = new HttpClient(builder);
    }
}
