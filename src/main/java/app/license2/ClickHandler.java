package app.license2;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.k0;

import app.domainfilter.DomainStore;
import app.sweep.work.ReportItem;
import app.text.StringUtils;

import base.AppDialog;
import base.BaseActivity;
import base.DomainDialog;
import bottomsheet.BottomSheetDialog;
import coroutines.Coroutines;
import functions.Action;
import intrinsics.Intrinsics;
import validation.DomainValidator;

import io.evlenex.sweep.ui.protection.DomainListActivity;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final KeyEvent.Callback anchor;
    public final Object extra;
    public final Object state;
    public final Object target;

    public ClickHandler(Object obj, KeyEvent.Callback callback, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.target = obj;
        this.anchor = callback;
        this.state = obj2;
        this.extra = obj3;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ReportItem reportItem = (ReportItem) this.target;
                BaseActivity baseActivity = (BaseActivity) this.anchor;
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) this.state;
                Action action = (Action) this.extra;
                EditText editText = (EditText) reportItem.input;
                String obj = editText.getText().toString();
                if (!StringUtils.isBlank(obj)) {
                    InputMethodManager inputMethodManager = (InputMethodManager) baseActivity.getSystemService(InputMethodManager.class);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                    editText.clearFocus();
                    ((Button) reportItem.submit).setEnabled(false);
                    Coroutines.launch$default(k0.e(baseActivity), null, new LicenseDialogCoroutine(baseActivity, bottomSheetDialog, action, reportItem, obj, null), 3);
                    return;
                }
                return;
            default:
                EditText editText2 = (EditText) this.target;
                TextView textView = (TextView) this.anchor;
                DomainListActivity domainListActivity = (DomainListActivity) this.state;
                AppDialog domainDialog = (DomainDialog) this.extra;
                int i = DomainListActivity.DEFAULT_FLAGS;
                String obj2 = editText2.getText().toString();
                if (DomainValidator.normalize(obj2) == null) {
                    textView.setVisibility(0);
                    return;
                } else {
                    DomainStore domainStore = domainListActivity.list;
                    if (domainStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                    domainStore.addDomain(domainListActivity, obj2);
                    domainDialog.dismiss();
                    domainListActivity.refreshList();
                    return;
                }
        }
    }
}
