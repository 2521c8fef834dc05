/*
 * Adds to RootBase a NONE constant whose value is zero.
 */
package app.ui2;

public abstract class FlagsBase extends RootBase {
    public static final int NONE = 0;

}
