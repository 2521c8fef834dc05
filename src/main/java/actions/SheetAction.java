package actions;

import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import activitylog.ActivityLogController;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The log entry sheet's notifier (kind 2): a rule action closes the sheet, shows its message and
 * reloads the log page.
 */
public final class SheetAction implements Function1 {
    public final ActivityLogController page;
    public final int kind;
    public final BottomSheetDialog sheet;

    public SheetAction(ActivityLogController page, int kind, BottomSheetDialog sheet) {
        this.page = page;
        this.kind = kind;
        this.sheet = sheet;
    }

    @Override
    public final Object invoke(Object message) {
        sheet.dismiss();
        Toast.makeText(page.activity, (Integer) message, Toast.LENGTH_SHORT).show();
        page.reload();
        return Unit.INSTANCE;
    }
}
