/*
 * Builds a two-field form at run time inside a reused detail layout, then on the toolbar save
 * action turns the servers text into a list of addresses. The input is tried first as one
 * normalized server address, then as a list; if neither works an error dialog appears and nothing
 * is saved. Valid input is stored as a name and comma-joined servers pair in the upstream list,
 * replacing any entry with the same servers, and the joined string is written as the active
 * upstream. A reload intent goes to the VPN service only while the tunnel state is ON, and then
 * the activity closes.
 */
package io.evlenex.sweep.ui.protection;

import app.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import kotlin.text.StringsKt;

import app.ui.ToolbarActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.jvm.internal.Intrinsics;

import databinding.ActivityAppDetailBinding;

import app.util.DomainValidator;

import io.evlenex.sweep.R;
import io.evlenex.sweep.vpn.SweepVpnService;

import java.util.ArrayList;
import java.util.List;

import status.VpnState;
import status.VpnStore;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

/**
 * Adds a custom upstream DNS entry: a name and its servers. The entry is saved
 * to the upstream list, becomes the active upstream, and a running tunnel is
 * told to reload.
 */
public final class DnsAddActivity extends ToolbarActivity {
	/**
	 * Item id given to the save menu entry; onOptionsItemSelected passes every other id to the
	 * superclass.
	 */
	private static final int MENU_SAVE = 1;

	public ActivityAppDetailBinding binding;
	public EditText nameInput;
	public EditText serversInput;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = ActivityAppDetailBinding.inflate(getLayoutInflater());
		setContentView(binding.root);
		setupToolbar(binding.toolbar, getString(R.string.dns_add_title));
		// One spacing size serves as the container padding on all sides and as the gap above the
		// servers field.
		int pad = getResources().getDimensionPixelSize(R.dimen.az_space_4);

		nameInput = new EditText(this);
		nameInput.setHint(R.string.dns_name_hint);
		nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		nameInput.setMaxLines(1);

		serversInput = new EditText(this);
		serversInput.setHint(R.string.dns_servers_hint);
		serversInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
			| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		serversInput.setGravity(Gravity.TOP);
		serversInput.setMinLines(4);

		// The layout's loading view is hidden and its container shown, since the form is ready at
		// once.
		binding.loading.setVisibility(View.GONE);
		binding.container.setVisibility(View.VISIBLE);
		binding.container.setPadding(pad, pad, pad, pad);
		binding.container.addView(nameInput, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams serversParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		serversParams.topMargin = pad;
		binding.container.addView(serversInput, serversParams);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SAVE, 0, R.string.dns_save)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != MENU_SAVE) return super.onOptionsItemSelected(item);

		String text = serversInput.getText().toString();
		// one sanitized address first …
		List<String> servers;
		String sanitized = AppUtils.normalizeServerUrl(text);
		if (sanitized != null) servers = CollectionsKt.listOf(sanitized);
		// … otherwise the input parsed as a list of addresses
		else servers = AppUtils.parseAddressList(text);

		// Reached only when both parsers returned null; the activity stays open so the input can
		// be corrected.
		if (servers == null) {
			MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this);
			dialog.setTitle(R.string.dns_invalid_title);
			dialog.setMessage(R.string.dns_invalid_detail);
			dialog.setPositiveButton(android.R.string.ok, null);
			dialog.show();
			return true;
		}

		// A limit of -1 means no truncation, so two servers a and b become "a,b" with no ellipsis.
		String joined = CollectionsKt.joinToString(servers, ",", "", "", -1, "...", null);
		String name = StringsKt.trim((CharSequence) nameInput.getText().toString()).toString();
		// A blank or whitespace-only name falls back to the first server, so every saved entry has
		// a label.
		if (name.length() == 0) name = CollectionsKt.first(servers);

		// a saved entry with the same servers is replaced by the new one
		ArrayList kept = new ArrayList<>();
		for (Object entry : DomainValidator.loadUpstreams(this)) {
			if (!Intrinsics.areEqual(((Pair) entry).getSecond(), joined)) {
				kept.add(entry);
			}
		}
		List upstreams = CollectionsKt.plus(kept, new Pair(name, joined));
		DomainValidator.saveUpstreams(this, upstreams);
		// Besides the list, the joined servers go to the "upstream_dns" preference, which makes
		// this entry the active upstream.
		getSharedPreferences("vpn", 0).edit().putString("upstream_dns", StringsKt.trim((CharSequence) joined).toString()).apply();
		// Only a running tunnel is asked to reload; in any other state no intent is sent.
		if (VpnStore.state.getValue() == VpnState.ON)
			startService(new Intent(this, SweepVpnService.class).setAction("io.evlenex.sweep.action.RELOAD"));
		finish();
		return true;
	}
}
