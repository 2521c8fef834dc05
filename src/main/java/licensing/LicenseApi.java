/*
 * Sends JSON POST requests to the license server and turns each JSON reply into a ServerAnswer or
 * a SeatsResult. activate and trial build their request bodies and go through post, and postSeats
 * handles seat listing and release. Both of those go through execute, which sends on one shared
 * OkHttpClient, throws IOException on a 5xx status or a missing body, and reads a numeric
 * Retry-After header. A retry_at field in the reply body takes precedence over that header.
 */
package licensing;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import jsonutil.JsonUtilsKt;
import kotlin.Pair;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP calls against the license server.
 *
 * Every function throws when there is no usable answer (offline, broken
 * reply, 5xx); what that means is decided by [LicenseManager].
 *
 * An API error (`ok: false`) is not an exception: it appears as the
 * `error` field of the [ServerAnswer], so it can be told apart from a
 * network failure.
 */
public final class LicenseApi {

	public final OkHttpClient client;

	public LicenseApi() {
		// Every instance uses the single static client, so its connection pool and interceptor are
		// shared.
		client = sharedClient;
	}

	/** Client shared by all instances (10 s and 15 s timeouts). */
	public static final OkHttpClient sharedClient;
	public static final MediaType JSON_TYPE;

	static {
		JSON_TYPE = MediaType.get("application/json");
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(10L, TimeUnit.SECONDS);
		builder.readTimeout(15L, TimeUnit.SECONDS);
		// Added with addInterceptor, so ServerOverride.INSTANCE sees each request before it is
		// sent.
		builder.addInterceptor(app.http.ServerOverride.INSTANCE);
		sharedClient = builder.build();
	}

	/** POST activate. A reply with ok:false is not an exception. */
	public final ServerAnswer activate(String licenseKey, String deviceId)
			throws IOException, JSONException {
		// product, device_name and platform are fixed, and only the key and the device id vary;
		// the key is sent as given, so LicenseManager.activate trims and upper-cases it before
		// calling.
		JSONObject json = new JSONObject()
				.put("license_key", licenseKey)
				.put("product", "sweep")
				.put("device_id", deviceId)
				.put("device_name", "Android")
				.put("platform", "android");
		return this.post("activate", json);
	}

	/** POST trial. */
	public final ServerAnswer trial(String deviceId)
			throws IOException, JSONException {
		JSONObject json = new JSONObject()
				.put("product", "sweep")
				.put("device_id", deviceId)
				.put("platform", "android");
		return this.post("trial", json);
	}

