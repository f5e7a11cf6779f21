// Stand-in for the Netmera SDK's checked NetmeraException.
package com.netmera.mobile;

public class NetmeraException extends Exception {
    public NetmeraException(String message) {
        super(message);
    }
}
