/*
 * Declares operations on a tree keyed by address strings: add, set, delete, look up and test
 * entries, and list values and routes, optionally filtered by a pattern. It also declares len and
 * clear. Several calls take a delim string beside their other arguments.
 */
package com.brarivex.firestack.backend;

public interface IpTree {
	public void add(String addrs, String meta);
	public boolean del(String addrs);
	public int delAll(String addrs);
	public void set(String addrs, String meta);
	public String get(String addrs);
	public String getAll(String addrs);
	public String getAny(String addrs);
	public String getLike(String pat, String delim);

	public boolean esc(String addrs, String meta);
	public int escLike(String pat, String delim);

	public boolean has(String addrs);
	public boolean hasAny(String addrs);

	public String values(String delim);
	public String valuesLike(String pat, String delim);
	public String routes(String delim);
	public String routesLike(String pat, String delim);

	public long len();
	public void clear();
}
