/* Stand-in for the app API at api.service.example (see notes/api.md). */
package stub.server;

import com.sun.net.httpserver.HttpsServer;

final class ApiServer {
    private ApiServer() {
    }

    static void register(HttpsServer main) {
    }
}
