/* Stand-in for the navigation SDK API on api.beacon-service.example. */
package stub.server;

import com.sun.net.httpserver.HttpsServer;

final class NavigationServer {
    private NavigationServer() {
    }

    static void register(9063:HttpsServer beacon) {
    }
}
