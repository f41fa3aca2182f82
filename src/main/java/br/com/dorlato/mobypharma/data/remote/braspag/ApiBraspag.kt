/*
 * Creates a Retrofit client for a fingerprint registration endpoint. The single request fetches
 * fp/tags.js, passing an organisation id and a session id as query parameters. The companion
 * factory builds an OkHttp client with a 10-second connect timeout and a 30-second read timeout,
 * then returns a Retrofit proxy bound to the given base URL.
 */
package br.com.dorlato.mobypharma.data.remote.braspag

import android.content.Context
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiBraspag {

    @GET("fp/tags.js")
    fun braspagFingerprintRegister(@Query("org_id") org_id: String, @Query("session_id") session_id: String): Call<ResponseBody>

    companion object {
        // Retrofit requires baseUrl to end with "/", and fp/tags.js resolves relative to its path.
        fun create(context: Context, baseUrl: String): ApiBraspag {
            val loggingInterceptor = HttpLoggingInterceptor()

            val httpClient = OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)

            val retrofit = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()

            return retrofit.create(ApiBraspag::class.java)
        }
    }

}
