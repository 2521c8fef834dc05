/*
 * Holds one constant, TAG, computed once by s_2.f from a fixed name.
 */
package app.constraints;

import app.license.s_2;

public abstract class ConstraintTag {

    public static final String TAG = s_2.f("ConstraintTracker");
}
