/* Stand-in for the card vault www.3pay.com. */
package stub.server;

import com.sun.net.httpserver.HttpsServer;

final class VaultServer {
    private VaultServer() {
    }

    static void register(HttpsServer main) {
    }
}
