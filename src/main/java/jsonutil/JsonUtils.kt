package jsonutil

/** A JSON number (epoch millis) as Long; null when the value is absent, JSON null or not a number. */
fun optTimestamp(value: Any?): Long? = (value as? Number)?.toLong()

/** The DNS servers of the device's non-VPN networks, in network order, without repeats. */
fun readUpstreams(context: android.content.Context): List<java.net.InetAddress> {
    val cm = context.getSystemService(android.net.ConnectivityManager::class.java) ?: return emptyList()
    return cm.allNetworks
        .filter { cm.getNetworkCapabilities(it)?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_VPN) == false }
        .flatMap { cm.getLinkProperties(it)?.dnsServers.orEmpty() }
        .distinct()
}

/** True while no upstream is chosen (`vpn/upstream_dns` blank): the network's own servers are used. */
fun useSystemDns(context: android.content.Context): Boolean =
    context.getSharedPreferences("vpn", android.content.Context.MODE_PRIVATE).getString("upstream_dns", null).isNullOrBlank()
