/*
 * A coroutine body with two kinds. Kind 0 calls LicenseManager.release with a key and a seat and
 * returns that result. Kind 1 posts a JSON object to a judge endpoint through the shared
 * FilterApiClient client. It returns the parsed JudgeResult or a localized message built from the
 * ReportTextActivity. The coroutine machinery calls create to get a copy bound to a continuation,
 * then invokeSuspend, and invoke does both steps at once. Network, status and parse failures in
 * kind 1 become message strings rather than exceptions.
 */
package app.license2;

import android.content.Context;

import app.dns.status.FilterApiClient;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import licensing.DeviceSeat;
import licensing.LicenseManager;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import parsing.JudgeResult;

import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.report.ReportTextActivity;

import org.json.JSONObject;

public final class LicenseCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Fixed by the constructor used: the JSON constructor sets 1 and the release constructor sets
     * 0.
     */
    public final int kind;
    public final Object second;
    public final Object third;
    /**
     * Not final because create stores the value it is given here for kind 1; kind 0 keeps the
     * LicenseManager in it.
     */
    public Object first;

    public LicenseCoroutine(JSONObject json, ReportTextActivity activity, Continuation continuation) {
        super(2, continuation);
        this.kind = 1;
        this.second = json;
        this.third = activity;
    }

    public LicenseCoroutine(LicenseManager manager, String key, DeviceSeat seat, Continuation continuation) {
        super(2, continuation);
        this.kind = 0;
        this.first = manager;
        this.second = key;
        this.third = seat;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Continuation create(Object value, Continuation continuation) {
        switch (this.kind) {
            case 0:
                return new LicenseCoroutine((LicenseManager) this.first, (String) this.second, (DeviceSeat) this.third, continuation);
            default:
                LicenseCoroutine licenseCoroutine = new LicenseCoroutine((JSONObject) this.second, (ReportTextActivity) this.third, continuation);
                // Only the kind-1 copy keeps the value passed to create; the kind-0 copy discards
                // it.
                licenseCoroutine.first = value;
                return licenseCoroutine;
        }
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        switch (this.kind) {
            case 0:
                // Both kinds build a fresh instance and run it at once with Unit as the resumed
                // value.
                return ((LicenseCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((LicenseCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Object invokeSuspend(Object previous) {
        int kind = this.kind;
        Object third = this.third;
        Object second = this.second;
        switch (kind) {
            case 0:
                // Rethrows if the resumed value carries a failure; otherwise release is called
                // directly and its return value becomes the coroutine's result.
                ResultKt.throwOnFailure(previous);
                return ((LicenseManager) this.first).release((String) second, (DeviceSeat) third);
            default:
                ResultKt.throwOnFailure(previous);
                JSONObject jsonObject = (JSONObject) second;
                Context context = (ReportTextActivity) third;
                Object result;
                try {
                    Request.Builder builder = new Request.Builder();
                    builder.url("https://api.example/sweep/v1/judge");
                    String body = jsonObject.toString();
                    Intrinsics.checkNotNullExpressionValue(body, "toString(...)");
                    builder.method("POST", RequestBody.create(body, MediaType.get("application/json")));
                    Request request = builder.build();
                    OkHttpClient client = FilterApiClient.defaultClient;
                    // execute blocks the current thread until the response arrives or the call
                    // fails.
                    Response response = client.newCall(request).execute();
                    try {
                        if (response.isSuccessful()) {
                            ResponseBody responseBody = response.body();
                            // A missing body is parsed as an empty string, not skipped.
                            String text = responseBody != null ? responseBody.string() : null;
                            result = JudgeResult.parse(text == null ? "" : text);
                            // An unparseable body yields the judge_failed message with "format" as
                            // its detail.
                            if (result == null) {
                                result = context.getString(R.string.judge_failed, "format");
                                Intrinsics.checkNotNullExpressionValue(result, "getString(...)");
                            }
                        } else {
                            // Status mapping: 503 gives judge_busy, 429 gives judge_limited, and
                            // any other code such as 404 gives judge_failed with the detail "HTTP
                            // 404".
                            int code = response.code();
                            if (code == 503) {
                                result = context.getString(R.string.judge_busy);
                                Intrinsics.checkNotNullExpressionValue(result, "getString(...)");
                            } else if (code == 429) {
                                result = context.getString(R.string.judge_limited);
                                Intrinsics.checkNotNullExpressionValue(result, "getString(...)");
                            } else {
                                result = context.getString(R.string.judge_failed, "HTTP " + code);
                                Intrinsics.checkNotNullExpressionValue(result, "getString(...)");
                            }
                        }
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } catch (Throwable th2) {
                            CloseableKt.closeFinally(response, th);
                            throw th2;
                        }
                    }
                    // On the normal path the response is closed here, after the body has been
                    // fully read.
                    response.close();
                } catch (Throwable error) {
                    result = ResultKt.createFailure(error);
                }
                // The result is now a JudgeResult, a message string or a failure, and only a
                // failure is rewritten below.
                Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                if (failure != null) {
                    String message = failure.getMessage();
                    // A failure without a message falls back to its class's simple name, so a bare
                    // SocketTimeoutException shows as "SocketTimeoutException".
                    if (message == null) {
                        message = failure.getClass().getSimpleName();
                    }
                    result = context.getString(R.string.judge_failed, message);
                    Intrinsics.checkNotNullExpressionValue(result, "getString(...)");
                }
                return result;
        }
    }
}
