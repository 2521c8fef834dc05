package app.license2;

import android.content.Context;

import app.AppUtils;
import app.dns.status.FilterApiClient;
import app.license.CharMatchers;
import app.license3.DeviceInfo;
import app.license3.LicenseClient;
import app.sweep.work.Closeables;
import app.ui.handlers.SettingsPanel;

import net.eltaria.CallExecutor;
import continuations.Continuation;
import core.ResultHolder;
import core.Unit;
import coroutines.CoroutineScope;
import functions.CoroutineFunction;
import http.HttpClient;
import http.Response;
import http.ResponseBody;
import intrinsics.Intrinsics;
import lambdas.SuspendLambda;
import parsing.JudgeResult;
import parsing.MediaTypeParser;
import requests.Request;

import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.report.ReportTextActivity;

import org.json.JSONObject;

public final class LicenseCoroutine extends SuspendLambda implements CoroutineFunction {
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

    public LicenseCoroutine(LicenseClient licenseClient, String str, DeviceInfo deviceInfo, Continuation continuation) {
        super(2, continuation);
        this.kind = 0;
        this.first = licenseClient;
        this.second = str;
        this.third = deviceInfo;
    }

    @Override // lambdas.SuspendLambda
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.kind) {
            case 0:
                return new LicenseCoroutine((LicenseClient) this.first, (String) this.second, (DeviceInfo) this.third, continuation);
            default:
                LicenseCoroutine licenseCoroutine = new LicenseCoroutine((JSONObject) this.second, (ReportTextActivity) this.third, continuation);
                licenseCoroutine.first = obj;
                return licenseCoroutine;
        }
    }

    @Override // functions.CoroutineFunction
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return ((LicenseCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((LicenseCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override // lambdas.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        int i = this.kind;
        Object obj3 = this.third;
        Object obj2 = this.second;
        switch (i) {
            case 0:
                AppUtils.throwIfFailed(obj);
                return ((LicenseClient) this.first).getLicenseStatus((String) obj2, (DeviceInfo) obj3);
            default:
                AppUtils.throwIfFailed(obj);
                JSONObject jsonObject = (JSONObject) obj2;
                Context context = (ReportTextActivity) obj3;
                Object result;
                try {
                    SettingsPanel createRequest = new SettingsPanel();
                    createRequest.url("https://api.example/sweep/v1/judge");
                    String body = jsonObject.toString();
                    Intrinsics.checkNotNullExpressionValue(body, "toString(...)");
                    createRequest.setMethod("POST", CharMatchers.toRequestBody(body, MediaTypeParser.parse("application/json")));
                    Request request = createRequest.build();
                    HttpClient httpClient = FilterApiClient.defaultClient;
                    Response executeResponse = new CallExecutor(httpClient, request).execute();
                    try {
                        if (executeResponse.isSuccessful()) {
                            ResponseBody responseBody = executeResponse.body;
                            String text = responseBody != null ? responseBody.string() : null;
                            result = JudgeResult.parse(text == null ? "" : text);
                            if (result == null) {
                                result = context.getString(R.string.judge_failed, "format");
                                Intrinsics.checkNotNullExpressionValue(result, "getString(...)");
                            }
                        } else {
                            int i2 = executeResponse.code;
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
                            Closeables.closeFinally(executeResponse, th);
                            throw th2;
                        }
                    }
                    executeResponse.close();
                } catch (Throwable th4) {
                    result = AppUtils.toFailure(th4);
                }
                Throwable exceptionOrNull = ResultHolder.exceptionOrNull(result);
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
