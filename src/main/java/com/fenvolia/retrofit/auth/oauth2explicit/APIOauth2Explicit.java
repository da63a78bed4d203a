package com.fenvolia.retrofit.auth.oauth2explicit;

import com.fenvolia.retrofit.annotation.RetrofitFenvolia;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenResult;

import okhttp3.RequestBody;

import v7.a_2;
import v7.o_2;
import v7.x_2;

@RetrofitFenvolia(ServiceName = "OAuth2 Explicit")
public interface APIOauth2Explicit {
	@o_2
	x5.o_2<AccessTokenResult> getAccessToken(@x_2 String url, @a_2 RequestBody accessTokenRequestBody);

	@o_2
	x5.o_2<RefreshTokenResult> getRefeshToken(@x_2 String url, @a_2 RequestBody refreshTokenRequestBody);
}
