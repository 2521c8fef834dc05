/*
 * Carries FilterSync.updateFilters across suspensions: j stores the resumed value, sets the top
 * bit of state and calls updateFilters again with this same object.
 */
package app.dns.status;

public final class RepositoryContinuation extends t4.b_2 {
    public r5.d_2 first;
    public Object result;
    public final FilterSync owner;
    public Object second;
    public int state;
    public RepositoryContinuation(FilterSync repo, t4.b_2 callback) {
        super(callback);
        this.owner = repo;
    }
    @Override
    public final Object j(Object resumed) {
        this.result = resumed;
        this.state |= Integer.MIN_VALUE;
        return this.owner.updateFilters(this);
    }
}
