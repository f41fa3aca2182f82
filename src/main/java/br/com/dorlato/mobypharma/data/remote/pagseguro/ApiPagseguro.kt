/*
 * Declares four payment endpoints, each returning a raw Call<ResponseBody> that the caller
 * executes and parses itself. The companion create builds a logging OkHttp client with no ApiAuth
 * interceptor. It roots that client at a given base URL or at a path under BuildConfig.SERVER_URL.
 */
package br.com.dorlato.mobypharma.data.remote.pagseguro

import android.content.Context
import br.com.dorlato.mobypharma.BuildConfig
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiPagseguro{

    @GET("getBin")
    fun getBandeiraCartao(
        @Query("tk") sessionId: String,
        @Query("creditCard") creditCard: String,
        @Query("Accept") accept: String = "application/vnd.pagseguro.com.br.v1+json;charset=ISO-8859-1"
    ): Call<ResponseBody>

    @GET("payment-methods")
    fun getPaymentMethods(
        @Query("sessionId") sessionId: String,
        @Query("amount") amount: String,
        @Query("Accept") accept: String = "application/vnd.pagseguro.com.br.v1+json;charset=ISO-8859-1"
    ): Call<ResponseBody>

    /**
     * Trailing defaults allow four-argument calls: getParcelamento(s, n, b, a) also sends
     * maxInstallmentNoInterest=3 and Accept=application/json. The amount string is sent exactly as
     * the caller formats it.
     */
    @GET("checkout/v2/installments.json")
    fun getParcelamento(
        @Query("sessionId") sessionId: String,
        @Query("creditCard") creditCardNumber: String,
        @Query("creditCardBrand") creditCardBrand: String,
        @Query("amount") amount: String,
        @Query("maxInstallmentNoInterest") maxInstallmentNoInterest: String = "3",
        @Query("Accept") accept: String = "application/json"
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("v2/cards")
    fun createCardToken(
        @FieldMap fields: Map<String, String>
    ): Call<ResponseBody>

    companion object {
        fun create(
            context: Context,
            _baseUrl: String? = null
        ): ApiPagseguro {
            // When _baseUrl is null, base becomes SERVER_URL followed by "pagseguro/ws/". Any
            // value used must be an absolute URL whose path ends in "/", or Retrofit's baseUrl
            // throws.
            var base = _baseUrl
            if(_baseUrl == null)
            {
                base = BuildConfig.SERVER_URL + "pagseguro/ws/"
            }
            val logging = HttpLoggingInterceptor()

            val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(logging)

            return Retrofit.Builder()
                .baseUrl(base)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiPagseguro::class.java)
        }
    }
}
