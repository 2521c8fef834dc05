package app.filter;

import java.util.Arrays;
import java.util.List;

/**
 * Date scopes of the traffic statistics. The order is the stored "dateScope" position and the
 * order of the period labels in the traffic panel; TrafficStats reads ordinal() and days.
 */
public enum Period {
    TODAY(1),
    YESTERDAY(1),
    WEEK(7),
    MONTH(30),
    QUARTER(90);

    public static final List<Period> ALL = Arrays.asList(values());

    public final int days;

    Period(int days) {
        this.days = days;
    }
}
