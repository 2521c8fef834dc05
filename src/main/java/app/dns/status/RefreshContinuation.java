/*
 * Resume state for FilterSync.cleanUpAndReload: label and the two state slots carry its progress
 * between calls, and each resume re-enters that method with this object.
 */
package app.dns.status;

import app.continuations.ContinuationBase;

public final class RefreshContinuation extends ContinuationBase {
    public int label;
    public Object stateA;
    public Object stateB;
    public Object result;
    public final FilterSync owner;

    public RefreshContinuation(FilterSync owner, ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * Stores the resumed value and sets the sign bit of label before re-entering the owner.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return owner.cleanUpAndReload(this);
    }
}
