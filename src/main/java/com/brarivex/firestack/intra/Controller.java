/*
 * Holds the bind4, bind6 and protect callbacks, which Bridge restates.
 */
package com.brarivex.firestack.intra;

public interface Controller {
    void bind4(String p0, String p1, long p2);
    void bind6(String p0, String p1, long p2);
    void protect(String p0, long p1);
}
