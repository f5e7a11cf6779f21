/* Stand-in for the beacon SDK config at beaconconfig.example and message URL on api.beacon-service.example. */
package stub.server;

import com.sun.net.httpserver.HttpsServer;

final class BeaconServer {
    private BeaconServer() {
    }

    static void register(9063:HttpsServer main, HttpsServer beacon) {
    }
}
