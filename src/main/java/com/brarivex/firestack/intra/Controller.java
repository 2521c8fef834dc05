package com.brarivex.firestack.intra;

/**
 * Socket bind and protect hooks; also the argument to Intra.controlledRouter.
 */
public interface Controller {
    void bind4(String baddr1, String baddr2, long sock);
    void bind6(String baddr1, String baddr2, long sock);
    void protect(String network, long sock);
}
