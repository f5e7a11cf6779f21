// Stand-in for the Netmera SDK's Logging (log level setting).
package com.netmera.mobile;

public final class Logging {
    public enum LogLevel { VERBOSE }
}
