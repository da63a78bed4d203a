/*
 * Performs the token HTTP calls for an OAuth2 authorization-code configuration and keeps their
 * results in preferences. getRefreshToken exchanges a code and stores the response in both the
 * refresh cache and the access cache. getAccessToken returns a still-valid cached access token, or
 * trades the cached refresh token for a new one and caches that. Request bodies are the Gson form
 * of the request objects, sent as JSON or as URL-encoded form text depending on the
 * configuration's DataType. One Retrofit client is kept per configuration, aimed at its token URL
 * and carrying an Authorization header built from the client id and secret.
 */
package com.fenvolia.retrofit.auth.oauth2explicit;

import android.net.Uri;

import io.reactivex.functions.Consumer;

import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.GsonHolder;
import com.fenvolia.common.Util;
import com.fenvolia.retrofit.Client;
import com.fenvolia.retrofit.ContentDataType;
import com.fenvolia.retrofit.annotation.AuthorizationOAuth2Explicit;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenRequestBody;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenRefreshInfo;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenRequestBody;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenRequestHeaders;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Single;

/**
 * The client for OAuth2 Explicit authentication
 *
 */
public class ClientOauth2Explicit extends Client {
    /**
     * Keyed by the annotation instance. Annotation equality compares member values, so equal
     * configurations share one client. Access goes through the synchronized getApi.
     */
    private static final HashMap<AuthorizationOAuth2Explicit, APIOauth2Explicit> clients = new HashMap<>();

    /**
     * The code exchange body holds the code, the redirect URL, the client id and the secret. A
     * headers object is built as well, but getRefreshToken sends only the body from this info.
     */
    private static RefreshTokenRefreshInfo buildRefreshTokenInfo(AuthorizationOAuth2Explicit authorization, String code) {
        String clientId = authorization.ClientId();
        String clientSecret = authorization.ClientSecret();
        return new RefreshTokenRefreshInfo()
                .setRefreshTokenRequestBody(new RefreshTokenRequestBody(code, authorization.RedirectUrl(), clientId, clientSecret))
                .setRefreshTokenRequestHeaders(new RefreshTokenRequestHeaders(clientId, clientSecret));
    }

    /**
     * Each authorization gets its own client, built on first use, so token calls go to its token
     * host with its own credentials.
     */
    private static synchronized APIOauth2Explicit getApi(AuthorizationOAuth2Explicit authorization) {
        APIOauth2Explicit client = clients.get(authorization);
        if (client == null) {
            client = getClient(new ClientArgsOauth2Explicit(authorization));
            clients.put(authorization, client);
        }
        return client;
    }

    public static Single<AccessTokenResult> getAccessToken(final AuthorizationOAuth2Explicit authorization) {
        final TokenCacheAccess tokenCacheAccess = new TokenCacheAccess(authorization);
        final AccessTokenResult nonExpiredToken = getNonExpiredToken(authorization);
        if (nonExpiredToken != null)
            return Single.just(nonExpiredToken);
        // The access token is only requested when the cached refresh result holds a non-empty
        // refresh token.
        RefreshTokenResult refreshTokenResult = new TokenCacheRefresh(authorization).get();
        if (refreshTokenResult != null) {
            String refreshToken = refreshTokenResult.getRefresh_token();
            if (!Util.isEmpty(refreshToken)) {
                // The URL passed is the token URL's path, resolved against the client's base URL.
                // On success the new access token is cached, with its expiry stamped by
                // TokenCache.set, so later calls can reuse it.
                return getApi(authorization).getAccessToken(getUrl(authorization), getBody(authorization.DataType(), buildAccessTokenRequestBody(refreshToken))).doOnSuccess(new Consumer<AccessTokenResult>() {
                    @Override
                    public void accept(AccessTokenResult accessTokenResult) throws Exception {
                        tokenCacheAccess.set(accessTokenResult);
                    }
                });
            }
        }
        // Reached when the refresh cache is empty or holds an empty refresh token.
        return Single.error(new ExceptionAuth("Can't get access token without refresh token"));
    }

