/*
 * Immutable pairing of a work spec id with a prerequisite id; only prerequisiteId goes through
 * g_2.e.
 */
package app.work;

import y4.g_2;

public final class Dependency {
    final public String workSpecId;
    public final String prerequisiteId;

    public Dependency(String workSpecId, String prerequisiteId) {
        g_2.e(prerequisiteId, "prerequisiteId");
        this.workSpecId = workSpecId;
        this.prerequisiteId = prerequisiteId;
    }

}
