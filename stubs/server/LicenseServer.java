// Replacement for the direct-purchase licence server (the one ApiTaskerServerLicense names), on this
// machine: no key is valid here, so it refuses every check and every release, with the server's
// error shape.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Collections;

/**
 * Under /_ah/api/license/v1/: check/&lt;key&gt; answers 403 "invalid license key", reset/&lt;key&gt; 404
 * "license key not found", anything else 403. Errors are {"error": {"code", "message", "errors":
 * [{"domain", "reason", "message"}]}}.
 */
public class LicenseServer extends LocalServer {
    public static final String BASE_PATH = "/_ah/api/license/v1/";

    public LicenseServer(int port) throws IOException {
        super(port);
        httpServer.createContext(BASE_PATH, this::refuse);
    }

    /**
     * "http://127.0.0.1:port/_ah/api/license/v1/", where the app's client expects the API.
     */
    public String getApiUrl() {
        return getBaseUrl() + BASE_PATH.substring(1);
    }

    private void refuse(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        if (call.startsWith("check/")) sendError(exchange, 403, "forbidden", "This license key is not valid");
        else if (call.startsWith("reset/")) sendError(exchange, 404, "notFound", "This license key was not found");
        else sendError(exchange, 403, "forbidden", "Not allowed");
    }

    private static void sendError(HttpExchange exchange, int code, String reason, String message) throws IOException {
        sendJson(exchange, code, map("error", map("code", code, "message", message,
                "errors", Collections.singletonList(map("domain", "global", "reason", reason, "message", message)))));
    }
}
