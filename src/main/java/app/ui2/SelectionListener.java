package app.ui2;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tag 0 serves a ListPopup and any other tag an ItemPicker, so this$0 must be of the matching
 * type.
 */
public final class SelectionListener implements AdapterView.OnItemSelectedListener {
    public final int tag;
    public final Object this$0;

    public SelectionListener(int i3, Object obj) {
        this.tag = i3;
        this.this$0 = obj;
    }

    private final void onNothingSelectedInPopup(AdapterView adapterView) {
    }

    private final void onNothingSelectedInPicker(AdapterView adapterView) {
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapterView, View view, int i3, long j3) {
        // With tag 0, any real position (not -1) shows the list selection again. A null listView
        // is skipped.
        switch (this.tag) {
            case 0:
                if (i3 != -1) {
                    ListPopup listPopup = (ListPopup) this.this$0;
                    DropDownList dropDownList = listPopup.listView;
                    if (dropDownList != null) {
                        dropDownList.setListSelectionHidden(false);
                        return;
                    }
                    return;
                }
                return;
            default:
                ((ItemPicker) this.this$0).selectItem(i3);
                return;
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapterView) {
        switch (this.tag) {
        }
    }
}
