package app.hpack;

/**
 * Holds up to ten settings indexed by id 0–9. Bit i of setMask marks id i as set.
 */
public final class Settings {
    public int setMask;
    public final int[] settingValues = new int[10];

    public final int getInitialWindowSize() {
        // Mask 0x80 is bit 7, matching id 7 (the initial window size). While that id is unset,
        // 65535 is returned.
        if ((setMask & 0x80) != 0) {
            return settingValues[7];
        }
        return 65535;
    }

    public final void merge(Settings other) {
        for (int i = 0; i < 10; i++) {
            boolean isSet = (1 << i & other.setMask) != 0;
            if (isSet) {
                set(i, other.settingValues[i]);
            }
        }
    }

    public final void set(int id, int value) {
        // Ids outside 0–9 are ignored without error.
        if (id >= 0) {
            int[] values = this.settingValues;
            if (id < values.length) {
                setMask = 1 << id | setMask;
                values[id] = value;
            }
        }
    }
}
