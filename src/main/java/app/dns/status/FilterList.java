package app.dns.status;

/**
 A filter list with its security flag and its rule index.
 */
public final class FilterList {

    public final String name;
    public final String groupId;
    /**
     * Set for the "security" group, whose matches are DANGEROUS. SortKeyComparator in any mode
     * other than 0 puts lists with this set first.
     */
    public final boolean security;
    public final HostFilterIndex rules;

    public FilterList(String name, String groupId, boolean security, HostFilterIndex rules) {
        this.name = name;
        this.groupId = groupId;
        this.security = security;
        this.rules = rules;
    }
}
