// Replacement for the app maker's trial server (trials.example), on this machine: it starts one
// trial per signed-in account and app and tells when it ends.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * /_ah/api/licensing/v1/trial?app=&lt;package&gt;, with "Authorization: Bearer &lt;token&gt;" (the
 * account, which the token names after its last "." in URL-safe base64, as the token stand-in
 * GoogleAuthUtil makes it; 401 and userAuthError without one):
 * PUT starts the trial when there is none yet and replies {"success": true, "dateEnd": millis};
 * GET replies the same for a started trial, {"success": false, "errorMessage"} for none.
 */
public class TrialServer extends LocalServer {
    private final long trialMillis;
    /** "account app": end of that trial */
    private final Map<String, Long> trialEnds = new ConcurrentHashMap<>();

    public TrialServer(int port, int trialDays) throws IOException {
        super(port);
        this.trialMillis = TimeUnit.DAYS.toMillis(trialDays);
        httpServer.createContext("/_ah/api/licensing/v1/trial", this::trial);
    }

    private void trial(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String app = parseForm(exchange.getRequestURI().getRawQuery()).get("app");
        if (authorization == null || !authorization.startsWith("Bearer ") || app == null) {
            sendJson(exchange, 401, map("success", false, "userAuthError", true, "errorMessage", "Sign in to start a trial"));
            return;
        }
        String token = authorization.substring("Bearer ".length());
        String trial = new String(Base64.getUrlDecoder().decode(token.substring(token.lastIndexOf('.') + 1)), StandardCharsets.UTF_8) + " " + app;
        String method = exchange.getRequestMethod();
        if ("PUT".equals(method)) {
            trialEnds.putIfAbsent(trial, System.currentTimeMillis() + trialMillis);
        } else if (!"GET".equals(method)) {
            sendJson(exchange, 405, map("success", false, "errorMessage", "use GET or PUT"));
            return;
        }
        Long end = trialEnds.get(trial);
        if (end == null) sendJson(exchange, 200, map("success", false, "errorMessage", "No trial started for " + app));
        else sendJson(exchange, 200, map("success", true, "dateEnd", end));
    }
}
