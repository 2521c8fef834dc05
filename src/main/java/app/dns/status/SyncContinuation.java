/*
 * Carries StatusReporter.obtainManager across suspensions. j records the resumed value, sets the
 * top bit of label and calls obtainManager again with a null first argument and this object.
 */
package app.dns.status;

public final class SyncContinuation extends t4.b_2 {
    public int label;
    public Object result;
    public final StatusReporter owner;
    public FilterManager list;
    public Object secondValue;
    public Object firstValue;
    public SyncContinuation(StatusReporter owner, r4.d_2 callback) {
        super(callback);
        this.owner = owner;
    }
    @Override
    public final Object j(Object resumed) {
        this.result = resumed;
        this.label |= Integer.MIN_VALUE;
        return this.owner.obtainManager(null, this);
    }
}
