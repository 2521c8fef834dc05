/*
 * Opens a bottom sheet with the details of a tapped log entry and the rule actions that fit it.
 * The entry is taken from the page's list at the tapped position, and the sheet layout is inflated
 * with each required view looked up. Once all are found, the host, verdict, time and filter, app
 * details and buttons are filled in and the sheet is shown. The primary button removes an existing
 * rule, allows a blocked host, or blocks an allowed one, and only a blocked entry gets the report
 * button.
 */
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

public final class LogItemClickListener implements AdapterView.OnItemClickListener {
    public final ActivityLogController page;

    public LogItemClickListener(ActivityLogController page) {
        this.page = page;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        final String detailText;
        ActivityLogController logPage = this.page;
        // position indexes straight into entries, so that list must match what the adapter shows.
        LogEntry logEntry = logPage.entries.get(position);
        final MainActivity mainActivity = logPage.activity;
        final BottomSheetDialog sheet = new BottomSheetDialog(mainActivity);
        View content = LayoutInflater.from(mainActivity).inflate(R.layout.sheet_log_detail, (ViewGroup) null, false);
        // missingId tracks the first required view not found, and any failed lookup falls through
        // to the throw at the end. It starts as appInfo and is advanced to host before that
        // lookup.
        int missingId = R.id.appInfo;
        MaterialButton appInfoButton = (MaterialButton) AppUtils.findDescendantView(content, R.id.appInfo);
        if (appInfoButton != null) {
            TextView detailView = (TextView) AppUtils.findDescendantView(content, R.id.detail);
            if (detailView != null) {
                missingId = R.id.host;
                TextView hostView = (TextView) AppUtils.findDescendantView(content, R.id.host);
                if (hostView != null) {
                    MaterialButton primaryButton = (MaterialButton) AppUtils.findDescendantView(content, R.id.primary);
                    if (primaryButton != null) {
                        MaterialButton secondaryButton = (MaterialButton) AppUtils.findDescendantView(content, R.id.secondary);
                        if (secondaryButton != null) {
                            TextView verdictView = (TextView) AppUtils.findDescendantView(content, R.id.verdict);
                            if (verdictView != null) {
                                // Reached only when all six views exist.
                                sheet.setContentView((LinearLayout) content);
                                final String host = logEntry.host;
                                final String groupId = logEntry.groupId;
                                final String filterId = logEntry.filterId;
                                boolean blocked = logEntry.blocked;
                                hostView.setText(host);
                                // A blocked entry names its group through getGroupLabel, with
                                // groupId passed twice. An allowed entry in group user gets its
                                // own text, and other allowed entries get the generic text.
                                // areEqual accepts a null groupId.
                                verdictView.setText(blocked ? mainActivity.getString(R.string.log_blocked, DomainGroups.getGroupLabel(mainActivity, groupId, groupId)) : Intrinsics.areEqual(groupId, "user") ? mainActivity.getString(R.string.log_allowed_user) : mainActivity.getString(R.string.log_allowed));
                                String company = HostRules.lookup(host);
                                if (company != null) {
                                    // When HostRules returns an owner, the company text is
                                    // prefixed, giving company · verdict.
                                    verdictView.setText(mainActivity.getString(R.string.log_company, company) + " · " + ((Object) verdictView.getText()));
                                }
                                String timestamp = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(logEntry.timeMillis));
                                // An empty filterId shows only the time; otherwise the time and
                                // filterId both go into log_detail.
                                if (filterId.length() == 0) {
                                    detailText = timestamp;
                                } else {
                                    detailText = mainActivity.getString(R.string.log_detail, timestamp, filterId);
                                }
                                detailView.setText(detailText);
                                // Kind 2 with the sheet, handed to the rule listeners below.
                                final SheetAction sheetAction = new SheetAction(logPage, 2, sheet);
                                final String pkg = logEntry.pkg;
                                // The app info button is shown only for entries with a package.
                                // Its text is the details label, a dot, then the app label or the
                                // package.
                                if (pkg != null) {
                                    appInfoButton.setVisibility(View.VISIBLE);
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(mainActivity.getString(R.string.log_app_details));
                                    sb.append(" · ");
                                    Pair appInfo = logPage.findAppInfo(pkg);
                                    String label;
                                    // fall back to the package name when no app label is known
                                    if (appInfo == null || (label = (String) appInfo.getFirst()) == null) {
                                        label = pkg;
                                    }
                                    sb.append(label);
                                    appInfoButton.setText(sb.toString());
                                    // MultiClickListener kind 0 gets the sheet, page and package.
                                    appInfoButton.setOnClickListener(new MultiClickListener(sheet, logPage, pkg, 0));
                                }
                                // An existing rule in either list takes priority over allow and
                                // block. The remove listener gets whitelisted to know whether the
                                // rule is in the whitelist or the blocklist.
                                final boolean whitelisted = FilterListKind.WHITELIST.matchesDomain(mainActivity, host);
                                final boolean blocklisted = FilterListKind.BLOCKLIST.matchesDomain(mainActivity, host);
                                // Both lists are checked before the blocked flag, so a host with a
                                // rule in either list always offers remove.
                                if (whitelisted || blocklisted) {
                                    primaryButton.setIconResource(R.drawable.ic_trash);
                                    primaryButton.setText(R.string.log_remove_rule);
                                    primaryButton.setOnClickListener(new RemoveRuleClickListener(whitelisted, logPage, sheetAction, logEntry));
                                } else if (blocked) {
                                    // Blocked with no rule: allow through AddRuleClickListener
                                    // kind 0, and the report button is shown, bound to
                                    // DeviceActionClick kind 3.
                                    primaryButton.setIconResource(R.drawable.ic_check);
                                    primaryButton.setText(R.string.log_allow);
                                    primaryButton.setOnClickListener(new AddRuleClickListener(logPage, logEntry, sheetAction, 0));
                                    secondaryButton.setVisibility(View.VISIBLE);
                                    secondaryButton.setText(R.string.log_report);
                                    secondaryButton.setOnClickListener(new DeviceActionClick(logPage, 3, logEntry));
                                } else {
                                    // Allowed with no rule: block through AddRuleClickListener
                                    // kind 1; the secondary button keeps its layout state.
                                    primaryButton.setIconResource(R.drawable.ic_shield_ban);
                                    primaryButton.setText(R.string.log_block);
                                    primaryButton.setOnClickListener(new AddRuleClickListener(logPage, logEntry, sheetAction, 1));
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
        // getResourceName turns the missing id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(content.getResources().getResourceName(missingId)));
    }
}
