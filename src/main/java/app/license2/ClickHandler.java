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
                AppCompatActivity baseActivity = (AppCompatActivity) this.anchor;
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) this.state;
                Function0 action = (Function0) this.extra;
                EditText editText = (EditText) reportItem.input;
                String obj = editText.getText().toString();
                if (!StringsKt.isBlank(obj)) {
                    InputMethodManager inputMethodManager = (InputMethodManager) baseActivity.getSystemService(InputMethodManager.class);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                    editText.clearFocus();
                    ((Button) reportItem.submit).setEnabled(false);
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(baseActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LicenseDialogCoroutine(baseActivity, bottomSheetDialog, action, reportItem, obj));
                    return;
                }
                return;
            default:
                EditText editText2 = (EditText) this.target;
                TextView textView = (TextView) this.anchor;
                DomainListActivity domainListActivity = (DomainListActivity) this.state;
                Dialog domainDialog = (Dialog) this.extra;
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
