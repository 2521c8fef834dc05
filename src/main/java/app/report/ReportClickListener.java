package app.report;

import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.k0;

import app.sweep.work.ReportBinding;
import app.text.LinkDetector;
import app.text.StringUtils;

import binding.ConfirmSheetBinding;

import coroutines.Coroutines;

import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.report.ReportTextActivity;

import java.util.regex.Matcher;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import patterns.SmishingPatterns;

/**
 * Mode 0 submits the input text for judging; any other mode builds a report with device details
 * and sends it. Both read the same text field.
 */
public final class ReportClickListener implements View.OnClickListener {
    public final int mode;
    public final ReportTextActivity activity;

    public ReportClickListener(ReportTextActivity reportTextActivity, int mode) {
        this.mode = mode;
        this.activity = reportTextActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        ReportBinding reportBinding;
        try {
            String string;
            int i = this.mode;
            ReportTextActivity reportTextActivity = this.activity;
            switch (i) {
                case 0:

                    reportBinding = reportTextActivity.binding;
                    if (reportBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    String input = ((EditText) reportBinding.textInput).getText().toString();
                    Intrinsics.checkNotNullParameter(input, "text");
                    // Trimming comes before truncating, so whitespace cut from the ends never
                    // counts toward the 2,000 limit.
                    String trimmed = StringUtils.trim(input).toString();
                    int maxLength = 2000;
                    String text = StringUtils.truncate(maxLength, trimmed);
                    JSONObject payload = null;
                    int length = text.length();
                    // Whitespace-only input trims to empty and leaves payload null, which shows
                    // report_text_empty instead of launching.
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
                        ((Button) reportBinding.confirmButton).setEnabled(false);
                        reportBinding = reportTextActivity.binding;
                        if (reportBinding != null) {
                            ((LinearLayout) reportBinding.progressLayout).setVisibility(8);
                            string = reportTextActivity.getString(R.string.judge_running);
                            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                            reportTextActivity.showMessage(string);
                            // The payload carries the text with consent set to true; the last
                            // constructor argument is 0 here and 1 on the report path.
                            Coroutines.launch(k0.e(reportTextActivity), null, new ReportTextCoroutine(reportTextActivity, payload, null, 0), 3);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                    }
                    return;

                default:
                    int marker = ReportTextActivity.INIT_MARKER;
                    LinkDetector linkDetector = SmishingPatterns.linkDetector;
                    reportBinding = reportTextActivity.binding;
                    if (reportBinding != null) {
                        String rawText = ((EditText) reportBinding.textInput).getText().toString();
                        // JSONObject.put with a null value removes the key, so the fallback keeps
                        // os_version present.
                        string = Build.VERSION.RELEASE;
                        if (string == null) {
                            string = "unknown";
                        }
                        Intrinsics.checkNotNullParameter(rawText, "text");
                        String trimmedText = StringUtils.trim(rawText).toString();
                        int maxCommentLength = 2000;
                        String commentText = StringUtils.truncate(maxCommentLength, trimmedText);
                        JSONObject report = null;
                        int commentLength = commentText.length();
                        if (commentLength != 0) {
                            JSONObject reportJson = new JSONObject();
                            LinkDetector detector = SmishingPatterns.linkDetector;
                            detector.getClass();
                            Matcher matcher = detector.pattern.matcher(commentText);
                            Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
                            ConfirmSheetBinding match;
                            // Searching from index 0 and calling find once takes only the first
                            // link in the comment.
                            if (!matcher.find(0)) {
                                match = null;
                            } else {
                                match = new ConfirmSheetBinding(matcher, commentText);
                            }
                            // Report the first link found in the text, or a marker when there is none.
                            String url = "sms:no-link";
                            if (match != null) {
                                String link = ((Matcher) match.matcher).group();
                                Intrinsics.checkNotNullExpressionValue(link, "group(...)");
                                // The link has its own 500-character cap, separate from the 2,000
                                // applied to the comment.
                                url = StringUtils.truncate(500, link);
                            }
                            // The comment is the trimmed, truncated text, the same string the link
                            // was searched in.
                            report = reportJson.put("url", url).put("product", "sweep-smishing").put("version", "0.7.1").put("os", "android").put("os_version", string).put("comment", commentText);
                        }
                        if (report == null) {
                            reportBinding = reportTextActivity.binding;
                            if (reportBinding != null) {
                                ((TextView) reportBinding.errorText).setText(R.string.report_text_empty);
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

                            ((Button) reportBinding.sendButton).setEnabled(false);

                            Coroutines.launch(k0.e(reportTextActivity), null, new ReportTextCoroutine(reportTextActivity, report, null, 1), 3);
                            return;
                        }
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
            }

        } catch (Throwable th) {
            // JSONObject.put declares JSONException; it is rethrown as is, not wrapped, so callers
            // see the original exception.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and checks nothing, so the original throwable is thrown; the
        // return type lets call sites write "throw".
        throw (T) thrown;
    }
}
