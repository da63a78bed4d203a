/*
 * Declares the Retrofit service for the two token calls. Each call POSTs a request body built by
 * the caller to a URL given per call, and emits the parsed token result as a single value.
 */
package com.fenvolia.retrofit.auth.oauth2explicit;

import com.fenvolia.retrofit.annotation.RetrofitFenvolia;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenResult;

import okhttp3.RequestBody;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

@RetrofitFenvolia(ServiceName = "OAuth2 Explicit")
public interface APIOauth2Explicit {
	@POST
	Single<AccessTokenResult> getAccessToken(@Url String url, @Body RequestBody accessTokenRequestBody);

	@POST
	Single<RefreshTokenResult> getRefreshToken(@Url String url, @Body RequestBody refreshTokenRequestBody);
}
