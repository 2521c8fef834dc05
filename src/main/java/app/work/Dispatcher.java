/*
 * Fills several unrelated roles through the owner and data slots, chosen by the constructor used.
 * With kind 7 it maps WorkId to x1.l_2 in a LinkedHashMap locked on owner. With a WorkDatabase it
 * reads and writes Preference rows; around an i0_2 it reuses one h1_2 for bounds checks; with a
 * wrapper and x_2 it relays action mode events. The general constructor also covers insets
 * padding, constraint XML loading, animator cancellation and bounds printing. Only toString checks
 * kind.
 */
package app.work;

import a1.n0_2;
import a1.y0_2;

import android.animation.Animator;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.work.impl.WorkDatabase;

import c3.t_2;
import c3.u_2;

import h.x_2;

import i1.h1_2;
import i1.i0_2;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import m.b0_2;

import m0.a0_2;
import m0.o0_2;
import m0.s1_2;
import m0.u0_2;

import org.xmlpull.v1.XmlPullParserException;

import y4.g_2;

/**
 * Holds two references whose roles are chosen by {@code kind} and the constructor used.
 */
public final class Dispatcher implements i0.a_2, m0.o_2 {

    /**
     * Read only by toString, where 5 selects the bounds format.
     */
    public final int kind;

    /**
     * With kind 7 this object is also the lock shared by the tracker methods.
     */
    public Object owner;

    public Object data;

    public Dispatcher(Object owner, int kind, Object data) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    public Dispatcher(WorkDatabase database) {
        this.kind = 0;
        this.owner = database;
        this.data = new PreferenceInsertAdapter(database);
    }

    /**
     * Only kind 7 fills the slots, with a fresh lock object and an empty WorkId map; any other
     * kind leaves both null.
     */
    public Dispatcher(int kind) {
        this.kind = kind;
        switch (kind) {
            case 7:
                this.owner = new Object();
                this.data = new LinkedHashMap<>();
                return;
            default:
                return;
        }
    }

    /**
     * One h1_2 is created here and refilled by every bounds check; its flags start at 0.
     */
    public Dispatcher(i0_2 callback) {
        this.kind = 4;
        this.owner = callback;
        h1_2 boundFlags = new h1_2();
        boundFlags.a = 0;
        this.data = boundFlags;
    }

    /**
     * The arguments land in swapped slots, the x_2 in data and the wrapper in owner, which is how
     * the action mode methods read them.
     */
    public Dispatcher(x_2 delegate, ActionModeCallbackWrapper wrapper) {
        this.kind = 3;
        this.data = delegate;
        this.owner = wrapper;
    }

    /**
     * Locks on owner like the other tracker methods, so this lookup does not overlap a put or
     * remove on the map.
     */
    public boolean isTracked(WorkId id) {
        boolean tracked;
        synchronized (this.owner) {
            tracked = ((LinkedHashMap) this.data).containsKey(id);
        }

        return tracked;
    }

    @Override
    public s1_2 b(View paramView, s1_2 paramWindowInsetsCompat) {
        // In this role, owner is the t_2 handling the insets and data is the u_2 holding the
        // initial padding.
        t_2 delegate = (t_2) this.owner;
        u_2 initialPadding = (u_2) this.data;
        // Pass a copy of the initial padding so the delegate cannot alter it.
        u_2 wrapperPadding = new u_2();
        wrapperPadding.a = initialPadding.a;
        wrapperPadding.b = initialPadding.b;
        wrapperPadding.c = initialPadding.c;
        wrapperPadding.d = initialPadding.d;

        return delegate.f(paramView, paramWindowInsetsCompat, wrapperPadding);
    }

