/*
 * Lists the filters of one catalog group with a toggle each, under a toolbar titled from the
 * group's name. onCreate resolves the group from the catalog and launches a coroutine on the
 * lifecycle scope. populateFilterGroup rebuilds every row from a FilterManager, combining the
 * licence state from the "license" preferences, the group policy's availability check, rule counts
 * from loaded lists and stored versions. Filters the policy doesn't allow are shown switched off
 * with a premium tag.
 */
package io.evlenex.sweep.ui.protection;

import app.ui.listeners.GroupLabels;
import app.ui.ToolbarActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwnerKt;

import app.AppUtils;
import app.ui.support.SupportCoroutine;

import com.google.android.material.appbar.MaterialToolbar;

import io.evlenex.sweep.R;

import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Objects;

import app.dns.status.HostFilterIndex;
import app.dns.status.CatalogStore;
import app.dns.status.FilterList;
import app.dns.status.FilterManager;
import app.dns.status.GroupFilter;
import app.dns.status.FilterInfo;
import app.dns.status.FilterGroup;
import app.dns.status.Provenance;
import app.dns.status.StatusReporter;
import app.dns.status.FilterCatalog;

import licensing.LicenseApi;
import licensing.CurrentTimeMillis;
import licensing.LicenseState;

import binding.ContactBinding;

import app.traffic.ui.FilterToggleListener;

import app.ui.listeners.RowFactory;

/**
 * Browses one filter group and toggles its lists. The group id arrives as intent extra "group".
 */
public final class FilterGroupActivity extends ToolbarActivity {

  public ContactBinding binding;

  /**
   * Never null after onCreate: a missing extra becomes the empty string.
   */
  public String groupId;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    groupId = getIntent().getStringExtra("group");
    if (groupId == null) groupId = "";
    binding = ContactBinding.inflate(getLayoutInflater());
    setContentView(binding.root);

    FilterCatalog catalog = CatalogStore.loadCatalog(this);
    MaterialToolbar toolbar = binding.toolbar;
    FilterGroup group = null;
    // The first group with a matching id wins; with none, group stays null.
    for (Object candidate : catalog.groups) {
      if (Objects.equals(((FilterGroup) candidate).id, groupId)) {
        group = (FilterGroup) candidate;
        break;
      }
    }
    String title = group != null ? group.name : null;
    // Falls back to the raw id when no group matches or its name is null.
    if (title == null) title = groupId;
    setupToolbar(toolbar, GroupLabels.getGroupLabel(this, groupId, title));

    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SupportCoroutine(this, null, 7));
  }

  /**
   * Reads ctx.binding and ctx.groupId, so it must run after onCreate; all rows are cleared and
   * rebuilt on each call.
   */
  public static final void populateFilterGroup(FilterGroupActivity ctx, FilterManager services) {
    SharedPreferences licensePrefs =
        ctx.getApplicationContext().getSharedPreferences("license", Context.MODE_PRIVATE);
    new LicenseApi();
    CurrentTimeMillis clock = CurrentTimeMillis.CLOCK;
    // Missing keys give status "none", no plan, no key, no expiry and checked_at 0.
    String status = licensePrefs.getString("status", "none");
    if (status == null) status = "none";
    String plan = licensePrefs.getString("plan", null);
    long expiresAt = licensePrefs.getLong("expires_at", -1L);
    // A negative stored expiry means none.
    Long expiry = expiresAt >= 0L ? Long.valueOf(expiresAt) : null;
    long checkedAt = licensePrefs.getLong("checked_at", 0L);
    String licenseKey = licensePrefs.getString("license_key", null);
    boolean released = licensePrefs.getBoolean("released", false);
    // Premium is decided once for the whole list, by LicenseState.isWithinGrace at the current
    // clock time.
    boolean isPremium =
        new LicenseState(status, plan, expiry, checkedAt, licenseKey, released)
            .isWithinGrace(((Number) clock.invoke()).longValue());
    // Locale-aware grouping, so 12345 may read "12,345".
    NumberFormat integerFormat = NumberFormat.getIntegerInstance();

    ctx.binding.list.removeAllViews();
    FilterCatalog catalog = CatalogStore.loadCatalog(ctx);
    ArrayList<FilterInfo> list = catalog.filtersInGroup(ctx.groupId);
    for (FilterInfo entry : list) {
      Lazy policyTag = GroupFilter.defaultGroups;
      GroupFilter policy = AppUtils.getInstance();
      // Availability depends on the group, the filter id and the premium flag, checked per entry.
      boolean available = policy.isAllowed(ctx.groupId, entry.id, isPremium);

      Provenance provenance;
      String listLicense = entry.license;
      // A non-blank licence on the entry wins, then the per-id source map, then the default source.
      if (!StringsKt.isBlank(listLicense))
        provenance = new Provenance(entry.source, listLicense);
      else {
        Provenance mapped = (Provenance) CatalogStore.BUNDLED_SOURCES.get(entry.id);
        provenance = mapped != null ? mapped : CatalogStore.OWN_SOURCE;
      }

      FilterList loadedList = null;
      // The first loaded list with this id is used. With none, the count is 0 and the filter
      // shows as inactive.
      for (Object loaded : (Iterable<?>) services.rules.get()) {
        if (((FilterList) loaded).name.equals(entry.id)) {
          loadedList = (FilterList) loaded;
          break;
        }
      }
      int ruleCount;
      if (loadedList != null) {
        HostFilterIndex ruleSet = loadedList.rules;
        ruleSet.sortAndDedupe();
        // The count adds blockPatterns to size after sortAndDedupe; for example 3 patterns and 100
        // entries show 103 rules.
        ruleCount = ruleSet.blockPatterns.size() + ruleSet.size;
      } else {
        ruleCount = 0;
      }
      String rulesInfo;
      // A count of 0 shows the inactive text instead of a number.
      if (ruleCount > 0)
        rulesInfo = ctx.getString(R.string.filter_rules, integerFormat.format(ruleCount));
      else rulesInfo = ctx.getString(R.string.filter_inactive);

      String version = entry.version;
      // A blank catalog version falls back to the "version_" plus id key in the "filters"
      // preferences, then to "1".
      if (StringsKt.isBlank(version)) {
        version =
            services.context
                .getSharedPreferences("filters", Context.MODE_PRIVATE)
                .getString("version_".concat(entry.id), null);
        if (version == null) version = "1";
      }

      String meta = ctx.getString(R.string.filter_line, rulesInfo, version);
      String sourceName = provenance.source + " \u00b7 " + provenance.license;
      String premiumTag =
          ctx.getString(
              ctx.getResources().getIdentifier("tag_premium", "string", ctx.getPackageName()));
      // The premium line appears only for unavailable filters. listOfNotNull drops it otherwise,
      // leaving two summary lines.
      if (available) premiumTag = null;
      String summary =
          CollectionsKt.joinToString(
              CollectionsKt.listOfNotNull(new String[]{meta, sourceName, premiumTag}), "\n", "", "", -1, "...", null);
      // The toggle is checked only when the filter is available and StatusReporter reports it
      // enabled for its languages.
      RowFactory.createToggleRow(
          ctx.binding.list,
          entry.name,
          summary,
          available && StatusReporter.INSTANCE.isFilterEnabled(ctx, entry.id, entry.languages),
          new FilterToggleListener(available, ctx, entry),
          40);
    }
  }
}
