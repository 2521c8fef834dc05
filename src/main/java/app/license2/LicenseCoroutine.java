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
    public final int kind;
    public final Object second;
    public final Object third;
    public Object first;

    public LicenseCoroutine(JSONObject jSONObject, ReportTextActivity reportTextActivity, Continuation continuation) {
        super(2, continuation);
        this.kind = 1;
        this.second = jSONObject;
        this.third = reportTextActivity;
    }

    public LicenseCoroutine(LicenseManager licenseClient, String str, DeviceSeat deviceInfo, Continuation continuation) {
        super(2, continuation);
        this.kind = 0;
        this.first = licenseClient;
        this.second = str;
        this.third = deviceInfo;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.kind) {
            case 0:
                return new LicenseCoroutine((LicenseManager) this.first, (String) this.second, (DeviceSeat) this.third, continuation);
            default:
                LicenseCoroutine licenseCoroutine = new LicenseCoroutine((JSONObject) this.second, (ReportTextActivity) this.third, continuation);
                licenseCoroutine.first = obj;
                return licenseCoroutine;
        }
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return ((LicenseCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((LicenseCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        int i = this.kind;
        Object obj3 = this.third;
        Object obj2 = this.second;
        switch (i) {
            case 0:
                ResultKt.throwOnFailure(obj);
                return ((LicenseManager) this.first).release((String) obj2, (DeviceSeat) obj3);
            default:
                ResultKt.throwOnFailure(obj);
                JSONObject jsonObject = (JSONObject) obj2;
                Context context = (ReportTextActivity) obj3;
                Object result;
                try {
                    Request.Builder createRequest = new Request.Builder();
                    createRequest.url("https://api.example/sweep/v1/judge");
                    String body = jsonObject.toString();
                    Intrinsics.checkNotNullExpressionValue(body, "toString(...)");
                    createRequest.method("POST", RequestBody.create(body, MediaType.get("application/json")));
                    Request request = createRequest.build();
                    OkHttpClient httpClient = FilterApiClient.defaultClient;
                    Response executeResponse = httpClient.newCall(request).execute();
                    try {
                        if (executeResponse.isSuccessful()) {
                            ResponseBody responseBody = executeResponse.body();
                            String text = responseBody != null ? responseBody.string() : null;
                            result = JudgeResult.parse(text == null ? "" : text);
                            if (result == null) {
                                result = context.getString(R.string.judge_failed, "format");
                                Intrinsics.checkNotNullExpressionValue(result, "getString(...)");
                            }
                        } else {
                            int i2 = executeResponse.code();
                            if (i2 == 503) {
                                result = context.getString(R.string.judge_busy);
                                Intrinsics.checkNotNullExpressionValue(result, "getString(...)");
                            } else if (i2 == 429) {
                                result = context.getString(R.string.judge_limited);
                                Intrinsics.checkNotNullExpressionValue(result, "getString(...)");
                            } else {
                                result = context.getString(R.string.judge_failed, "HTTP " + i2);
                                Intrinsics.checkNotNullExpressionValue(result, "getString(...)");
                            }
                        }
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } catch (Throwable th2) {
                            CloseableKt.closeFinally(executeResponse, th);
                            throw th2;
                        }
                    }
                    executeResponse.close();
                } catch (Throwable th4) {
                    result = ResultKt.createFailure(th4);
                }
                Throwable exceptionOrNull = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                if (exceptionOrNull != null) {
                    String message = exceptionOrNull.getMessage();
                    if (message == null) {
                        message = exceptionOrNull.getClass().getSimpleName();
                    }
                    result = context.getString(R.string.judge_failed, message);
                    Intrinsics.checkNotNullExpressionValue(result, "getString(...)");
                }
                return result;
        }
    }
}
