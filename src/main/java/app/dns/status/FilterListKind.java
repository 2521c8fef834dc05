/*
 * Defines the two shared kind instances, WHITELIST and BLOCKLIST. Each is created once at class
 * load by passing its lowercase name to the superclass constructor.
 */
package app.dns.status;

/**
    The two filter list kinds: whitelist and blocklist.
*/
public final class FilterListKind extends app.domainfilter.DomainStore {
    public static final FilterListKind WHITELIST;
    public static final FilterListKind BLOCKLIST;
    public FilterListKind(String name) {
        super(name);
    }
    static {
        WHITELIST = new FilterListKind("whitelist");
        BLOCKLIST = new FilterListKind("blocklist");
    }
}