    /**
     * Walks the children from start towards limit. Returns the first child that passes the check
     * with {@code slope}, otherwise the last child that passes it with {@code dx}.
     */
    public View findFocusable(int start, int limit, int slope, int dx) {
        int parentStart = ((i0_2) owner).d();
        int parentEnd = ((i0_2) owner).c();
        // The loop runs from start inclusive to limit exclusive in steps of +1 or -1. Start 0 and
        // limit 5 visit 0 to 4, start 4 and limit -1 visit 4 down to 0, and equal values return
        // null without checking any child.
        int dz = limit > start ? 1 : -1;
        View first = null;
        for (int i = start; i != limit; i += dz) {

            View view;
            switch (((i0_2) owner).a) {
                case 0: {
                    view = ((i0_2) owner).b.u(i);
                    break;
                }
                default: {
                    view = ((i0_2) owner).b.u(i);
                    break;
                }
            }

            int otherStart = ((i0_2) owner).b(view);
            int otherEnd = ((i0_2) owner).a(view);
            ((h1_2) data).b = parentStart;
            ((h1_2) data).c = parentEnd;
            ((h1_2) data).d = otherStart;
            ((h1_2) data).e = otherEnd;
            // Both checks share the same four bounds; only the flag word a changes between them,
            // and a zero flag skips its check.
            if (slope != 0) {
                ((h1_2) data).a = slope;
                if (((h1_2) data).a()) {
                    return view;
                }
            }
            if (dx != 0) {
                ((h1_2) data).a = dx;
                if (((h1_2) data).a()) {
                    // A slope match on a later child still returns ahead of any dx match already
                    // stored here.
                    first = view;

                }
            }
        }
        return first;
    }

    /**
     * Returns null both when no row has the key and when its long_value is NULL; only the first
     * row is read, and the cursor and statement are released in finally.
     */
    public Long getLongPreference(String key) {
        final WorkDatabase workDatabase = (WorkDatabase) this.owner;
        final j1.k_2 sql = j1.k_2.a(1, "SELECT long_value FROM Preference where `key`=?");
        sql.g(1, key);
        workDatabase.b();
        final Cursor query = workDatabase.m(sql);
        try {
            Long value = null;
            if (query.moveToFirst()) {
                if (!query.isNull(0)) {
                    value = query.getLong(0);
                }
            }
            return value;
        } finally {
            query.close();
            sql.m();
        }
    }

    /**
     * c runs before the insert and k in finally, while o is reached only if insert returns
     * normally. A failing insert therefore skips o but still reaches k.
     */
    public void insertPreference(final Preference preference) {
        final WorkDatabase workDatabase = (WorkDatabase) owner;
        workDatabase.b();
        workDatabase.c();
        try {
            ((PreferenceInsertAdapter) data).insert(preference);
            workDatabase.o();
        }
        finally {
            workDatabase.k();
        }
    }

    public boolean isViewInBounds(View view) {
        h1_2 boundFlags = (h1_2) this.data;
        i0_2 callback = (i0_2) this.owner;
        int parentStart = callback.d();
        int parentEnd = callback.c();
        int childStart = callback.b(view);
        int childEnd = callback.a(view);
        boundFlags.b = parentStart;
        boundFlags.c = parentEnd;
        boundFlags.d = childStart;
        boundFlags.e = childEnd;
        // All five fields are rewritten on each call, so flags left by findFocusable do not carry
        // over; the flag constant is passed as is.
        boundFlags.a = 24579;
        return boundFlags.a();
    }

    /**
     * The wrapped callback's onDestroyActionMode runs first, before any of the delegate's state is
     * reset.
     */
    public void onActionModeFinished(final l.a_2 actionMode) {
        final ActionModeCallbackWrapper wrapper = (ActionModeCallbackWrapper) this.owner;
        ((ActionMode.Callback) wrapper.callback).onDestroyActionMode(wrapper.getActionModeWrapper(actionMode));

        final x_2 delegate = (x_2) this.data;

        // D is removed from the decor view only when C is set.
        if (delegate.C != null) {
            delegate.r.getDecorView().removeCallbacks(delegate.D);
        }

        // A u0_2 still held in E gets b() before E is replaced by a new one built for B, and the
        // new one gets an h.p_2 listener tied to this Dispatcher.
        if (delegate.B != null) {
            final u0_2 running = delegate.E;
            if (running != null) {
                running.b();
            }
            final u0_2 animate = o0_2.a(delegate.B);
            animate.a(0.0f);
            delegate.E = animate;
            animate.d(new h.p_2(2, this));
        }
        // A is cleared before a0_2.c(root) and J() run.
        delegate.A = null;
        final ViewGroup root = delegate.G;
        final WeakHashMap viewMap = o0_2.a;
        a0_2.c(root);
        delegate.J();
    }

