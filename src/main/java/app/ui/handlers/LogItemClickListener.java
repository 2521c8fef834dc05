package app.ui.handlers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import actions.SheetAction;
import activitylog.ActivityLogController;
import app.AppUtils;
import app.filter.HostRules;
import app.filter.LogEntry;
import app.ui.DomainGroups;
import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.main.MainActivity;
import kotlin.Pair;
import app.dns.status.FilterListKind;
import kotlin.jvm.internal.Intrinsics;
import app.ui.support.DeviceActionClick;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Opens a bottom sheet with details and rule actions for the clicked log entry.
 */
public final class LogItemClickListener implements AdapterView.OnItemClickListener {
    public final ActivityLogController page;

    public LogItemClickListener(ActivityLogController logPage) {
        this.page = logPage;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        final String str;
        ActivityLogController logPage = this.page;
        // position must index logPage.entries in the same order the adapter shows them, or the
        // sheet describes another entry.
        LogEntry logEntry = (LogEntry) ((List) logPage.entries).get(position);
        final MainActivity mainActivity = (MainActivity) logPage.activity;
        final BottomSheetDialog sheet = new BottomSheetDialog(mainActivity);
        View inflate = LayoutInflater.from(mainActivity).inflate(R.layout.sheet_log_detail, (ViewGroup) null, false);
        // missingId holds the id reported if a required view lookup fails. It starts at appInfo,
        // is moved to host before that lookup, and is set in each failure branch below.
        int missingId = R.id.appInfo;
        MaterialButton materialButton = (MaterialButton) AppUtils.findDescendantView(inflate, R.id.appInfo);
        if (materialButton != null) {
            TextView textView = (TextView) AppUtils.findDescendantView(inflate, R.id.detail);
            if (textView != null) {
                missingId = R.id.host;
                TextView textView2 = (TextView) AppUtils.findDescendantView(inflate, R.id.host);
                if (textView2 != null) {
                    MaterialButton materialButton2 = (MaterialButton) AppUtils.findDescendantView(inflate, R.id.primary);
                    if (materialButton2 != null) {
                        MaterialButton materialButton3 = (MaterialButton) AppUtils.findDescendantView(inflate, R.id.secondary);
                        if (materialButton3 != null) {
                            TextView textView3 = (TextView) AppUtils.findDescendantView(inflate, R.id.verdict);
                            if (textView3 != null) {
                                sheet.setContentView((LinearLayout) inflate);
                                final String str2 = logEntry.host;
                                final String str3 = logEntry.groupId;
                                final String str4 = logEntry.filterId;
                                boolean z = logEntry.blocked;
                                textView2.setText(str2);
                                // Blocked entries name the group, passing groupId as both id and
                                // fallback label. Allowed entries in group "user" get their own
                                // text. All other allowed entries get the generic text.
                                textView3.setText(z ? mainActivity.getString(R.string.log_blocked, DomainGroups.getGroupLabel(mainActivity, str3, str3)) : Intrinsics.areEqual(str3, "user") ? mainActivity.getString(R.string.log_allowed_user) : mainActivity.getString(R.string.log_allowed));
                                String company = HostRules.lookup(str2);
                                if (company != null) {
                                    // The company, when known, is put in front of the verdict with
                                    // the same " · " separator.
                                    textView3.setText(mainActivity.getString(R.string.log_company, company) + " · " + ((Object) textView3.getText()));
                                }
                                // Both date and time use DateFormat.MEDIUM (2).
                                String format = DateFormat.getDateTimeInstance(2, 2).format(new Date(logEntry.timeMillis));
                                // An empty filterId shows only the timestamp. filterId must be
                                // non-null here, or length() throws.
                                if (str4.length() == 0) {
                                    str = format;
                                } else {
                                    str = mainActivity.getString(R.string.log_detail, format, str4);
                                }
                                textView.setText(str);
                                // One SheetAction wraps this sheet and is shared by every rule
                                // listener below.
                                final SheetAction sheetAction = new SheetAction(logPage, 2, sheet);
                                final String str5 = logEntry.pkg;
                                // The app button is shown only for entries that carry a package.
                                // Without a label it falls back to the package name.
                                if (str5 != null) {
                                    materialButton.setVisibility(0);
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(mainActivity.getString(R.string.log_app_details));
                                    sb.append(" · ");
                                    Pair appInfo = logPage.findAppInfo(str5);
                                    String label;
                                    // fall back to the package name when no app label is known
                                    if (appInfo == null || (label = (String) appInfo.getFirst()) == null) {
                                        label = str5;
                                    }
                                    sb.append(label);
                                    materialButton.setText(sb.toString());
                                    materialButton.setOnClickListener(new MultiClickListener(sheet, logPage, str5, 0));
                                }
                                // An existing rule in either list takes priority over allow and
                                // block. The remove listener gets d to know whether the rule is in
                                // the whitelist or the blocklist.
                                final boolean d = FilterListKind.WHITELIST.matchesDomain(mainActivity, str2);
                                final boolean d2 = FilterListKind.BLOCKLIST.matchesDomain(mainActivity, str2);
                                if (d || d2) {
                                    materialButton2.setIconResource(R.drawable.ic_trash);
                                    materialButton2.setText(R.string.log_remove_rule);
                                    materialButton2.setOnClickListener(new RemoveRuleClickListener(d, logPage, sheetAction, logEntry));
                                } else if (z) {
                                    materialButton2.setIconResource(R.drawable.ic_check);
                                    materialButton2.setText(R.string.log_allow);
                                    materialButton2.setOnClickListener(new AddRuleClickListener(logPage, logEntry, sheetAction, 0));
                                    materialButton3.setVisibility(0);
                                    materialButton3.setText(R.string.log_report);
                                    materialButton3.setOnClickListener(new DeviceActionClick(logPage, 3, logEntry));
                                } else {
                                    materialButton2.setIconResource(R.drawable.ic_shield_ban);
                                    materialButton2.setText(R.string.log_block);
                                    materialButton2.setOnClickListener(new AddRuleClickListener(logPage, logEntry, sheetAction, 1));
                                }
                                sheet.show();
                                return;
                            }
                            missingId = R.id.verdict;
                        } else {
                            missingId = R.id.secondary;
                        }
                    } else {
                        missingId = R.id.primary;
                    }
                }
            } else {
                missingId = R.id.detail;
            }
        }
        // Reached only when a lookup failed. The message names the missing view's resource.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }
}
