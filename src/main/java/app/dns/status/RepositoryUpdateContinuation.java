/*
 * Carries FilterSync.syncFilters across suspensions, keeping a saved index and pending value. j
 * stores the resumed value, sets state's top bit and calls syncFilters again with this object.
 */
package app.dns.status;

public final class RepositoryUpdateContinuation extends t4.b_2 {
    public int index;
    public a6.e_2 pending;
    public Object result;
    public final FilterSync owner;
    public int state;
    public RepositoryUpdateContinuation(FilterSync repo, t4.b_2 callback) {
        super(callback);
        this.owner = repo;
    }
    @Override
    public final Object j(Object resumed) {
        this.result = resumed;
        this.state |= Integer.MIN_VALUE;
        return this.owner.syncFilters(this);
    }
}
