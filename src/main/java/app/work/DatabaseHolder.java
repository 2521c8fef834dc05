/*
 * Keeps two untyped slots whose types are set by the method being called. The fourteen lifecycle
 * methods read them as a CopyOnWriteArrayList and an n0_2. ensureCapacity, insertRange and
 * removeRange read them as an int[] position table using -1 markers and a list of e1_2 items.
 * onEvent reads an a0_2 and an h2.k_2, and the other methods read an activity and binding, a
 * WorkDatabase_Impl, or a container and a Handler. The slots are cast without type checks, so a
 * holder must be built with the pair its caller's methods expect, or the first cast throws
 * ClassCastException.
 */
package app.work;

import a1.n0_2;
import app.ui.listeners.ActionClickListener;
import app.ui.listeners.ToggleListener;

import a1.u_2;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.a0_2;
import androidx.work.impl.WorkDatabase_Impl;

import i1.e1_2;

import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.IosSwitch;
import io.evlenex.sweep.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import w1.s_2;
import w1.v_2;

/** Holds two references whose meaning depends on the method in use. */
public final class DatabaseHolder implements v_2 {
    /**
     * Also serves as the int[] position table, which stays null until ensureCapacity allocates it.
     */
    public Object primary;
    public Object secondary;

    /**
     * Wires an a0_2 to an h2.k_2, then feeds v_2.b through onEvent. The a0_2 sees that event
     * first, and the future is completed at once if v_2.b is a w1.u_2 or s_2.
     */
    public DatabaseHolder(){
        this.primary = new a0_2();
        this.secondary = new h2.k_2();
        onEvent(v_2.b);
    }

