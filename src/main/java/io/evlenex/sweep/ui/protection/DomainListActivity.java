/*
 * Shows and edits the user's blocked or allowed domains: the boolean intent extra "blocked" picks
 * FilterListKind.BLOCKLIST or WHITELIST as the DomainStore behind every read and write. The screen
 * has three modes held in fields: normal browsing with search, selection while selectedDomains is
 * non-null, and bulk text editing while editText is non-null. Each mode change calls
 * invalidateOptionsMenu so the toolbar is rebuilt, and refreshList redraws all rows from the store
 * after every change. Bulk enable, disable and save write the "domains" and "disabled" string sets
 * in the SharedPreferences file named by list.extras.
 */
package io.evlenex.sweep.ui.protection;

import callbacks.ListObserver;
import callbacks.SettingRow;

import app.ui.handlers.MultiClickListener;
import app.ui.listeners.ClickDispatcher;
import app.ui.listeners.ToggleListener;
import app.ui.ToolbarActivity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

import io.evlenex.sweep.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import rows.RuleRowBinding;

import app.dns.status.FilterListKind;

import app.util.DomainValidator;

import binding.ContactBinding;

import app.domainfilter.DomainStore;

/** Edit view for one custom domain list. */
public final class DomainListActivity extends ToolbarActivity {

  /**
   * Item ids run consecutively from Menu.FIRST so onOptionsItemSelected can tell each action apart
   * with one switch.
   */
  private static final int MENU_SEARCH = Menu.FIRST;

  private static final int MENU_REMOVE_ALL = Menu.FIRST + 1;

  private static final int MENU_ENABLE_ALL = Menu.FIRST + 2;

  private static final int MENU_DISABLE_ALL = Menu.FIRST + 3;

  private static final int MENU_EDIT_ALL = Menu.FIRST + 4;

  private static final int MENU_SELECT = Menu.FIRST + 5;

  private static final int MENU_REMOVE_SELECTED = Menu.FIRST + 6;

  private static final int MENU_EDIT_SAVE = Menu.FIRST + 7;

  public ContactBinding binding;

  public DomainStore list;

  /**
   * Case-insensitive substring filter applied by refreshList; an empty query shows every domain.
   */
  public String searchQuery = "";

  /**
   * Non-null only in selection mode, holding the checked domains in insertion order; null means
   * rows show no select boxes.
   */
  public LinkedHashSet<String> selectedDomains;

  /**
   * Non-null only while the bulk editor is shown; exitEditMode sets it back to null.
   */
  public EditText editText;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A missing extra defaults to false, which selects the allowlist.
    boolean blocked = getIntent().getBooleanExtra("blocked", false);
    list = blocked ? FilterListKind.BLOCKLIST : FilterListKind.WHITELIST;
    binding = ContactBinding.inflate(getLayoutInflater());
    setContentView(binding.root);
    String title = getString((blocked ? R.string.nav_user_rules : R.string.nav_allowlist));
    setupToolbar(binding.toolbar, title);

    binding.addButton.setVisibility(View.VISIBLE);
    binding.addButton.setOnClickListener(new ClickDispatcher(9, this));

    // Needs binding set first, since refreshList writes its rows and empty texts into it.
    refreshList();

