// Stand-in for the Netmera SDK's NetmeraProperties and its Builder (settings given to Netmera.init).
package com.netmera.mobile;

public class NetmeraProperties {
    final String apiKey;
    String googleProjectNumber;
    Class<?> pushActivityClass;
    boolean exceptionReportingEnabled, locationTrackingEnabled, pushInboxEnabled, popupEnabled;
    Logging.LogLevel logLevel;

    private NetmeraProperties(String apiKey) {
        this.apiKey = apiKey;
    }

    public static class Builder {
        private final NetmeraProperties p;

        public Builder(String apiKey) {
            p = new NetmeraProperties(apiKey);
        }

        public Builder googleProjectNumber(String number) { p.googleProjectNumber = number; return this; }

        public Builder pushActivityClass(Class<?> activity) { p.pushActivityClass = activity; return this; }

        public Builder exceptionReportingEnabled(boolean on) { p.exceptionReportingEnabled = on; return this; }

        public Builder logLevel(Logging.LogLevel level) { p.logLevel = level; return this; }

        public Builder locationTrackingEnabled(boolean on) { p.locationTrackingEnabled = on; return this; }

        public Builder pushInboxEnabled(boolean on) { p.pushInboxEnabled = on; return this; }

        public Builder popupEnabled(boolean on) { p.popupEnabled = on; return this; }

        public NetmeraProperties build() { return p; }
    }
}