	/** Runs the request; returns the body and the time from a numeric Retry-After header, if any. */
	public final Pair<String, Long> execute(Request request)
			throws IOException {
		Call call = client.newCall(request);
		Response response = call.execute();
		int code = response.code();
		Pair<String, Long> result;
		try {
			// Only a 5xx status throws; a 4xx body is parsed normally, so the server's ok:false
			// error reaches the caller as data.
			if (code >= 500) {
				throw new IOException("HTTP " + code);
			}

            String retryAfterHeader = response.header("Retry-After");
            Number numericRetryAfter;
            Long retryAt;
            // A value that is not a whole number, such as an HTTP date, gives null. Example:
            // Retry-After: 30 at now = 1,000,000 ms gives retryAt = 30 * 1000 + 1,000,000 =
            // 1,030,000.
            if (retryAfterHeader != null && (numericRetryAfter = StringsKt.toLongOrNull(retryAfterHeader)) != null) {
                retryAt = numericRetryAfter.longValue() * 1000 + System.currentTimeMillis();
            } else {
                retryAt = null;
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("empty body");
            }
            String bodyString = body.string();
            result = new Pair<>(bodyString, retryAt);
		} catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(response, e);
            }
        }

		// Reached only on success; the body is already read into a string, so closing here
		// releases the connection.
		response.close();
		return result;
	}

	public final ServerAnswer post(String path, JSONObject body)
			throws IOException, JSONException {
		Request.Builder builder = new Request.Builder();
		builder.url("https://api.example/suite/v1/" + path);
		String json = body.toString();
        RequestBody requestBody = RequestBody.create(json, JSON_TYPE);

        builder.method("POST", requestBody);
		Pair<String, Long> answer = this.execute(builder.build());
		String rawBody = answer.getFirst();
        JSONObject json1 = new JSONObject(rawBody);
		// A missing ok counts as false.
		boolean ok = json1.optBoolean("ok", false);
        String rawStatus = json1.optString("status");
        // optString gives an empty string for an absent key, so blank means absent; plan and
        // reason also treat the literal text null as absent.
        String status = StringsKt.isBlank(rawStatus) ? null : rawStatus;
        String rawPlan = json1.optString("plan");
        String plan = StringsKt.isBlank(rawPlan) || rawPlan.equals("null") ? null : rawPlan;
        Long expiresAt = JsonUtilsKt.optTimestamp(json1.opt("expires_at"));
        String rawError = json1.optString("error");
        String error = StringsKt.isBlank(rawError) ? null : rawError;
        String rawReason = json1.optString("reason");
        String reason = StringsKt.isBlank(rawReason) || rawReason.equals("null") ? null : rawReason;
        Long retryAtOpt = JsonUtilsKt.optTimestamp(json1.opt("retry_at"));
		return new ServerAnswer(
				ok, status, plan, expiresAt, error, reason,
				retryAtOpt != null ? retryAtOpt : answer.getSecond()
		);
	}

	public final SeatsResult postSeats(String path, JSONObject body)
			throws IOException, JSONException {
		Request.Builder builder = new Request.Builder();
		builder.url("https://api.example/suite/v1/" + path);
		String json = body.toString();
        RequestBody requestBody = RequestBody.create(json, JSON_TYPE);
        builder.method("POST", requestBody);
		Pair<String, Long> answer = this.execute(builder.build());
        String rawBody = answer.getFirst();
        Long fallbackRetryAt = answer.getSecond();
		JSONObject response = new JSONObject(rawBody);
		JSONArray devices = response.optJSONArray("devices");
		boolean ok = response.optBoolean("ok", false);
        String rawError = response.optString("error");
        String error = StringsKt.isBlank(rawError) ? null : rawError;
        Long retryAtOpt = JsonUtilsKt.optTimestamp(response.opt("retry_at"));
		Long retryAt = retryAtOpt == null ? fallbackRetryAt : retryAtOpt;
        // Missing counts default to 0, so a reply without them reads the same as zero seats.
        int seats = response.optInt("seats", 0);
        int seatsUsed = response.optInt("seats_used", 0);
        int releasesLeft = response.optInt("releases_left", 0);
        Long releasesResetAt = JsonUtilsKt.optTimestamp(response.opt("releases_reset_at"));
		int deviceCount;
		if (devices != null) {
			deviceCount = devices.length();
		} else {
			deviceCount = 0;
		}

		// Sized to the array length; with no devices array the list is empty, not null.
		ArrayList<DeviceSeat> list = new ArrayList<>(deviceCount);

        for (int i = 0; i < deviceCount; ++i) {
            // getJSONObject and getString throw JSONException for a malformed entry or one without
            // seat, which fails the whole call instead of skipping that entry.
            JSONObject seatJson = devices.getJSONObject(i);
            String seatId = seatJson.getString("seat");
            // An absent platform becomes an empty string here, not null.
            String platform = seatJson.optString("platform");
            Long activatedAt = JsonUtilsKt.optTimestamp(seatJson.opt("activated_at"));
            boolean thisDevice = seatJson.optBoolean("this_device", false);
            list.add(new DeviceSeat(seatId, platform, activatedAt, thisDevice));
        }
		SeatsResult seatsResult = new SeatsResult(ok, error, retryAt, seats, seatsUsed, releasesLeft, releasesResetAt, list);
		return seatsResult;
	}

	public final ServerAnswer trialOrNull() {
		return null;
	}
}
