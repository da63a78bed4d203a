/*
 * Declares the license server's Retrofit endpoints. Each one returns an RxJava Single that emits
 * one parsed response or an error. The companion builds a single shared client through
 * Client.getClient from ClientArgsTaskerServerLicense. DirectPurchase uses that client to check
 * and reset keys.
 */
package com.fenvolia.retrofit.direct

import com.fenvolia.retrofit.Client
import com.fenvolia.retrofit.annotation.RetrofitFenvolia
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@RetrofitFenvolia(ServiceName = "TaskerLicenseServer", BaseUrl = "https://taskernet.com/_ah/api/license/v1/")
interface ApiTaskerServerLicense {
    @GET("reset/{key}")
    fun reset(@Path("key") key: String): Single<ResponseTaskerServerLicense>

    /**
     * Sends the key as a path segment and the package-prefixed device id built by DirectPurchase
     * as the androidId query parameter.
     */
    @GET("check/{key}")
    fun check(
        @Path("key") key: String,
        @Query("androidId") androidId: String
    ): Single<ResponseTaskerServerLicense>

    @GET("check")
    fun getAll(): Single<ResponseLicenseList>

    @GET("generate/{number}")
    fun generate(@Path("number") number: Int): Single<ResponseGeneratedLicenses>

    @POST("delete")
    fun delete(@Body request: RequestDeleteLicenses): Single<ResponseTaskerServerLicense>

    companion object {
        // Created once when the companion initializes, so every caller shares this instance.
        val client: ApiTaskerServerLicense =
            Client.getClient(ClientArgsTaskerServerLicense())
    }
}