    // Registered with this activity as lifecycle owner, so the callback is removed when the
    // activity is destroyed.
    getOnBackPressedDispatcher()
        .addCallback(
            this,
            new ListObserver(this, 3));
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    // Edit mode is checked before selection, so with both fields set only Save is offered.
    if (editText != null) {
      menu.add(Menu.NONE, MENU_EDIT_SAVE, Menu.NONE, R.string.dns_save)
          .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    } else if (selectedDomains != null) {
      menu.add(Menu.NONE, MENU_REMOVE_SELECTED, Menu.NONE, R.string.rules_remove_selected)
          .setIcon(R.drawable.ic_trash)
          .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    } else {
      SearchView searchView = new SearchView(this);
      searchView.setQueryHint(getString(R.string.activity_search));
      searchView.setOnQueryTextListener(
          new SettingRow(
              14,
              this));
      menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, R.string.activity_search)
          .setIcon(R.drawable.ic_search)
          .setActionView(searchView)
          .setShowAsAction(
              MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
      // The order arguments 1 to 5 fix the overflow menu order independently of the id values.
      menu.add(Menu.NONE, MENU_ENABLE_ALL, 1, R.string.rules_enable_all);
      menu.add(Menu.NONE, MENU_DISABLE_ALL, 2, R.string.rules_disable_all);
      menu.add(Menu.NONE, MENU_REMOVE_ALL, 3, R.string.rules_remove_all);
      menu.add(Menu.NONE, MENU_EDIT_ALL, 4, R.string.rules_edit_all);
      menu.add(Menu.NONE, MENU_SELECT, 5, R.string.rules_select);
    }
    binding.toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_more));
    return true;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case MENU_ENABLE_ALL, MENU_DISABLE_ALL -> {
        boolean enable = item.getItemId() == MENU_ENABLE_ALL;
        // Enabling clears the disabled set, disabling puts every domain into it.
        getSharedPreferences((String) list.extras, MODE_PRIVATE)
            .edit()
            .putStringSet(
                "disabled",
                enable ? SetsKt.emptySet() : CollectionsKt.toSet(list.getDomains(this)))
            .apply();
        // Redraw so each row's enabled checkbox matches the new disabled set.
        refreshList();
        return true;
      }
      case MENU_REMOVE_ALL -> {
        // Goes through removeRules so the whole removal can be undone from the snackbar.
        removeRules(list.getDomains(this));
        return true;
      }
      case MENU_EDIT_ALL -> {
        // 16dp in pixels; for example density 2.0 gives 32 px of padding on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        EditText editText = new EditText(this);
        editText.setTextSize(14f);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setInputType(
            InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // setLineHeight exists only from API 28 (P); older devices keep the default spacing. At
        // scaledDensity 3.0, 24sp becomes 72 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          editText.setLineHeight(
              (int) (24 * editText.getResources().getDisplayMetrics().scaledDensity));
        }
        // One domain per line; the limit -1 means no truncation, so the "..." marker never
        // appears.
        editText.setText(CollectionsKt.joinToString(list.getDomains(this), "\n", "", "", -1, "...", null));
        // Setting the field makes the next onCreateOptionsMenu, triggered below, show only Save.
        this.editText = editText;

        binding.addButton.setVisibility(View.GONE);
        binding.emptyView.setVisibility(View.GONE);
        // The editor becomes the list's only child; exitEditMode later restores the rows through
        // refreshList.
        binding.list.removeAllViews();
        binding.list.setVisibility(View.VISIBLE);
        binding.list.setPadding(padding, padding, padding, padding);
        binding.list.addView(
            editText,
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        invalidateOptionsMenu();
        return true;
      }
      case MENU_SELECT -> {
        // An empty set starts selection mode: the menu switches to remove-selected and refreshList
        // shows select boxes.
        selectedDomains = new LinkedHashSet<>();
        invalidateOptionsMenu();
        refreshList();
        return true;
      }
      case MENU_EDIT_SAVE -> {
        List<String> normalized = new ArrayList<>();
        for (String line :
            (Iterable<String>)
                StringsKt.lines(String.valueOf(editText != null ? editText.getText() : null))) {
          // Lines for which normalize returns null are dropped, and the normalized form is what
          // gets stored.
          String domain = DomainValidator.normalize(line);
          if (domain != null) {
            normalized.add(domain);
          }
        }
        // toSet removes duplicates, so two "a.com" lines store once; the stored set is replaced,
        // not merged.
        Set<String> domains = CollectionsKt.toSet(normalized);
        SharedPreferences.Editor editor =
            getSharedPreferences((String) list.extras, MODE_PRIVATE)
                .edit()
                .putStringSet("domains", domains);
        // Only domains that are still in the list stay disabled.
        LinkedHashSet<String> disabled = new LinkedHashSet<String>(list.getDisabledDomains(this));
        // For example, disabled {a, b} with a saved list {a, c} keeps only {a} disabled.
        disabled.retainAll(domains);
        editor.putStringSet("disabled", disabled).apply();
        // Rebuilds the menu and the rows from the sets just written.
        exitEditMode();
        return true;
      }
      case MENU_REMOVE_SELECTED -> {
        // Copied to a list before the field is cleared, so the removal still sees the chosen
        // domains.
        var deleted =
            CollectionsKt.toList(
                selectedDomains != null ? selectedDomains : SetsKt.<String>emptySet());
        selectedDomains = null;
        invalidateOptionsMenu();
        removeRules(deleted);
        return true;
      }
      default -> {
        return super.onOptionsItemSelected(item);
      }
    }
  }

  /**
   * Leaves bulk edit without saving anything itself; Save calls it after writing, and it restores
   * the padding, add button, menu and rows.
   */
  public void exitEditMode() {
    editText = null;
    binding.list.setPadding(0, 0, 0, 0);
    binding.addButton.setVisibility(View.VISIBLE);
    invalidateOptionsMenu();
    refreshList();
  }

  /**
   * Adds a domain from the add dialog. A domain that does not normalize is refused with false, and
   * nothing is stored.
   */
  public boolean addEntry(String domain) {
    if (DomainValidator.normalize(domain) == null) {
      return false;
    }
    list.addDomain(this, domain);
    refreshList();
    return true;
  }

  /**
   * The disabled set is read before any domain is removed, so the undo listener gets the state
   * from before the removal.
   */
  public void removeRules(List<String> domains) {
    var disabled = list.getDisabledDomains(this);
    for (var domain : domains) list.removeDomain(this, domain);
    refreshList();
    // An empty list removes nothing and shows no snackbar.
    if (!domains.isEmpty()) {
      Snackbar notice = Snackbar.make(binding.root, R.string.rules_removed_all, Snackbar.LENGTH_LONG);
      notice.setAction(R.string.undo, new MultiClickListener(domains, this, disabled, 2));
      notice.show();
    }
  }

  public void refreshList() {
    // The domains of the list type this.list.
    List<String> rules = this.list.getDomains(this);
    // For example, the query "ADS" keeps "ads.example.com", since the match ignores case.
    List<String> displayed =
        searchQuery.isEmpty()
            ? rules
            : rules.stream()
                .filter(domain -> StringsKt.contains(domain, searchQuery, true))
                .collect(Collectors.toList());
    // Rules present but none matching means the search found nothing, which gets its own texts
    // instead of the empty-list texts.
    if (!rules.isEmpty() && displayed.isEmpty()) {
      binding.emptyTitle.setText(R.string.search_empty_title);
      binding.emptyDetail.setText(R.string.search_empty_detail);
    } else {
      var name = getString((this.list == FilterListKind.BLOCKLIST) ? R.string.empty_name_block : R.string.empty_name_allow);
      binding.emptyTitle.setText(getString(R.string.empty_none_title, name));
      binding.emptyDetail.setText(getString(R.string.empty_none_detail, name));
    }
    // Exactly one of the empty view and the list is visible.
    binding.emptyView.setVisibility(displayed.isEmpty() ? View.VISIBLE : View.GONE);
    binding.list.setVisibility(!displayed.isEmpty() ? View.VISIBLE : View.GONE);
    binding.list.removeAllViews();

    // Read once per refresh rather than once per row.
    Set<String> disabled = this.list.getDisabledDomains(this);
    var selectedRules = selectedDomains;
    for (String rule : displayed) {
      LayoutInflater layoutInflater = getLayoutInflater();
      // Inflated with the list as parent but not attached, so layout params come from binding.list
      // and addView attaches it later.
      View view = layoutInflater.inflate(R.layout.item_rule, binding.list, false);
      // The id checked last names the missing view in the error below.
      int missingId = R.id.domain;
      TextView domainView = (TextView) view.findViewById(R.id.domain);
      if (domainView != null) {
        missingId = R.id.enabled;
        CheckBox enabledBox = (CheckBox) view.findViewById(R.id.enabled);
        if (enabledBox != null) {
          missingId = R.id.select;
          CheckBox selectBox = (CheckBox) view.findViewById(R.id.select);
          if (selectBox != null) {
            // The row root is cast to LinearLayout, so item_rule's root view must be one.
            LinearLayout rowLayout = (LinearLayout) view;
            RuleRowBinding row = new RuleRowBinding(rowLayout, domainView, enabledBox, selectBox);
            domainView.setText(rule);

            // Checked means enabled: a domain is enabled unless it is in the disabled set.
            enabledBox.setChecked(!disabled.contains(rule));
            enabledBox.setContentDescription(rule);
            enabledBox.setOnCheckedChangeListener(new ToggleListener(this, rule, 2));
            // Outside selection mode the select box keeps its layout visibility and the row gets
            // no click listener.
            if (selectedRules != null) {
              selectBox.setVisibility(View.VISIBLE);
              selectBox.setChecked(selectedRules.contains(rule));
              rowLayout.setOnClickListener(new MultiClickListener(selectedRules, rule, row));
            }
            binding.list.addView(rowLayout);
            continue;
          }
        }
      }
      // Reached only when a findViewById returned null; for example, with domain found and enabled
      // missing, missingId is R.id.enabled.
      String resourceName = view.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
  }
}
