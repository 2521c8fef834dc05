/*
 * Callback that receives one String value on each call.
 */
package app.ui2;

public interface StringCallback {
    void onValue(String value);
}
