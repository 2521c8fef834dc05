/*
 * Passes an event to b while a briefly holds the lower of the state from event.a() and the current
 * one; afterwards a is set to the event's state.
 */
package androidx.lifecycle;

public final class t_2 {

    public l_2 a;
    public q_2 b;

    public final void a(s_2 owner, k_2 event) {
        l_2 newState = event.a();
        l_2 currentState = this.a;
        l_2 nextState = newState.compareTo(currentState) < 0 ? newState : currentState;
        this.a = nextState;
        this.b.a(owner, event);
        this.a = newState;
    }
}
