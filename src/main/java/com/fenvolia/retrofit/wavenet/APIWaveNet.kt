/*
 * Declares the Retrofit endpoints for Google's Text-to-Speech REST API, with the API key passed as
 * a query parameter and each reply as an RxJava Single.
 */
package com.fenvolia.retrofit.wavenet

import com.fenvolia.retrofit.Client
import com.fenvolia.retrofit.annotation.RetrofitFenvolia
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import io.reactivex.Single

@RetrofitFenvolia(BaseUrl = "https://texttospeech.googleapis.com/v1/", ServiceName = "WaveNet")
interface APIWaveNet {
    /**
     * The leading ./ stops text:synthesize from being read as a URL with scheme text.
     */
    @POST("./text:synthesize")
    fun synthesize(@Query("key") key: String, @Body request: RequestSynthesize): Single<ResponseSynthesize>

    @GET("voices")
    fun voices(@Query("key") key: String): Single<ResponseVoices>

    companion object{
        val client: APIWaveNet = Client.getClient(ClientArgsWaveNet())
    }
}
