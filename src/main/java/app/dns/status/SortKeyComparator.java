package app.dns.status;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/**
 * Catalog ordering: in mode 0 groups sort by descending priority; otherwise
 * filter lists sort with security lists first.
 */
public final class SortKeyComparator implements Comparator {
    public final int mode;

    public SortKeyComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (mode) {
            // Right is compared with left, which gives descending priority.
            case 0: return ComparisonsKt.compareValues(((FilterGroup)right).priority, ((FilterGroup)left).priority);
            // Right is compared with left, so security lists come before the others.
            default: return ComparisonsKt.compareValues(((FilterList)right).security, ((FilterList)left).security);
        }
    }
}
