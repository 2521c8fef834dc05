package app.dns.status;

/**
 A filter list with its enabled flag and its rule index.
 */
public final class FilterList {

    public final String name;
    public final String groupId;
    /**
     * SortKeyComparator in any mode other than 0 puts lists with this set first.
     */
    public final boolean enabled;
    public final HostFilterIndex rules;

    public FilterList(String name, String groupId, boolean enabled, HostFilterIndex rules) {
        this.name = name;
        this.groupId = groupId;
        this.enabled = enabled;
        this.rules = rules;
    }
}
