package io.evlenex.sweep.ui.protection;

import app.ui.listeners.GroupLabels;
import app.ui.listeners.ToolbarActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwnerKt;

import app.support.BackgroundAction;

import com.google.android.material.appbar.MaterialToolbar;

import coroutines.CoroutineLauncher;

import io.evlenex.sweep.R;

import support.PolicyTag;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import filters.RuleSet;
import filters.FilterRegistry;
import filters.FilterOverride;
import app.filter.AppServices;
import filters.FilterPolicy;
import filters.FilterEntry;
import filters.FilterGroup;
import filters.FilterSource;
import app.filter.FilterHelper;
import filters.FilterRepository;

import licensing.LicenseApi;
import licensing.CurrentTimeMillis;
import licensing.LicenseState;

import strings.StringTrim;

import bindings.ContactBinding;

import core.PolicyProvider;

import collections.ArrayOps;
import collections.CollectionExtensions;

import toggles.FilterToggleListener;

import app.ui.listeners.RowFactory;

/**
 * Browses one filter group and toggles its lists. The group id arrives as intent extra "group".
 */
public final class FilterGroupActivity extends ToolbarActivity {

  public ContactBinding binding;

  public String groupId;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    groupId = getIntent().getStringExtra("group");
    // A missing extra becomes "", so the group lookup and the title fallback never see null.
    if (groupId == null) groupId = "";
    binding = ContactBinding.inflate(getLayoutInflater());
    setContentView(binding.root);

    FilterRepository repo = FilterRegistry.get(this);
    MaterialToolbar toolbar = binding.toolbar;
    List labels = GroupLabels.ENTRIES;
    FilterGroup group = null;
    for (Object candidate : repo.groups) {
      if (Objects.equals(((FilterGroup) candidate).id, groupId)) {
        group = (FilterGroup) candidate;
        break;
      }
    }
    String title = group != null ? group.name : null;
    // Falls back to the raw id when no group matches or its name is null.
    if (title == null) title = groupId;
    setupToolbar(toolbar, GroupLabels.getGroupLabel(this, groupId, title));

    CoroutineLauncher.launch(
        LifecycleOwnerKt.getLifecycleScope(this), null, new BackgroundAction(this, null, 7), 3);
  }

  /**
   * The license is read once per call and gates every entry's availability.
   */
  public static final void populateFilterGroup(FilterGroupActivity ctx, AppServices services) {
    SharedPreferences licensePrefs =
        ctx.getApplicationContext().getSharedPreferences("license", Context.MODE_PRIVATE);
    new LicenseApi();
    CurrentTimeMillis clock = CurrentTimeMillis.CLOCK;
    String status = licensePrefs.getString("status", "none");
    if (status == null) status = "none";
    String plan = licensePrefs.getString("plan", null);
    long expiresAt = licensePrefs.getLong("expires_at", -1L);
    // A negative stored expiry means none.
    Long expiry = expiresAt >= 0L ? Long.valueOf(expiresAt) : null;
    // A missing check time reads as 0.
    long checkedAt = licensePrefs.getLong("checked_at", 0L);
    String licenseKey = licensePrefs.getString("license_key", null);
    boolean released = licensePrefs.getBoolean("released", false);
    boolean isPremium =
        new LicenseState(status, plan, expiry, checkedAt, licenseKey, released)
            .isActive(((Number) clock.now()).longValue());
    // Locale grouping, e.g. 12345 shows as "12,345" in English.
    NumberFormat integerFormat = NumberFormat.getIntegerInstance();

    // Cleared first, so repeated calls do not duplicate rows.
    ctx.binding.list.removeAllViews();
    FilterRepository repo = FilterRegistry.get(ctx);
    ArrayList<FilterEntry> list = repo.filtersIn(ctx.groupId);
    for (FilterEntry entry : list) {
      PolicyTag policyTag = FilterPolicy.HOLDER;
      FilterPolicy policy = PolicyProvider.filterPolicy();
      boolean available = policy.isAvailable(ctx.groupId, entry.id, isPremium);

      Map sources = FilterRegistry.SOURCES;
      FilterSource fSource;
      String mirror = entry.sourceUrl;
      // A non-blank URL on the entry wins, then the per-id source map, then the default source.
      if (!StringTrim.isBlank(mirror))
        fSource = new FilterSource(entry.sourceName, mirror);
      else {
        FilterSource mapped = (FilterSource) FilterRegistry.SOURCES.get(entry.id);
        fSource = mapped != null ? mapped : FilterRegistry.DEFAULT_SOURCE;
      }

      FilterOverride override = null;
      // The first loaded override with this id is used. With none, the count is 0 and the filter
      // shows as inactive.
      for (Object loaded : (Iterable<?>) services.loaded.get()) {
        if (((FilterOverride) loaded).id.equals(entry.id)) {
          override = (FilterOverride) loaded;
          break;
        }
      }
      int ruleCount;
      if (override != null) {
        RuleSet ruleSet = override.rules;
        // Prepared before counting. For example, 120 patterns plus 3000 domains shows 3,120 rules.
        ruleSet.prepare();
        ruleCount = ruleSet.patterns.size() + ruleSet.domainCount;
      } else {
        ruleCount = 0;
      }
      String rulesInfo;
      if (ruleCount > 0)
        rulesInfo = ctx.getString(R.string.filter_rules, integerFormat.format(ruleCount));
      else rulesInfo = ctx.getString(R.string.filter_inactive);

      String version = entry.version;
      // A blank entry version falls back to the stored value, then to "1".
      if (StringTrim.isBlank(version)) {
        version =
            services.context
                .getSharedPreferences("filters", Context.MODE_PRIVATE)
                .getString("version_".concat("sweep-security"), null);
        if (version == null) version = "1";
      }

      String meta = ctx.getString(R.string.filter_line, rulesInfo, version);
      String sourceName = fSource.name + " \u00b7 " + fSource.url;
      String extra =
          ctx.getString(
              ctx.getResources().getIdentifier("tag_premium", "string", ctx.getPackageName()));
      // The premium line appears only for unavailable filters. nonNullList drops it otherwise,
      // leaving two summary lines.
      if (available) extra = null;
      String summary =
          CollectionExtensions.joinToString(
              ArrayOps.nonNullList(new String[]{meta, sourceName, extra}), "\n", null, 62);
      // An unavailable filter shows off, whatever its stored setting.
      RowFactory.addSwitchRow(
          ctx.binding.list,
          entry.title,
          summary,
          available && FilterHelper.INSTANCE.isEnabled(ctx, entry.id, entry.defaultEnabled),
          new FilterToggleListener(available, ctx, entry),
          40);
    }
  }
}
