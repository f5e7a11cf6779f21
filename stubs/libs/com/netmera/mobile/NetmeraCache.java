// Stand-in for the Netmera SDK's NetmeraCache (cache policy of inbox calls).
package com.netmera.mobile;

public final class NetmeraCache {
    public enum CacheType { FIRST_NETWORK_THEN_CACHE }
}
