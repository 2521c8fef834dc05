/*
 * Holds one constant, TAG, computed once from a fixed name by s_2.f.
 */
package app.constraints;

import app.license.s_2;

public abstract class BatteryChargingTag {

    public static final String TAG = s_2.f("BatteryChrgTracker");
}