    /**
     * General form for every other role; the caller decides which objects go in each slot.
     */
    public DatabaseHolder(Object primary, Object secondary){
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * The argument is ignored and both slots stay null. ensureCapacity allocates the int[] table
     * on first use; until then insertRange and removeRange return without effect.
     */
    public DatabaseHolder(int kind) {}

    /**
     * Calls a(true) on the l object of the n0_2's view when v is set, then inspects the list. An
     * empty list returns normally. Any entry makes the call throw: ClassCastException for a
     * non-null entry, and NullPointerException from throw null for a null one. The lifecycle
     * methods below repeat this pattern with a different method of l.
     */
    public void onAttach(boolean recursive){
        u_2 view = ((n0_2)secondary).v;
        // With v null, only the list check runs.
        if(view != null){
            view.j().l.a(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList)primary).iterator();
        if (iterator.hasNext()) {
            // registered entries are not supported here
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            // Both branches throw the same way, so recursive does not change the outcome.
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as onAttach, calling b(true) on the view's l.
     */
    public void onDetach(boolean recursive){
        n0_2 manager = (n0_2) this.secondary;
        h.i config = manager.t.m;
        u_2 view = manager.v;
        if(view != null){
            view.j().l.b(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList)this.primary).iterator();
        if (iterator.hasNext()) {
            // registered entries are not supported here
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as onAttach, calling c(true) on the view's l.
     */
    public void onResume(boolean recursive){
        u_2 view = ((n0_2)secondary).v;
        if(view != null){
            view.j().l.c(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList)primary).iterator();
        if (iterator.hasNext()) {
            // registered entries are not supported here
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as onAttach, calling d(true) on the view's l.
     */
    public void onPause(boolean recursive){
        u_2 view = ((n0_2)secondary).v;
        if(view != null){
            view.j().l.d(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList)primary).iterator();
        if (iterator.hasNext()) {
            // registered entries are not supported here
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as onAttach, calling e(true) on the view's l.
     */
    public void onStop(boolean recursive){
        u_2 view = ((n0_2)secondary).v;
        if(view != null){
            view.j().l.e(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList)primary).iterator();
        if (iterator.hasNext()) {
            // registered entries are not supported here
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as onAttach, calling f(true) on the view's l.
     */
    public void onStart(boolean recursive){
        u_2 view = ((n0_2)secondary).v;
        if(view != null){
            view.j().l.f(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList)primary).iterator();
        if (iterator.hasNext()) {
            // registered entries are not supported here
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as onAttach, calling g(true) on the view's l.
     */
    public void onDestroy(boolean recursive){
        n0_2 manager = (n0_2) this.secondary;
        h.i config = manager.t.m;
        u_2 view = manager.v;
        if(view != null){
            view.j().l.g(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList)primary).iterator();
        if (iterator.hasNext()) {
            // registered entries are not supported here
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as onAttach, calling h(true) on the view's l.
     */
    public void onCreate(boolean recursive){
        u_2 view = ((n0_2)secondary).v;
        if(view != null){
            view.j().l.h(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList)primary).iterator();
        if (iterator.hasNext()) {
            // registered entries are not supported here
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as onAttach, calling i(true) on the view's l.
     */
    public void onRestart(boolean recursive){
        u_2 view = ((n0_2)secondary).v;
        if(view != null){
            view.j().l.i(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList)primary).iterator();
        if (iterator.hasNext()) {
            // registered entries are not supported here
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as onAttach, calling j(true) on the view's l.
     */
    public void onSave(boolean recursive){
        u_2 view = ((n0_2)secondary).v;
        if(view != null){
            view.j().l.j(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList)primary).iterator();
        if (iterator.hasNext()) {
            // registered entries are not supported here
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as onAttach, calling k(true) on the view's l.
     */
    public void onLoad(boolean recursive){
        u_2 view = ((n0_2)secondary).v;
        if(view != null){
            view.j().l.k(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList)primary).iterator();
        if (iterator.hasNext()) {
            // registered entries are not supported here
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as onAttach, calling l(true) on the view's l.
     */
    public void onSelect(boolean recursive){
        u_2 view = ((n0_2)secondary).v;
        if(view != null){
            view.j().l.l(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList)primary).iterator();
        if (iterator.hasNext()) {
            // registered entries are not supported here
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as onAttach, calling m(true) on the view's l.
     */
    public void onRelease(boolean recursive){
        u_2 view = ((n0_2)secondary).v;
        if(view != null){
            view.j().l.m(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList)primary).iterator();
        if (iterator.hasNext()) {
            // registered entries are not supported here
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as onAttach, calling n(true) on the view's l.
     */
    public void onClear(boolean recursive){
        u_2 view = ((n0_2)secondary).v;
        if(view != null){
            view.j().l.n(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList)primary).iterator();
        if (iterator.hasNext()) {
            // registered entries are not supported here
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Afterwards the table's length is greater than n, and every newly created slot holds -1. A
     * null table is created with max(n, 10) + 1 entries, so n = 3 gives 11 and n = 20 gives 21. An
     * existing table is replaced only when n >= length, by doubling the length until it passes n.
     * For example, length 11 with n = 30 goes 11, 22, 44, giving the old 11 values followed by 33
     * entries of -1.
     */
    public void ensureCapacity(int n) {
        int[] oldArray;
        if (primary == null) {
            oldArray = new int[Math.max(n, 10) + 1];
            primary = oldArray;
            Arrays.fill((int[])primary, -1);
        } else if (n >= ((int[])primary).length) {
            // grow by doubling until the index fits
            int i;
            for (i = ((int[])primary).length; i <= n; i = i * 2) {
            }

            oldArray = (int[])primary;
            primary = new int[i];
            // Old values keep their indices; only the added tail is filled with -1.
            System.arraycopy(oldArray, 0, (int[])primary, 0, oldArray.length);
            Arrays.fill((int[])primary, oldArray.length, ((int[])primary).length, -1);
        }
    }

    /**
     * Passes every event to the a0_2 first, then completes the h2.k_2 from it. A w1.u_2 goes to i
     * as is, an s_2 hands its Throwable l to j, and any other event reaches only the a0_2.
     */
    public void onEvent(c0.e event) {
        final h2.k_2 future = (h2.k_2)secondary;
        ((a0_2)primary).e(event);
        boolean succeeded = event instanceof w1.u_2;
        if (succeeded || event instanceof s_2) {
            if (succeeded) {
                future.i((w1.u_2) event);
            } else {
                Throwable t = ((s_2)event).l;
                future.j(t);
            }
        }
    }

    /**
     * Inflates a group row with icon, title, subtitle and toggle and adds it to the group list.
     */
    public void bindGroupItem(int iconRes, String title, String description, boolean isEnabled, x4.a_2 listener, x4.l_2 formatter) {
        // Inflates against groupContainer so layout parameters come from it, but with attachToRoot
        // false. The row is added only after all four views are found and bound.
        View item = LayoutInflater.from((MainActivity) this.primary).inflate(R.layout.item_group, ((GroupListBinding) this.secondary).groupContainer, false);
        // id is advanced before each lookup, so when one comes back null, the exception at the end
        // names that view's resource.
        int id = R.id.icon;
        ImageView iconImageView = (ImageView) x5.l_2.m(item, (int) R.id.icon);
        if (iconImageView != null) {
            id = R.id.subtitle;
            TextView descriptionTextView = (TextView) x5.l_2.m(item, (int) R.id.subtitle);
            if (descriptionTextView != null) {
                id = R.id.title;
                TextView titleTextView = (TextView) x5.l_2.m(item, (int) R.id.title);
                if (titleTextView != null) {
                    id = R.id.toggle;
                    IosSwitch iosSwitch = (IosSwitch) x5.l_2.m(item, (int) R.id.toggle);
                    if (iosSwitch != null) {
                        LinearLayout view = (LinearLayout)item;
                        // Clears the switch's id (-1 is View.NO_ID), so rows built from this
                        // layout do not share the toggle's id inside one container.
                        iosSwitch.setId(-1);
                        iconImageView.setImageResource(iconRes);
                        titleTextView.setText(title);
                        descriptionTextView.setText(description);
                        iosSwitch.setChecked(isEnabled);
                        // The title also serves as the switch's content description for
                        // accessibility services.
                        iosSwitch.setContentDescription(title);
                        // The holder is created first and its g is filled after the ToggleListener
                        // is built with it, because each refers to the other.
                        y4.k_2 listenerHolder = new y4.k_2();
                        ToggleListener toggleListener = new ToggleListener(formatter, listenerHolder,1);
                        listenerHolder.g = toggleListener;
                        iosSwitch.setOnCheckedChangeListener(toggleListener);
                        view.setOnClickListener(new ActionClickListener(listener, 4));
                        ((GroupListBinding) secondary).groupContainer.addView(view);
                        return;
                    }
                }
            }
        }
        // Reached only when one of the four lookups returns null. getResourceName turns the last
        // id tried into its full name for the message.
        String missingId = item.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /** Returns the ids of work specs that depend on the given prerequisite. */
    public ArrayList getWorkSpecIdsForPrerequisite(String id) {
        // The statement has one argument at index 1: a null id is bound through k, a non-null one
        // through g.
        final j1.k_2 sql = j1.k_2.a(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?");
        if (id == null) {
            sql.k(1);
        } else {
            sql.g(1, id);
        }
        ((WorkDatabase_Impl) primary).b();
        Cursor query = ((WorkDatabase_Impl) primary).m(sql);
        ArrayList workSpecIds;
        try {
            // getCount sizes the list up front. NULL column values are added as null entries
            // rather than skipped, so the list holds one entry per row.
            workSpecIds = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                workSpecIds.add(query.isNull(0) ? null : query.getString(0));
            }
        } finally {
            // The cursor is closed and the statement released here even when reading a row throws.
            query.close();
            sql.m();
        }

        return workSpecIds;
    }

    /**
     * Opens n slots of -1 at index i and moves later entries up by n; entries pushed past the end
     * are dropped. Nothing happens when the table is null or i is beyond it. Example: with length
     * 11, insertRange(2, 3) copies entries 2..7 to 5..10 and sets 2..4 to -1.
     */
    public void insertRange(int i, int n) {
        if (primary != null) {
            if (i < ((int[])primary).length) {
                final int n2 = i + n;
                ensureCapacity(n2);
                System.arraycopy(primary, i, primary, n2, ((int[])primary).length - i - n);
                Arrays.fill((int[])primary, i, n2, -1);
                // shift the positions of items at or after the inserted range
                if (secondary != null) {
                    // Walks the list from the end. Items at position i or later move by n, so g =
                    // 4 becomes 7 in the example above, while g = 1 is unchanged.
                    for (int index = ((ArrayList)secondary).size() - 1; index >= 0; --index) {
                        final e1_2 floatingItem = (e1_2) ((ArrayList) secondary).get(index);
                        if (floatingItem.g >= i) {
                            floatingItem.g += n;
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes n slots starting at i, moves entries from i + n onward down by n, and fills the
     * freed last n slots with -1. Example: with length 11, removeRange(2, 3) copies 5..10 to 2..7
     * and sets 8..10 to -1.
     */
    public void removeRange(int i, int n) {
        if (primary != null) {
            if (i < ((int[])primary).length) {
                final int end = i + n;
                ensureCapacity(end);
                System.arraycopy(primary, end, primary, i, ((int[])primary).length - i - n);
                Arrays.fill((int[])primary, ((int[])primary).length - n, ((int[])primary).length, -1);
                // drop items inside the removed range, shift those after it
                if (secondary != null) {
                    // Iterates backward so remove(index) does not shift items not yet visited.
                    // With i = 2 and n = 3, g = 3 is removed, g = 6 becomes 3 and g = 1 stays.
                    for (int index = ((ArrayList)secondary).size() - 1; index >= 0; --index) {
                        final e1_2 floatingItem = (e1_2) ((ArrayList) secondary).get(index);
                        if (floatingItem.g >= i) {
                            if (floatingItem.g < end) {
                                ((ArrayList) secondary).remove(index);
                            } else {
                                floatingItem.g -= n;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both outcomes are posted to the Handler, so the a1.a0_2 is reached on that handler's thread.
     * A result whose b is 0 passes its Typeface a; any other b is passed on by itself.
     */
    public void onFontResult(j0.f_2 result) {
        final Handler handler = (Handler) this.secondary;
        final a1.a0_2 container = (a1.a0_2) this.primary;
        if (result.b == 0) {
            Typeface typeface = result.a;
            handler.post(new a0.c_2(container, 9, typeface));
        } else {
            handler.post(new com.google.android.material.datepicker.g_2(container, result.b, 3));
        }
    }

}
