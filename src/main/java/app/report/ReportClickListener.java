/*
 * Handles taps on the report screen's two actions, chosen by mode: mode 0 submits the typed text
 * with a consent flag, and any other mode sends it as a report with device details. Both paths
 * read reportInput, trim it and keep at most 2000 characters. An empty result shows a notice;
 * otherwise the path disables its button and launches a ReportTextCoroutine on the activity's
 * lifecycle scope with the built JSON and mode 0 or 1. The activity's binding must be set before
 * any click, or Kotlin's uninitialized-property exception is thrown.
 */
package app.report;

import android.os.Build;
import android.view.View;


import androidx.lifecycle.LifecycleOwnerKt;

import app.sweep.work.ReportBinding;

import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.report.ReportTextActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.json.JSONObject;

import patterns.SmishingPatterns;

public final class ReportClickListener implements View.OnClickListener {
    public final int mode;
    public final ReportTextActivity activity;

    public ReportClickListener(ReportTextActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        ReportBinding reportBinding;
        // JSONObject.put can throw the checked JSONException, and the catch passes every throwable
        // on unchanged through sneakyThrow instead of wrapping it.
        try {
            String string;
            int mode = this.mode;
            ReportTextActivity reportTextActivity = this.activity;
            switch (mode) {
                case 0:

                    reportBinding = reportTextActivity.binding;
                    if (reportBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    String input = reportBinding.reportInput.getText().toString();
                    Intrinsics.checkNotNullParameter(input, "text");
                    String trimmed = StringsKt.trim((CharSequence) input).toString();
                    int maxLength = 2000;
                    // take cuts by length, so a 2500-character entry keeps its first 2000
                    // characters, and a whitespace-only entry is already empty after the trim.
                    String text = StringsKt.take(trimmed, maxLength);
                    JSONObject payload = null;
                    int length = text.length();
                    // An empty result leaves payload null, which sends control to the notice
                    // branch below instead of a request.
                    if (length != 0) {
                        payload = new JSONObject().put("text", text).put("consent", true);
                    }
                    if (payload == null) {
                        string = reportTextActivity.getString(R.string.report_text_empty);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        reportTextActivity.showMessage(string);
                    } else {
                        reportBinding = reportTextActivity.binding;
                        if (reportBinding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        // The button is disabled before the launch, so further taps cannot start
                        // another request through it.
                        reportBinding.reportButton.setEnabled(false);
                        reportBinding = reportTextActivity.binding;
                        if (reportBinding != null) {
                            reportBinding.verdictCard.setVisibility(View.GONE);
                            string = reportTextActivity.getString(R.string.judge_running);
                            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                            reportTextActivity.showMessage(string);
                            // The lifecycle scope cancels the coroutine along with the activity,
                            // and the trailing 0 passes this listener's mode.
                            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(reportTextActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReportTextCoroutine(reportTextActivity, payload, null, 0));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                    }
                    return;

                default:
                    reportBinding = reportTextActivity.binding;
                    if (reportBinding != null) {
                        String rawText = reportBinding.reportInput.getText().toString();
                        string = Build.VERSION.RELEASE;
                        if (string == null) {
                            string = "unknown";
                        }
                        Intrinsics.checkNotNullParameter(rawText, "text");
                        String trimmedText = StringsKt.trim((CharSequence) rawText).toString();
                        int maxCommentLength = 2000;
                        String commentText = StringsKt.take(trimmedText, maxCommentLength);
                        JSONObject report = null;
                        int commentLength = commentText.length();
                        if (commentLength != 0) {
                            JSONObject reportJson = new JSONObject();
                            Regex detector = SmishingPatterns.linkDetector;
                            // The search starts at index 0, so only the first link is used: a
                            // comment with two links reports the first, cut to 500 characters.
                            MatchResult match = detector.find(commentText, 0);
                            // Report the first link found in the text, or a marker when there is none.
                            String url = "sms:no-link";
                            if (match != null) {
                                String link = match.getValue();
                                url = StringsKt.take(link, 500);
                            }
                            // The url is paired with fixed product, version and os fields, the OS
                            // release (or "unknown") and the trimmed comment.
                            report = reportJson.put("url", url).put("product", "sweep-smishing").put("version", "0.7.1").put("os", "android").put("os_version", string).put("comment", commentText);
                        }
                        if (report == null) {
                            reportBinding = reportTextActivity.binding;
                            if (reportBinding != null) {
                                // Unlike mode 0, this path writes the empty-text notice into
                                // sendStatus rather than passing it to showMessage.
                                reportBinding.sendStatus.setText(R.string.report_text_empty);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                        } else {
                            reportBinding = reportTextActivity.binding;
                            if (reportBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }

                            reportBinding.sendButton.setEnabled(false);

                            // The launch matches mode 0 but passes the report JSON and mode 1, and
                            // sendButton stays disabled here.
                            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(reportTextActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReportTextCoroutine(reportTextActivity, report, null, 1));
                            return;
                        }
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
            }

        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it never fails and the original throwable
        // propagates as it is. The RuntimeException return type lets callers write throw
        // sneakyThrow(th).
        throw (T) thrown;
    }
}
