package io.evlenex.sweep.ui.protection;

import app.ui.listeners.ToolbarActivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import sorting.LabelComparator;

import com.google.android.material.appbar.MaterialToolbar;

import actions.SwitchListener;

import apprules.UnknownAppRules;

import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.IosSwitch;

import support.QueryClause;
import support.LoadFailure;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import collections.CollectionExtensions;
import collections.ListCopies;

import widget.ActivityBinding;

import tint.ViewTints;

import bindings.ContactBinding;

import work.WorkResults;

import app.ui.listeners.RowFactory;

import handlers.ClickListenerFactory;

/**
 * View: "Unknown apps" — the master switch plus the per-app exemptions for launchable apps.
 */
public final class UnknownAppsActivity extends ToolbarActivity {

  public ContactBinding binding;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = ContactBinding.inflate(getLayoutInflater());
    setContentView(binding.root);
    MaterialToolbar toolbar = binding.toolbar;
    String title = getString(R.string.unknown_title);
    setupToolbar(toolbar, title);

    refreshAppList();
  }

  /**
   * Rebuilds the whole list: the master switch row first, then one row per app.
   */
  public void refreshAppList() {
    binding.list.removeAllViews();
    binding.list.setVisibility(View.VISIBLE);
    Set<String> appRules = UnknownAppRules.PACKAGES;
    // Blocking is off until the switch is first set.
    boolean blocked = getSharedPreferences("app_rules", MODE_PRIVATE).getBoolean("unknown_block", false);
    LinearLayout unknown = binding.list;
    String title = getString(R.string.unknown_switch);
    RowFactory.addSwitchRow(
        unknown, title, getString(R.string.unknown_switch_detail), blocked, new SwitchListener(1, this), 40);

    // Only apps with a launcher activity are listed.
    Intent launcher = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER");
    List<ResolveInfo> results =
        getPackageManager().queryIntentActivities(launcher, 0);

    List<QueryClause> queryClauses = new ArrayList<>(ListCopies.sizeOrDefault(results));
    for (ResolveInfo e : results) {
      String name = e.activityInfo.packageName;
      CharSequence label = e.loadLabel(getPackageManager());
      String s = label.toString();
      QueryClause entry = new QueryClause(name, s);
      queryClauses.add(entry);
    }
    ArrayList<QueryClause> availableApps = new ArrayList<>();
    for (QueryClause entry : queryClauses) {
      // This app never lists itself.
      if (!Objects.equals(entry.first, getPackageName())) {
        Set<String> appRules2 = UnknownAppRules.PACKAGES;
        PackageManager pm = getPackageManager();
        String appRulesKey = (String) entry.first;
        // Only packages for which hasNoRules holds are listed.
        if (UnknownAppRules.hasNoRules(pm, appRulesKey))
          availableApps.add(entry);
      }
    }
    // One row per package, even with several launcher activities.
    HashSet<String> seen = new HashSet<>();
    ArrayList<QueryClause> recent = new ArrayList<>();
    for (QueryClause app : availableApps) {
      // seen.add is false for repeats, so the first entry per package is kept in order.
      if (seen.add((String) app.first)) {
        recent.add(app);
      }
    }
    List<QueryClause> sortedApps = CollectionExtensions.sortedWith(recent, new LabelComparator(3));

    // The master switch row stays even when no app rows follow.
    binding.emptyView.setVisibility(sortedApps.isEmpty() ? View.VISIBLE : View.GONE);
    binding.emptyTitle.setText(R.string.unknown_empty_title);
    binding.emptyDetail.setText(R.string.unknown_empty_detail);
    for (QueryClause e : sortedApps) {
      String packageName = (String) e.first;
      String appName = (String) e.second;
      Set<String> appRules3 = UnknownAppRules.PACKAGES;
      Objects.requireNonNull(packageName);
      // Read per row, so every row reflects the stored set at build time.
      boolean allowed = UnknownAppRules.readSet(this, "unknown_allowed").contains(packageName);
      ActivityBinding appBinding =
          RowFactory.addSwitchRow(
              binding.list,
              appName,
              getString(
                  blocked && !allowed ? R.string.unknown_blocked : R.string.unknown_allowed),
              allowed,
              new ClickListenerFactory(this, 4, packageName),
              40);
      // Per-app switches are disabled while the master switch is off, since exemptions only matter
      // when blocking.
      ImageView icon = (ImageView) appBinding.icon;
      ((IosSwitch) appBinding.toggle).setEnabled(blocked);
      icon.setVisibility(View.VISIBLE);
      // Tint is cleared so the app icon keeps its own colours.
      ViewTints.setTint(icon, null);
      Object icon2;
      // The package can vanish between the query and this call; getApplicationIcon then throws
      // NameNotFoundException.
      try {
        icon2 = getPackageManager().getApplicationIcon(packageName);
      } catch (Throwable th) {
        icon2 = WorkResults.failure(th);
      }
      // A failed icon lookup leaves the image empty.
      if (icon2 instanceof LoadFailure) icon2 = null;
      icon.setImageDrawable((Drawable) icon2);
    }
  }
}
