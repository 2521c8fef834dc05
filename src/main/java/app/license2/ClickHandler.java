/*
 * One click listener handles two unrelated buttons, and its kind field picks which. Kind 0 submits
 * a license key: it reads the ReportItem's input, hides the keyboard, disables submit and starts
 * LicenseDialogCoroutine in the activity's lifecycle scope. Every other kind adds a domain: it
 * checks the EditText text with DomainValidator, then stores it in the DomainListActivity's
 * DomainStore, closes the dialog and refreshes the list. The four untyped fields are cast
 * differently in each branch, so the constructor arguments must be in the order the chosen kind
 * expects.
 */
package app.license2;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import app.domainfilter.DomainStore;
import app.sweep.work.ReportItem;
import app.util.DomainValidator;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import io.evlenex.sweep.ui.protection.DomainListActivity;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Only 0 selects the license branch; any other value, not just 1, runs the domain branch.
     */
    public final int kind;
    public final KeyEvent.Callback anchor;
    public final Object extra;
    public final Object state;
    public final Object target;

    public ClickHandler(Object target, KeyEvent.Callback anchor, Object state, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.anchor = anchor;
        this.state = state;
        this.extra = extra;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ReportItem reportItem = (ReportItem) this.target;
                AppCompatActivity baseActivity = (AppCompatActivity) this.anchor;
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) this.state;
                Function0 action = (Function0) this.extra;
                EditText editText = (EditText) reportItem.input;
                String obj = editText.getText().toString();
                // Blank or whitespace-only input returns at once, leaving the keyboard up and
                // submit enabled.
                if (!StringsKt.isBlank(obj)) {
                    InputMethodManager inputMethodManager = (InputMethodManager) baseActivity.getSystemService(InputMethodManager.class);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                    editText.clearFocus();
                    ((Button) reportItem.submit).setEnabled(false);
                    // The coroutine runs in the activity's lifecycle scope, so it is cancelled if
                    // the activity is destroyed.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(baseActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LicenseDialogCoroutine(baseActivity, bottomSheetDialog, action, reportItem, obj));
                    return;
                }
                return;
            default:
                EditText domainInput = (EditText) this.target;
                TextView errorText = (TextView) this.anchor;
                DomainListActivity domainListActivity = (DomainListActivity) this.state;
                Dialog domainDialog = (Dialog) this.extra;
                String domain = domainInput.getText().toString();
                // The result of normalize is used only as a null check; the raw text as typed is
                // what gets stored below.
                if (DomainValidator.normalize(domain) == null) {
                    // An invalid domain only reveals the error text, and the dialog stays open for
                    // another try; nothing here hides the error again.
                    errorText.setVisibility(View.VISIBLE);
                    return;
                } else {
                    DomainStore domainStore = domainListActivity.list;
                    // list is a late-initialized property, so a click that arrives before it is
                    // assigned throws UninitializedPropertyAccessException naming "list".
                    if (domainStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                    domainStore.addDomain(domainListActivity, domain);
                    // The dialog is dismissed before refreshList, so the refreshed list is visible
                    // as soon as the dialog is gone.
                    domainDialog.dismiss();
                    domainListActivity.refreshList();
                    return;
                }
        }
    }
}