    /**
     * Serializes the request object with Gson, parses it again as a JSONObject, and renders it by
     * data type. json keeps the JSON text; form joins key=value pairs with & and URL-encodes each
     * value but not the key; any other type falls back to JSON. Example: fields a="x y" and b="z"
     * give the form text a=x+y&b=z, in whatever key order the JSONObject yields. The media type
     * comes from the data type's string.
     */
    private static RequestBody getBody(ContentDataType dataType, Object object) {
        String jsonString = GsonHolder.getGson().toJson(object);
        try {
            JSONObject jsonValue = new JSONObject(jsonString);
            String bodyText;
            switch (dataType) {
                case json:
                    bodyText = jsonValue.toString();
                    break;
                case form:
	                StringBuilder sb = new StringBuilder();
	                Iterator<String> keys = jsonValue.keys();
	                while(keys.hasNext()){
		                String key = keys.next();
		                try {
			                String value = jsonValue.getString(key);
			                if (sb.length() > 0)
				                sb.append("&");
			                sb.append(key);
			                sb.append("=");
			                sb.append(URLEncoder.encode(value, "UTF-8"));
		                } catch (JSONException e) {
			                e.printStackTrace();
		                } catch (UnsupportedEncodingException e) {
			                e.printStackTrace();
		                }

	                }
	                bodyText = sb.toString();
	                break;
                default:
                    bodyText = jsonValue.toString();
                    break;
            }
            return  RequestBody.create(MediaType.parse(dataType.getDataType()), bodyText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the Gson output doesn't parse as a JSON object, in which case the
        // callers pass on a null body.
        return null;
    }

    /**
     * Returns the cached refresh token only when it is non-empty, and null otherwise; authenticate
     * treats null as needing the browser.
     */
    public static String getCachedRefreshToken(AuthorizationOAuth2Explicit auth) {
        RefreshTokenResult refreshTokenResultCached = new TokenCacheRefresh(auth).get();
        if (refreshTokenResultCached != null && Util.isNotEmpty(refreshTokenResultCached.getRefresh_token()))
            return refreshTokenResultCached.getRefresh_token();
        return null;
    }

    /**
     * Returns the cached access token unless it is missing or its own isExpired reports it as
     * expired. Its expiry was stamped by setExpires_on when it was stored.
     */
    public static AccessTokenResult getNonExpiredToken(AuthorizationOAuth2Explicit auth) {
        AccessTokenResult accessTokenResultCached = new TokenCacheAccess(auth).get();
        if (accessTokenResultCached != null && (!accessTokenResultCached.isExpired()))
            return accessTokenResultCached;
        return null;
    }

    public static Single<RefreshTokenResult> getRefreshToken(final AuthorizationOAuth2Explicit authorization, final String code) {
        final TokenCacheRefresh tokenCacheRefresh = new TokenCacheRefresh(authorization);
        String refreshTokenCached = getCachedRefreshToken(authorization);
        // A new code is always exchanged; only without one is the cached result emitted.
        RefreshTokenResult refreshTokenResultCached = tokenCacheRefresh.get();

        // An exchange is made whenever a code is given, and also with an empty code when nothing
        // is cached.
        if (Util.isEmpty(refreshTokenCached) || Util.isNotEmpty(code)) {
            RefreshTokenRefreshInfo refreshTokenRefreshInfo = buildRefreshTokenInfo(authorization, code);
            return getApi(authorization).getRefreshToken(getUrl(authorization), getBody(authorization.DataType(), refreshTokenRefreshInfo.getRefreshTokenRequestBody())).doOnSuccess(new Consumer<RefreshTokenResult>() {
                @Override
                public void accept(RefreshTokenResult refreshTokenResult) throws Exception {
                    // The response is stored twice: as the refresh result, and, being an
                    // AccessTokenResult subtype, as the current access token. The next
                    // getAccessToken may then be served from the cache without a second call.
                    tokenCacheRefresh.set(refreshTokenResult);
                    new TokenCacheAccess(authorization).set(refreshTokenResult);
                }
            });
        }
        // With an empty code and a refresh token cached, the cached result is emitted without a
        // network call.
        return Single.just(refreshTokenResultCached);
    }

    /**
     * Only the path is kept; for example, a token URL with path /oauth/token passes /oauth/token.
     * Retrofit resolves this absolute path against the base URL's host, so the request goes to the
     * token URL itself.
     */
    private static String getUrl(AuthorizationOAuth2Explicit authorization) {
        return Uri.parse(authorization.TokenUrl()).getPath();
    }

    private static AccessTokenRequestBody buildAccessTokenRequestBody(String refreshToken) {
        return new AccessTokenRequestBody(refreshToken);
    }

    /**
     * Client settings for one configuration: the base URL is the token URL, and the Authorization
     * header is derived from the client id and secret.
     */
    private static class ClientArgsOauth2Explicit extends ClientArgs<APIOauth2Explicit> {
        private AuthorizationOAuth2Explicit oAuth2Explicit;
        private RefreshTokenRequestHeaders refreshTokenRequestHeaders;

        public ClientArgsOauth2Explicit(AuthorizationOAuth2Explicit oAuth2Explicit) {
            this.oAuth2Explicit = oAuth2Explicit;
            refreshTokenRequestHeaders = new RefreshTokenRequestHeaders(oAuth2Explicit.ClientId(), oAuth2Explicit.ClientSecret());
        }

        @Override
        public void addCustomHeaders(HashMap<String, String> headers) {
            super.addCustomHeaders(headers);
            headers.put("Authorization", refreshTokenRequestHeaders.getAuthorization());
        }

        @Override
        public String getBaseUrl() {
            // The trailing slash is added because Retrofit requires a base URL to end with one.
            return oAuth2Explicit.TokenUrl() + "/";
        }

        @Override
        public Class<APIOauth2Explicit> getServiceClass() {
            return APIOauth2Explicit.class;
        }
    }

    /**
     * Cache of one token result per configuration, kept in preferences. Storing a value first
     * stamps its expiry time.
     */
    private static abstract class TokenCache<T extends AccessTokenResult> extends BooleanPrefs.ObjectPref<T> {
        private AuthorizationOAuth2Explicit oAuth2Explicit;

        public TokenCache(AuthorizationOAuth2Explicit oAuth2Explicit) {
            this.oAuth2Explicit = oAuth2Explicit;
        }

        @Override
        public void set(T value) {
            // Stamps the expiry before saving, so that isExpired has a reference time when the
            // value is read back.
            value.setExpires_on();
            super.set(value);
        }

        @Override
        protected String getPrefKeySuffix() {
            // Joins the client id, secret, comma-joined scopes, auth URL, token URL and data type
            // string. Changing any of them therefore reads a different entry instead of another
            // configuration's tokens.
            return oAuth2Explicit.ClientId() + oAuth2Explicit.ClientSecret() + Util.joinStrings(oAuth2Explicit.Scopes(), ",") + oAuth2Explicit.AuthUrl() + oAuth2Explicit.TokenUrl() + oAuth2Explicit.DataType().getDataType();
        }
    }

    private static class TokenCacheAccess extends TokenCache<AccessTokenResult> {
        public TokenCacheAccess(AuthorizationOAuth2Explicit oAuth2Explicit) {
            super(oAuth2Explicit);
        }

        @Override
        protected Class<AccessTokenResult> getObjectClass() {
            return AccessTokenResult.class;
        }
    }

    /**
     * Holds the refresh token result from the code exchange, which getCachedRefreshToken and
     * getAccessToken read.
     */
    private static class TokenCacheRefresh extends TokenCache<RefreshTokenResult> {
        public TokenCacheRefresh(AuthorizationOAuth2Explicit oAuth2Explicit) {
            super(oAuth2Explicit);
        }

        @Override
        protected Class<RefreshTokenResult> getObjectClass() {
            return RefreshTokenResult.class;
        }
    }
}