    /**
     * a0_2.c runs on the delegate's root view before the wrapped callback is asked to prepare the
     * menu.
     */
    public boolean onActionModePrepared(final l.a_2 actionMode, final Menu menu) {
        final ViewGroup root = ((x_2) this.data).G;
        final WeakHashMap viewMap = o0_2.a;
        a0_2.c(root);
        final ActionModeCallbackWrapper wrapper = (ActionModeCallbackWrapper) this.owner;
        final ActionMode.Callback callback = (ActionMode.Callback) wrapper.callback;
        final l.e mode = wrapper.getActionModeWrapper(actionMode);
        final q.k_2 menus = (q.k_2) wrapper.menus;
        // reuse the wrapped menu if one was already created for this menu
        Menu wrappedMenu = (Menu) menus.getOrDefault(menu, null);
        if (wrappedMenu == null) {
            // The framework menu is cast to m.m_2 and wrapped with the wrapper's context.
            wrappedMenu = new b0_2((Context) wrapper.context, (m.m_2) menu);
            menus.put(menu, wrappedMenu);
        }
        return callback.onPrepareActionMode(mode, wrappedMenu);
    }

    /**
     * Reads the first id attribute of the current tag, parses constraint XML from the parser's
     * current position into a new w.n_2, and stores it in the SparseArray in data under that id. A
     * tag with no id attribute leaves both the parser and the array untouched.
     */
    public void loadConstraints(Context context, XmlResourceParser parser) {
        w.n_2 constraintSet = new w.n_2();

        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String attrName = parser.getAttributeName(i);
            if ("id".equals(attrName)) {
                String attrValue = parser.getAttributeValue(i);

                int id = -1;
                // For a value containing a slash, the part after it is looked up as an id resource
                // in this package, so @+id/header looks up header.
                if (attrValue.contains("/")) {
                    String name = attrValue.substring(attrValue.indexOf('/') + 1);
                    id = context.getResources().getIdentifier(name, "id", context.getPackageName());
                }

                // Otherwise the first character is dropped and the rest is parsed as a number, so
                // x12 gives 12; a non-numeric rest throws NumberFormatException. A one-character
                // value is only logged and leaves id at -1, which is still used as the key.
                if (id == -1) {
                    if (attrValue.length() > 1) {
                        id = Integer.parseInt(attrValue.substring(1));
                    } else {
                        Log.e("ConstraintLayoutStates", "error in parsing id");
                    }
                }

                try {
                    int eventType = parser.getEventType();
                    w.i constraint = null;

                    parsing:
                    while (eventType != XmlResourceParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlResourceParser.START_DOCUMENT:
                                parser.getName();
                                break;

                            case XmlResourceParser.START_TAG:

                                switch (parser.getName()) {
                                    // Constraint, Barrier and Guideline each start a new w.i from
                                    // the tag's attributes; Barrier also sets d.c0 to 1 and
                                    // Guideline sets d.a to true.
                                    case "Constraint":
                                        constraint = w.n_2.d(context, Xml.asAttributeSet(parser));
                                        break;
                                    case "Barrier":
                                        constraint = w.n_2.d(context, Xml.asAttributeSet(parser));
                                        constraint.d.c0 = 1;
                                        break;
                                    case "Guideline":
                                        constraint = w.n_2.d(context, Xml.asAttributeSet(parser));
                                        constraint.d.a = true;
                                        break;
                                    // These five child tags fill parts e, b, c, d and f of the
                                    // open w.i and need one to be open, otherwise a
                                    // RuntimeException with the line number ends parsing. Unlisted
                                    // tag names are ignored.
                                    case "Transform":
                                        if (constraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint "
                                                    + parser.getLineNumber());
                                        }
                                        constraint.e.a(context, Xml.asAttributeSet(parser));
                                        break;
                                    case "PropertySet":
                                        if (constraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint "
                                                    + parser.getLineNumber());
                                        }
                                        constraint.b.a(context, Xml.asAttributeSet(parser));
                                        break;
                                    case "Motion":
                                        if (constraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint "
                                                    + parser.getLineNumber());
                                        }
                                        constraint.c.a(context, Xml.asAttributeSet(parser));
                                        break;
                                    case "Layout":
                                        if (constraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint "
                                                    + parser.getLineNumber());
                                        }
                                        constraint.d.a(context, Xml.asAttributeSet(parser));
                                        break;
                                    case "CustomAttribute":
                                        if (constraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint "
                                                    + parser.getLineNumber());
                                        }
                                        w.b_2.a(context, parser, constraint.f);
                                        break;
                                }

                                break;

                            case XmlResourceParser.END_TAG:
                                String tagName = parser.getName();

                                // the end of the constraint set stops parsing
                                if ("ConstraintSet".equals(tagName)) {
                                    break parsing;
                                }

                                // Only an end tag named Constraint, in any letter case, stores the
                                // open w.i in constraintSet.c under its a and clears it.
                                if (tagName.equalsIgnoreCase("Constraint")) {
                                    constraintSet.c.put(constraint.a, constraint);
                                    constraint = null;
                                }

                                break;
                        }

                        eventType = parser.next();
                    }

                } catch (XmlPullParserException e) {
                    // Parse errors are printed, not rethrown, so whatever was read so far is still
                    // stored below.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                SparseArray constraintSetMap = (SparseArray) this.data;
                constraintSetMap.put(id, constraintSet);

                // Stops the attribute scan, so only the first id attribute is handled.
                break;
            }
        }
    }

    /**
     * Removes every tracker whose id belongs to the given work spec and returns the removed trackers.
     */
    public List removeByWorkSpecId(String workSpecId) {
        g_2.e(workSpecId, "workSpecId");
        synchronized (this.owner) {
            final LinkedHashMap trackers = (LinkedHashMap) this.data;
            final LinkedHashMap matchedTrackers = new LinkedHashMap();

            // Matches are copied into a separate LinkedHashMap, keeping insertion order, and
            // removed in a second pass. Removing from trackers while iterating its entrySet would
            // make the iterator throw ConcurrentModificationException.
            for (Object object : trackers.entrySet()) {
                if (g_2.a(((WorkId) ((Map.Entry) object).getKey()).workSpecId, workSpecId)) {
                    matchedTrackers.put(((Map.Entry) object).getKey(), ((Map.Entry) object).getValue());
                }
            }

            for (WorkId key : (Set<WorkId>) matchedTrackers.keySet()) {
                ((LinkedHashMap) this.data).remove(key);
            }

            return k4.i.l0(matchedTrackers.values());
        }
    }

    /**
     * Returns null when the id has no tracker.
     */
    public x1.l_2 removeTracker(WorkId id) {
        x1.l_2 tracker;
        synchronized (this.owner) {
            tracker = (x1.l_2) ((LinkedHashMap) this.data).remove(id);
        }

        return tracker;
    }

    /**
     * The lookup and the put happen under one lock, so concurrent callers with the same WorkId
     * receive the same x1.l_2 and only one is created.
     */
    public x1.l_2 getOrCreateTracker(WorkId workSpecId) {
        x1.l_2 tracker;
        synchronized (this.owner) {
            final LinkedHashMap trackers = (LinkedHashMap) this.data;
            Object value = trackers.get(workSpecId);

            if (value == null) {
                value = new x1.l_2(workSpecId);
                trackers.put(workSpecId, value);
            }

            tracker = (x1.l_2) value;
        }

        return tracker;
    }

    /**
     * In this role owner is the Animator, which is ended at once, and data is the y0_2 named in
     * the log line; that line is written only when n0_2.F(2) returns true.
     */
    @Override
    public void onCancel() {

        ((Animator) owner).end();

        if (n0_2.F(2)) {
            Log.v("FragmentManager", "Animator from operation " + (y0_2) this.data + " has been canceled.");
        }

    }

    /**
     * Kind 5 prints owner and data as the lower and upper e0.c_2 bounds; every other kind falls
     * back to Object's default text.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 5:
                return "Bounds{lower=" + (e0.c_2) owner + " upper=" + (e0.c_2) data + "}";
            default:
                return super.toString();
        }
    }

}
