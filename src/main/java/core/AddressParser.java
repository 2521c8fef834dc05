/*
 * Converts between socket addresses and comma-joined address text. parse reads a single entry, and
 * join writes a whole list of addresses, all on port 53.
 */
package core;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

/**
 * The engine's address strings: "ip:port" or "[ipv6]:port", joined with commas.
 */
public final class AddressParser {
    private AddressParser() {}

    /** "1.2.3.4:53" or "[::1]:53" to a socket address; null when it does not parse. */
    public static InetSocketAddress parse(String s) {
        if (s == null) {
            return null;
        }
        // Splitting at the last colon keeps the inner colons of an IPv6 literal in the host. A
        // colon at index 0 or no colon at all means there is no host, so ":53" gives null.
        int colon = s.lastIndexOf(':');
        if (colon <= 0) {
            return null;
        }
        String host = s.substring(0, colon);
        // "[::1]:53" yields host "::1". Unbracketed, "::1:53" also splits at index 3 into host
        // "::1" and port 53.
        if (host.startsWith("[") && host.endsWith("]")) {
            host = host.substring(1, host.length() - 1);
        }
        try {
            int port = Integer.parseInt(s.substring(colon + 1));
            // getByName parses a literal without a lookup, but a name is resolved through DNS. A
            // non-numeric port or one outside 0 to 65535 throws and ends in null.
            return new InetSocketAddress(InetAddress.getByName(host), port);
        } catch (Exception e) {
            return null;
        }
    }

    /** Port-53 entries, e.g. "1.2.3.4:53,[2001:db8::1]:53". */
    public static String join(List<? extends InetAddress> addresses) {
        StringBuilder sb = new StringBuilder();
        for (InetAddress address : addresses) {
            // The comma goes before every entry except the first, so an empty list gives "".
            if (sb.length() > 0) {
                sb.append(',');
            }
            String host = address.getHostAddress();
            sb.append(address instanceof Inet6Address ? "[" + host + "]" : host).append(":53");
        }
        return sb.toString();
    }
}
