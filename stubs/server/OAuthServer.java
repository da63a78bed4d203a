// Replacement for an OAuth2 provider (authorization-code flow) and a protected API, on this
// machine: it issues and checks its own codes and tokens.
package server;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET /authorize (client_id, redirect_uri, response_type=code, state): 302 to the redirect URI with
 * a new one-time code and the state.
 * POST /token (client by Basic authorization or client_id/client_secret; JSON or form body):
 * grant_type authorization_code (code, redirect_uri) gives an access and a refresh token;
 * grant_type refresh_token gives a new access token.
 * GET /api/whoami: 200 with an access token ("Authorization: Bearer ...") or an API key (an
 * "Authorization: &lt;name&gt; &lt;key&gt;" header or the query parameter key), else 401.
 */
public class OAuthServer extends LocalServer {
    public static final int EXPIRES_IN_SECONDS = 3600;

    private final String clientId;
    private final String clientSecret;
    private final Set<String> apiKeys = new HashSet<>();
    /** code: "clientId redirectUri" */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();

    public OAuthServer(int port, String clientId, String clientSecret) throws IOException {
        super(port);
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        httpServer.createContext("/authorize", this::authorize);
        httpServer.createContext("/token", this::token);
        httpServer.createContext("/api/whoami", this::whoami);
    }

    public OAuthServer addApiKey(String key) {
        apiKeys.add(key);
        return this;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String redirectUri = query.get("redirect_uri");
        if (!clientId.equals(query.get("client_id")) || redirectUri == null || !"code".equals(query.get("response_type"))) {
            sendJson(exchange, 400, map("error", "invalid_request"));
            return;
        }
        String code = newToken();
        codes.put(code, clientId + " " + redirectUri);
        String location = redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + code
                + (query.containsKey("state") ? "&state=" + query.get("state") : "");
        exchange.getResponseHeaders().set("Location", location);
        send(exchange, 302, "text/plain", new byte[0]);
    }

    private void token(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            sendJson(exchange, 405, map("error", "invalid_request"));
            return;
        }
        String body = new String(readBody(exchange), StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = contentType != null && contentType.startsWith("application/json")
                ? GSON.fromJson(body, new TypeToken<Map<String, String>>() { }.getType())
                : parseForm(body);
        if (!isClient(exchange.getRequestHeaders().getFirst("Authorization"), params)) {
            sendJson(exchange, 401, map("error", "invalid_client"));
            return;
        }
        String grantType = params.get("grant_type");
        if ("authorization_code".equals(grantType)) {
            String code = params.get("code");
            String issuedFor = code == null ? null : codes.remove(code);
            if (issuedFor == null || !issuedFor.equals(clientId + " " + params.get("redirect_uri"))) {
                sendJson(exchange, 400, map("error", "invalid_grant"));
                return;
            }
            String refreshToken = newToken();
            refreshTokens.add(refreshToken);
            sendJson(exchange, 200, issueAccessToken("refresh_token", refreshToken));
        } else if ("refresh_token".equals(grantType)) {
            if (!refreshTokens.contains(params.get("refresh_token"))) {
                sendJson(exchange, 400, map("error", "invalid_grant"));
                return;
            }
            sendJson(exchange, 200, issueAccessToken());
        } else {
            sendJson(exchange, 400, map("error", "unsupported_grant_type"));
        }
    }

    private Map<String, Object> issueAccessToken(Object... more) {
        String accessToken = newToken();
        accessTokens.add(accessToken);
        Map<String, Object> reply = map(more);
        reply.putAll(map("access_token", accessToken, "token_type", "Bearer", "expires_in", EXPIRES_IN_SECONDS));
        return reply;
    }

    private boolean isClient(String authorization, Map<String, String> params) {
        if (authorization != null && authorization.startsWith("Basic ")) {
            String credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
            return credentials.equals(clientId + ":" + clientSecret);
        }
        return clientId.equals(params.get("client_id")) && clientSecret.equals(params.get("client_secret"));
    }

    private void whoami(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String credential = authorization == null ? null : authorization.substring(authorization.indexOf(' ') + 1);
        String queryKey = parseForm(exchange.getRequestURI().getRawQuery()).get("key");
        if (authorization != null && authorization.startsWith("Bearer ") && accessTokens.contains(credential)) {
            sendJson(exchange, 200, map("client", clientId, "via", "token"));
        } else if ((credential != null && apiKeys.contains(credential)) || apiKeys.contains(queryKey)) {
            sendJson(exchange, 200, map("client", "api key", "via", "key"));
        } else {
            sendJson(exchange, 401, map("error", "unauthorized"));
        }
    }
}
