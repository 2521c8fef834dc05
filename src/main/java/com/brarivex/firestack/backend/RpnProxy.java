/*
 * Declares a proxy that is also a DNSStatusProvider, Proxy and RpnAcc. It manages other proxies by
 * string id, exposes its server lists, pauses and resumes, and reports byte-array state.
 */
package com.brarivex.firestack.backend;

public interface RpnProxy extends DNSStatusProvider, Proxy, RpnAcc {
    
    Router router(); 

    RpnServers locations();  
    
    RpnServers kids();

    RpnServer main();  

    Client client();

    Proxy get(String id);

    boolean has(String id);

    boolean purge(String id);
    
    Proxy fork(String id);

    String pingAll(); 
    
    boolean ping(); 
    
    void redo(); 
    
    boolean pause(); 
    
    boolean resume(); 
    
    void refresh(); 
    
    String who();  
    
    RpnOps ops();  
    
    RpnEntitlement entitlement();  
    
    String type();  
    
    String id();  
    
    String dns();  
    
    String getAddr();  
    
    int status();  
    
    long created();  
    
    long updated();  
    
    long expires();  
    
    byte[] state();  
    
    /**
     * Takes an RpnOps filled through its setters and returns bytes, the same type that state()
     * returns.
     */
    byte[] update(RpnOps opts);  
    
    void stop(); 
}
