/*
 * Routes item-selection events from an AdapterView to one owner chosen by tag: for a popup it
 * shows the list's selection highlight again, and for a picker it passes the position on.
 * No-selection events do nothing for either tag.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tag 0 serves a ListPopup and any other tag an ItemPicker, so owner must be of the matching
 * type.
 */
public final class SelectionListener implements AdapterView.OnItemSelectedListener {
    public final int tag;
    public final Object owner;

    public SelectionListener(int tag, Object owner) {
        this.tag = tag;
        this.owner = owner;
    }

    private final void onNothingSelectedInPopup(AdapterView adapterView) {
    }

    private final void onNothingSelectedInPicker(AdapterView adapterView) {
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (this.tag) {
            case 0:
                // Position -1 means no valid item, so the popup leaves its list unchanged; a null
                // listView is skipped as well.
                if (position != -1) {
                    ListPopup listPopup = (ListPopup) this.owner;
                    DropDownList dropDownList = listPopup.listView;
                    if (dropDownList != null) {
                        dropDownList.setListSelectionHidden(false);
                        return;
                    }
                    return;
                }
                return;
            // Every tag other than 0 lands here, and position is passed on as received.
            default:
                ((ItemPicker) this.owner).selectItem(position);
                return;
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapterView) {
        switch (this.tag) {
        }
    }
}
