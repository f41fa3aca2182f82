/*
 * Declares the loyalty-points HTTP API as a Retrofit interface whose calls return RxJava2
 * Observables of nested Response types. Request bodies come from the Request builders in the same
 * package. Only getUserToken is sent without headers. Every other call takes a caller-supplied
 * header map, so whatever those endpoints expect must be placed in that map by the caller. The
 * companion factory fixes the base URL under the build's server URL and applies a 10-second
 * connect timeout and a 30-second read timeout.
 */
package br.com.dorlato.mobypharma.data.remote.fidelimax

import android.content.Context
import br.com.dorlato.mobypharma.BuildConfig
import io.reactivex.Observable
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface ApiFidelimax {

    @POST("Integracao/GetToken")
    fun getUserToken(@Body params: RequestBody): Observable<Response.Token>

    @POST("Integracao/ConsultaConsumidor")
    fun getBalance(@HeaderMap headers: HashMap<String, String>, @Body params: RequestBody): Observable<Response.Balance>

    @POST("Integracao/ExtratoConsumidor")
    fun getPoints(@HeaderMap headers: HashMap<String, String>, @Body params: RequestBody): Observable<Response.PointsList>

    @GET("Integracao/ListaProdutos")
    fun getGifts(@HeaderMap headers: HashMap<String, String>): Observable<Response.GiftsList>

    @POST("Integracao/ResgataPremio")
    fun buy(@HeaderMap headers: HashMap<String, String>, @Body params: RequestBody): Observable<Response.Voucher>

    companion object {
        fun create(context: Context): ApiFidelimax {
            val loggingInterceptor = HttpLoggingInterceptor()

            val httpClient = OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)

            val retrofit = Retrofit.Builder()
                    .baseUrl(BuildConfig.SERVER_URL + "fidelimax/api/")
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()

            return retrofit.create(ApiFidelimax::class.java)
        }
    }

}
