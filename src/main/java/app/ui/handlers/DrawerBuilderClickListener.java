/*
 * Handles clicks on main-screen controls, each kind doing one job on the MainContext's activity.
 * Kind 0 rebuilds the whole navigation drawer (header, license card, grouped rows) and then opens
 * it. Kind 1 starts or stops the tunnel from its current state, and kind 2 opens the app list.
 * Kind 3 shows the updates page and begins a check, and any other kind shows a pause menu on the
 * clicked view. The license card reads the license preferences on every open, so it reflects the
 * state at click time.
 */
package app.ui.handlers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.button.MaterialButton;

import bridge.JNIBridge;
import callbacks.ActionCallback;
import kotlin.NoWhenBranchMatchedException;
import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.main.MainActivity;
import io.evlenex.sweep.ui.protection.AppsActivity;
import io.evlenex.sweep.vpn.SweepVpnService;
import app.main.MainContext;
import app.main.Page;
import licensing.LicenseState;
import licensing.LicenseStatus;
import app.sweep.work.SweepUtils;
import app.ui2.TooltipWindow;

public final class DrawerBuilderClickListener implements View.OnClickListener {
    public final int kind;
    public final MainContext screen;

    public DrawerBuilderClickListener(MainContext screen, int kind) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        MainContext mainContext = this.screen;
        switch (this.kind) {
            case 0: {
                // rebuild the drawer contents, then open it
                MainActivity mainActivity = mainContext.activity;
                TooltipWindow binding = mainActivity.binding;
                LinearLayout drawer = (LinearLayout) binding.messageView;
                // The drawer is refilled on every click, so clearing first keeps each open from
                // appending a second copy of every view.
                drawer.removeAllViews();
                LinearLayout header = new LinearLayout(mainActivity);
                header.setGravity(Gravity.CENTER);
                // The header is a centered row holding the 28 by 28 launcher icon and the app
                // name, with 25 above and below, all sizes passed through dpToPx.
                header.setPadding(0, SweepUtils.dpToPx(mainActivity, 25), 0, SweepUtils.dpToPx(mainActivity, 25));
                ImageView logo = new ImageView(mainActivity);
                logo.setImageResource(R.mipmap.ic_launcher);
                header.addView(logo, new LinearLayout.LayoutParams(SweepUtils.dpToPx(mainActivity, 28), SweepUtils.dpToPx(mainActivity, 28)));
                TextView appName = new TextView(mainActivity);
                appName.setText(R.string.app_name);
                appName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
                appName.setTextColor(ContextCompat.getColor(mainActivity, R.color.az_ink));
                ViewGroup.MarginLayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                nameParams.setMarginStart(SweepUtils.dpToPx(mainActivity, 12));
                header.addView(appName, nameParams);
                drawer.addView(header);
                // This divider passes 0 as its last argument; the dividers between sections below
                // pass dpToPx of 18 instead.
                SweepUtils.addDivider(drawer, mainActivity, 0);
                LinearLayout licenseCard = new LinearLayout(mainActivity);
                licenseCard.setOrientation(LinearLayout.VERTICAL);
                licenseCard.setGravity(Gravity.CENTER_HORIZONTAL);
                licenseCard.setBackgroundResource(R.drawable.bg_group);
                licenseCard.setPadding(SweepUtils.dpToPx(mainActivity, 16), SweepUtils.dpToPx(mainActivity, 24), SweepUtils.dpToPx(mainActivity, 16), SweepUtils.dpToPx(mainActivity, 23));
                TextView licenseTitle = new TextView(mainActivity);
                // Mode 0 is Context.MODE_PRIVATE. Each key has a fallback when absent: status
                // none, plan and key null, expiry -1, checked time 0, released false.
                SharedPreferences sharedPreferences = mainActivity.getApplicationContext().getSharedPreferences("license", 0);
                String status = sharedPreferences.getString("status", "none");
                // Treats a null status like an absent one, so status is never null in the equals
                // checks below.
                if (status == null) {
                    status = "none";
                }
                String plan = sharedPreferences.getString("plan", null);
                long expiresAt = sharedPreferences.getLong("expires_at", -1L);
                // Any negative stored expiry, the -1 default included, becomes a null expiry in
                // LicenseState.
                Long expiry = expiresAt >= 0L ? Long.valueOf(expiresAt) : null;
                long checkedAt = sharedPreferences.getLong("checked_at", 0L);
                String licenseKey = sharedPreferences.getString("license_key", null);
                boolean released = sharedPreferences.getBoolean("released", false);
                LicenseState licenseState = new LicenseState(status, plan, expiry, checkedAt, licenseKey, released);
                // One clock reading serves every state, grace and trial check below, so they all
                // judge the same instant.
                long currentTimeMillis = System.currentTimeMillis();
                String currentText;
                // The unverified title is chosen when the stored status is neither none nor
                // expired, the computed state is not EXPIRED and isWithinGrace is false. For
                // example, status active outside grace shows unverified. Otherwise the title
                // follows the state's ordinal.
                if (!status.equals("none") && !status.equals("expired") && licenseState.state(currentTimeMillis) != LicenseStatus.EXPIRED
                        && !licenseState.isWithinGrace(currentTimeMillis)) {
                    currentText = mainActivity.getString(R.string.license_unverified_title);
                } else {
                    switch (licenseState.state(currentTimeMillis).ordinal()) {
                        case 0:
                            currentText = mainActivity.getString(R.string.license_none_title);
                            break;
                        case 1:
                            int daysLeft = licenseState.trialDaysLeft(currentTimeMillis);
                            // daysLeft is both the plural quantity and the format argument, so a
                            // value of 1 picks the singular form and prints 1.
                            currentText = mainActivity.getResources().getQuantityString(R.plurals.tier_trial, daysLeft, Integer.valueOf(daysLeft));
                            break;
                        case 2:
                            currentText = mainActivity.getString(R.string.license_active_title);
                            break;
                        case 3:
                            currentText = mainActivity.getString(R.string.license_lifetime_title);
                            break;
                        case 4:
                            currentText = mainActivity.getString(R.string.license_expired_title);
                            break;
                        case 5:
                            currentText = mainActivity.getString(R.string.license_released_title);
                            break;
                        default:
                            // Any ordinal past 5 throws, so a new LicenseStatus constant needs its
                            // own case here.
                            throw new NoWhenBranchMatchedException();
                    }
                }
                licenseTitle.setText(currentText);
                licenseTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                licenseTitle.setTypeface(licenseTitle.getTypeface(), Typeface.BOLD);
                licenseTitle.setTextColor(ContextCompat.getColor(mainActivity, R.color.az_ink_3));
                licenseTitle.setGravity(Gravity.CENTER);
                licenseCard.addView(licenseTitle);
                // Pill-shaped solid button with top and bottom insets removed, so its padding
                // alone sets its height. Its label comes from JNIBridge by key, not from R.string.
                MaterialButton licenseButton = new MaterialButton(mainActivity, null);
                licenseButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mainActivity, R.color.az_solid)));
                licenseButton.setTextColor(ContextCompat.getColor(mainActivity, R.color.az_on_solid));
                licenseButton.setCornerRadius(mainActivity.getResources().getDimensionPixelSize(R.dimen.az_radius_pill));
                licenseButton.setInsetTop(0);
                licenseButton.setInsetBottom(0);
                licenseButton.setPadding(SweepUtils.dpToPx(mainActivity, 28), SweepUtils.dpToPx(mainActivity, 14), SweepUtils.dpToPx(mainActivity, 28), SweepUtils.dpToPx(mainActivity, 14));
                licenseButton.setText(JNIBridge.getString(mainActivity, "nav_license_button"));
                // ClickHandler kind 0 receives the activity; the button holds no license logic of
                // its own.
                licenseButton.setOnClickListener(new ClickHandler(mainActivity, 0));
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonParams.topMargin = SweepUtils.dpToPx(mainActivity, 20);
                licenseCard.addView(licenseButton, buttonParams);
                ViewGroup.MarginLayoutParams cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cardParams.setMargins(SweepUtils.dpToPx(mainActivity, 16), SweepUtils.dpToPx(mainActivity, 16), SweepUtils.dpToPx(mainActivity, 16), SweepUtils.dpToPx(mainActivity, 8));
                drawer.addView(licenseCard, cardParams);
                // Two shared callbacks: kind 0 is handed to every PageSwitchAction and kind 1 to
                // every IntentLaunchAction, with each row adding its own index.
                MainCallback pageNavigator = new MainCallback(mainActivity, 0);
                MainCallback activityNavigator = new MainCallback(mainActivity, 1);
                String generalHeader = mainActivity.getString(R.string.nav_section_general);
                // Sections follow in call order, which is screen order: general, filters, license,
                // support, others, with dividers of 18 between them.
                SweepUtils.addSectionHeader(drawer, mainActivity, generalHeader);
                SweepUtils.addRowFromResource(mainActivity, drawer, R.drawable.ic_apps, R.string.nav_app_management, new IntentLaunchAction(activityNavigator, mainActivity, 3));
                SweepUtils.addRowFromResource(mainActivity, drawer, R.drawable.ic_activity, R.string.nav_filtering_log, new PageSwitchAction(pageNavigator, 4));
                // The settings label is a format string filled with the app name.
                String sweepSettingsLabel = mainActivity.getString(R.string.nav_sweep_settings, mainActivity.getString(R.string.app_name));
                SweepUtils.addRow(mainActivity, drawer, R.drawable.ic_sweep_settings, sweepSettingsLabel, 0, new PageSwitchAction(pageNavigator, 5));
                SweepUtils.addDivider(drawer, mainActivity, SweepUtils.dpToPx(mainActivity, 18));
                String filtersHeader = mainActivity.getString(R.string.nav_section_filters);
                SweepUtils.addSectionHeader(drawer, mainActivity, filtersHeader);
                SweepUtils.addRowFromResource(mainActivity, drawer, R.drawable.ic_layers, R.string.nav_filter_management, new PageSwitchAction(pageNavigator, 0));
                SweepUtils.addRowFromResource(mainActivity, drawer, R.drawable.ic_blocked, R.string.nav_user_rules, new IntentLaunchAction(activityNavigator, mainActivity, 0));
                SweepUtils.addRowFromResource(mainActivity, drawer, R.drawable.ic_check, R.string.nav_allowlist, new IntentLaunchAction(activityNavigator, mainActivity, 1));
                SweepUtils.addDivider(drawer, mainActivity, SweepUtils.dpToPx(mainActivity, 18));
                SweepUtils.addSectionHeader(drawer, mainActivity, JNIBridge.getString(mainActivity, "nav_section_license"));
                // Like the card button, the license row takes its label from JNIBridge and uses
                // ActionCallback kind 2 rather than a navigator.
                SweepUtils.addRow(mainActivity, drawer, R.drawable.ic_license, JNIBridge.getString(mainActivity, "nav_license"), 0, new ActionCallback(2, mainActivity));
                SweepUtils.addDivider(drawer, mainActivity, SweepUtils.dpToPx(mainActivity, 18));
                String supportHeader = mainActivity.getString(R.string.nav_section_support);
                SweepUtils.addSectionHeader(drawer, mainActivity, supportHeader);
                SweepUtils.addRowFromResource(mainActivity, drawer, R.drawable.ic_support, R.string.nav_support, new PageSwitchAction(pageNavigator, 1));
                SweepUtils.addDivider(drawer, mainActivity, SweepUtils.dpToPx(mainActivity, 18));
                String othersHeader = mainActivity.getString(R.string.nav_section_others);
                SweepUtils.addSectionHeader(drawer, mainActivity, othersHeader);
                SweepUtils.addRowFromResource(mainActivity, drawer, R.drawable.ic_settings, R.string.nav_settings, new PageSwitchAction(pageNavigator, 2));
                // the updates row carries a badge while an update is known
                boolean hasUpdate = SweepUtils.cachedUpdateInfo != null;
                PageSwitchAction updatesAction = new PageSwitchAction(pageNavigator, 3);
                String updatesLabel = mainActivity.getString(R.string.nav_updates);
                SweepUtils.addRow(mainActivity, drawer, R.drawable.ic_refresh, updatesLabel, hasUpdate ? 1 : 0, updatesAction);
                SweepUtils.addRowFromResource(mainActivity, drawer, R.drawable.ic_info, R.string.nav_about, new IntentLaunchAction(activityNavigator, mainActivity, 2));
                TooltipWindow drawerBinding = mainActivity.binding;
                // view on the binding is the DrawerLayout, while messageView above is the column
                // the rows were added to.
                DrawerLayout drawerLayout = (DrawerLayout) drawerBinding.view;
                // The drawer must sit on the start edge; if none is found there, openDrawer throws
                // instead of doing nothing.
                drawerLayout.openDrawer(Gravity.START);
                return;
            }
            case 1: {
                MainActivity mainActivity = mainContext.activity;
                // Ordinals 0 and 3 ask the activity to start, and 1 and 2 send the STOP action;
                // any other ordinal throws.
                int ordinal = MainActivity.currentTunnelState().ordinal();
                if (ordinal == 0 || ordinal == 3) {
                    mainActivity.requestStart();
                    return;
                } else if (ordinal != 1 && ordinal != 2) {
                    throw new NoWhenBranchMatchedException();
                } else {
                    // Stopping is a plain startService with the STOP action, not a foreground
                    // start.
                    mainActivity.startService(new Intent(mainActivity, SweepVpnService.class).setAction("io.evlenex.sweep.action.STOP"));
                    return;
                }
            }
            case 2:
                mainContext.activity.startActivity(new Intent(mainContext.activity, AppsActivity.class));
                return;
            case 3: {
                MainActivity mainActivity = mainContext.activity;
                // Same steps as NavigationAction's default branch: switch to the updates page,
                // then start the check.
                mainActivity.showPage(Page.UPDATES);
                mainActivity.more.checkForUpdates();
                return;
            }
            default:
                // The menu anchors on the clicked view. Its two items have ids 5 and 10 in order 0
                // and 1, and MenuItemClickListener gets the clicked item with that id.
                PopupMenu popupMenu = new PopupMenu(mainContext.activity, view);
                popupMenu.getMenu().add(0, 5, 0, R.string.vpn_pause);
                popupMenu.getMenu().add(0, 10, 1, R.string.vpn_pause_10);
                popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(mainContext));
                popupMenu.show();
                return;
        }
    }
}
