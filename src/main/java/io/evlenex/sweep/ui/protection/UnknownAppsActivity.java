/*
 * Shows a master switch for blocking apps from unknown sources, then one row per launchable app
 * that FirewallPrefs.isUnknownSource accepts, leaving out this app itself. refreshAppList rebuilds
 * every row from the "unknown_block" flag in the "app_rules" preferences and the "unknown_allowed"
 * package set, so the rows reflect those values as of its last call. Per-app toggles are enabled
 * only while blocking is on.
 */
package io.evlenex.sweep.ui.protection;

import app.ui.ToolbarActivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.ImageViewCompat;

import sorting.LabelComparator;

import com.google.android.material.appbar.MaterialToolbar;

import app.firewall.FirewallPrefs;
import app.ui.handlers.MultiActionListener;

import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.IosSwitch;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import databinding.ItemRowBinding;

import binding.ContactBinding;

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

  public void refreshAppList() {
    // Clears all rows first, so repeated calls don't duplicate them.
    binding.list.removeAllViews();
    binding.list.setVisibility(View.VISIBLE);
    boolean blocked = getSharedPreferences("app_rules", MODE_PRIVATE).getBoolean("unknown_block", false);
    LinearLayout list = binding.list;
    String title = getString(R.string.unknown_switch);
    RowFactory.createToggleRow(
        list, title, getString(R.string.unknown_switch_detail), blocked, new MultiActionListener(1, this), 40);

    // Matches every activity shown in the launcher, which can include several per package.
    Intent launcher = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER");
    List<ResolveInfo> results =
        getPackageManager().queryIntentActivities(launcher, 0);

    // collectionSizeOrDefault only presizes the list to the result count.
    List<Pair> launcherApps = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(results, 10));
    for (ResolveInfo e : results) {
      String name = e.activityInfo.packageName;
      CharSequence label = e.loadLabel(getPackageManager());
      Pair entry = new Pair(name, label.toString());
      launcherApps.add(entry);
    }
    ArrayList<Pair> availableApps = new ArrayList<>();
    for (Pair entry : launcherApps) {
      // This app's own package is never listed.
      if (!Objects.equals(entry.getFirst(), getPackageName())) {
        PackageManager pm = getPackageManager();
        String packageName = (String) entry.getFirst();
        // Only unknown-source packages are listed.
        if (FirewallPrefs.isUnknownSource(pm, packageName))
          availableApps.add(entry);
      }
    }
    // One row per package, even with several launcher activities.
    HashSet<String> seen = new HashSet<>();
    ArrayList<Pair> uniqueApps = new ArrayList<>();
    for (Pair app : availableApps) {
      // seen.add returns false for a repeat, so the first entry's label is the one kept.
      if (seen.add((String) app.getFirst())) {
        uniqueApps.add(app);
      }
    }
    List<Pair> sortedApps = CollectionsKt.sortedWith(uniqueApps, new LabelComparator(3));

    // The empty view shows when no app qualifies; the master switch row stays above it.
    binding.emptyView.setVisibility(sortedApps.isEmpty() ? View.VISIBLE : View.GONE);
    binding.emptyTitle.setText(R.string.unknown_empty_title);
    binding.emptyDetail.setText(R.string.unknown_empty_detail);
    for (Pair e : sortedApps) {
      String packageName = (String) e.getFirst();
      String appName = (String) e.getSecond();
      Objects.requireNonNull(packageName);
      // Allowed means the package is in the "unknown_allowed" set, i.e. exempt.
      boolean allowed = FirewallPrefs.packagesFor(this, "unknown_allowed").contains(packageName);
      ItemRowBinding appBinding =
          RowFactory.createToggleRow(
              binding.list,
              appName,
              getString(
                  blocked && !allowed ? R.string.unknown_blocked : R.string.unknown_allowed),
              allowed,
              new ClickListenerFactory(this, 4, packageName),
              40);
      // Per-app switches and their rows are disabled while the master switch is off, since exemptions only matter
      // when blocking.
      ImageView icon = (ImageView) appBinding.icon;
      ((IosSwitch) appBinding.toggle).setEnabled(blocked);
      appBinding.root.setEnabled(blocked);
      icon.setVisibility(View.VISIBLE);
      // The tint is cleared so the app's own icon colours show.
      ImageViewCompat.setImageTintList(icon, null);
      Object appIcon;
      try {
        // Any throwable, such as NameNotFoundException for a package no longer installed, is
        // wrapped as a Kotlin Result failure.
        appIcon = getPackageManager().getApplicationIcon(packageName);
      } catch (Throwable th) {
        appIcon = ResultKt.createFailure(th);
      }
      // A failed icon lookup leaves the image empty.
      if (appIcon instanceof Result.Failure) appIcon = null;
      icon.setImageDrawable((Drawable) appIcon);
    }
  }
}
