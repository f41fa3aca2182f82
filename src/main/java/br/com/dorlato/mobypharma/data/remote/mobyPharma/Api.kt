/*
 * Declares the Retrofit contract for the pharmacy backend and builds a client for it. Each method
 * maps one HTTP endpoint, taking query, form or raw-body parameters, to either a Gson-parsed
 * RxJava Observable or a raw Call. The companion create wires OkHttp (logging, and optionally
 * ApiAuth) into a Retrofit instance rooted at BuildConfig.SERVER_URL. Observables report non-2xx
 * replies through onError, while Call methods must be executed or enqueued by the caller.
 */
package br.com.dorlato.mobypharma.data.remote.mobyPharma

import android.content.Context
import br.com.dorlato.mobypharma.BuildConfig
import br.com.dorlato.mobypharma.data.remote.ApiAuth
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime from these annotations. A path without a leading
 * slash is appended to the base URL's path, while one starting with "/" resolves from the host
 * root. So with a base path of /x/, "api/a" requests /x/api/a but "/api/a" requests /api/a.
 */
interface Api {

    // SIGN IN & SIGN UP

    @FormUrlEncoded
    @POST("token")
    fun login(
        @Field("grant_type") grant_type: String,
        @Field("username") username: String,
        @Field("password") password: String
    ): Observable<Response.SignIn>

    @FormUrlEncoded
    @POST("api/account/register")
    fun signUp(@FieldMap fields: Map<String, String>): Observable<Response.SignUp>

    @FormUrlEncoded
    @POST("api/account/esqueceusenha")
    fun resetPassword(
        @Field("TenantId") tenantId: String,
        @Field("Email") email: String
    ): Observable<Response.Simple>

    // APP

    @GET("api/v2/institucional/getdetalhes")
    fun getInstitutionalDetails(
        @Query("TenantId") tenantId: String,
        @Query("Version") version: Int = 0
    ): Observable<Response.InstitutionalResponse>

    @GET("api/v2/tenant/getlojas")
    fun getLojas(
        @Query("TpFarmacia") tpFarmacia: String,
        @Query("TenantId") tenantId: String,
        @Query("Pagina") pagina: Int,
        @Query("QuantidadeItensPagina") qtdPorPagina: Int,
        @Query("Latitude") latitude: String,
        @Query("Longitude") longitude: String
    ): Observable<Response.StoreZoneList>

    /**
     * Takes the same parameters, in the same order, as getLojas and parses into the same
     * StoreZoneList type; only the endpoint path differs.
     */
    @GET("api/v2/tenant/getlojasmultifiliais")
    fun getLojasMultifiliais(
        @Query("TpFarmacia") tpFarmacia: String,
        @Query("TenantId") tenantId: String,
        @Query("Pagina") pagina: Int,
        @Query("QuantidadeItensPagina") qtdPorPagina: Int,
        @Query("Latitude") latitude: String,
        @Query("Longitude") longitude: String
    ): Observable<Response.StoreZoneList>

    @GET("api/v2/tenant/getTenantSettingsForKey")
    fun getTenantSettingsForKey(
        @Query("TenantId") tenantId: String,
        @Query("Key") key: String
    ): Observable<Response.TenantSettingsForKey>

    @GET("api/v2/tenant/getunidades")
    fun getUnidades(
        @Query("TenantId") tenantId: String,
        @Query("Latitude") latitude: Double?,
        @Query("Longitude") longitude: Double?
    ): Observable<Response.HeadquarterList>

    @GET("api/v2/news/getNews")
    fun getNews(
        @Query("TenantId") tenantId: String,
        @Query("Page") page: Int
    ): Observable<Response.NewsList>

    @GET("api/v2/news/getBadgeNews")
    fun getBadgeNews(
            @Query("TenantId") tenantId: String,
            @Query("LastPublishDate") lastPublishDate: String
    ): Observable<Response.NewsBadge>

    @GET("api/v2/institucional/termoPrivacidade")
    fun getPrivacyTerm(): Observable<Response.PrivacyTerm>

    /**
     * Takes no parameters, so the request carries only what the client's interceptors add.
     */
    @GET("api/v2/pedido/getpedidos")
    fun getOrders(): Observable<Response.OrderList>

    @GET("api/v2/pedido/getdetalhes")
    fun getDetail(@Query("PedidoId") orderId: Int): Observable<Response.OrderDetail>

    /**
     * This and the other slash-prefixed paths below resolve from the host root, not under the base
     * URL's path.
     */
    @GET("/api/endereco/getenderecos")
    fun getEnderecos(): Observable<Response.AddressList>

    @GET("/api/v2/endereco")
    fun getEnderecoByCep(@Query("Cep") cep: String): Observable<Response.AddressByCepResponse>

    @GET("/api/cliente/getdetalhes")
    fun getDetalhes(): Observable<Response.ClienteDetalhes>

    @GET("api/v2/tenant/getCidades")
    fun getCidades(
        @Query("TenantId") tenantId: String
    ): Observable<Response.CitiesList>

    /**
     * The ResponseBody return type bypasses the Gson converter and hands back the raw body, which
     * the caller must read and close.
     */
    @GET("api/v2/pedido/getformadepagamento")
    fun getFormaPagamento(
            @Query("PedidoId") pedidoId: Int
    ): Call<ResponseBody>

    @GET("api/v2/pedido/getformadepagamentompay")
    fun getFormaPagamentoMobypay(
        @Query("PedidoId") pedidoId: Int
    ): Call<ResponseBody>

    @GET("api/v2/tenant/getProvedorPagamento")
    fun getProvedorPagamento(
        @Query("TenantId") tenantId: String
    ): Observable<Response.ProvedorPagamento>

    @GET("api/v2/PagSeguro/Sessions")
    fun getPagSeguroSessionID(
        @Query("TenantId") tenantId: String
    ): Observable<Response.PagSeguroSessionID>

    @GET("api/v2/account/GetMatrizCliente")
    fun getMatrizCliente(
        @Query("clienteMasterId") clientMasterId: String
    ): Observable<Response.CurrentZone>

    @GET("api/pedido/getmensagens")
    fun getMensagens(
        @Query("PedidoId") pedidoId: Int
    ): Observable<Response.OrderMessageList>

    /**
     * The caller builds the RequestBody, so it chooses the content type and serialization; only
     * the reply goes through Gson, into SimplePT.
     */
    @POST("api/v2/pagamentosplit/efetuarpagamentoapp")
    fun efetuarPagamentoMobypay(
        @Body params: RequestBody
    ): Observable<Response.SimplePT>

    @POST("api/v2/pedido/efetuarPagamento")
    fun efetuarPagamento(
        @Body params: RequestBody
    ): Observable<Response.Simple>

    @POST("api/v2/pedido/setformapagamento")
    fun setFormaPagamento(
        @Body params: RequestBody
    ): Observable<Response.FormaPagamento>

    @FormUrlEncoded
    @POST("api/v2/pedido/repetirpedido")
    fun repeatOrder(@FieldMap fields: Map<String, String>): Observable<Response.Simple>

    @FormUrlEncoded
    @POST("/api/endereco/update")
    fun saveAddress(@FieldMap fields: Map<String, String>): Observable<Response.AddressUpdate>

    /**
     * Each element of attachments becomes its own "Anexos[]" form field, in list order, alongside
     * the map entries; an empty list adds none.
     */
    @FormUrlEncoded
    @POST("/api/pedido/insert")
    fun saveOrder(
        @FieldMap fields: Map<String, String>,
        @Field("Anexos[]") attachments: ArrayList<String>
    ): Observable<Response.OrderInsert>

    @FormUrlEncoded
    @POST("/api/pedido/insertmensagem")
    fun saveMensagem(@FieldMap fields: Map<String, String>): Observable<Response.Simple>

    @FormUrlEncoded
    @POST("/api/pedido/insertanexo")
    fun saveOrderAttachment(@FieldMap fields: Map<String, String>): Observable<Response.Simple>

    @FormUrlEncoded
    @POST("api/notificacoes/register")
    fun registerForNotification(@FieldMap fields: Map<String, String>): Observable<Response.Simple>

    @FormUrlEncoded
    @POST("api/account/alterarsenha")
    fun changePassword(@FieldMap fields: Map<String, String>): Observable<Response.Simple>

    @FormUrlEncoded
    @POST("/api/cliente/update")
    fun clienteUpdate(@FieldMap fields: Map<String, String>): Observable<Response.Simple>

    @FormUrlEncoded
    @POST("api/v2/account/vincular")
    fun vincular(@Field("TenantMatriz") tenantId: String): Observable<Response.Simple>

    @FormUrlEncoded
    @POST("/api/v2/account/externallogin")
    fun externalLogin(@FieldMap fields: Map<String, String>): Observable<Response.ExternalLogin>

    @FormUrlEncoded
    @POST("/api/v2/account/externalregister")
    fun externalSignUp(@FieldMap fields: Map<String, String>): Observable<Response.Simple>

    companion object {
        // Every call builds a fresh OkHttpClient and Retrofit proxy, so instances share no
        // connection pool. Passing false for useAuthToken leaves ApiAuth out of the chain.
        fun create(context: Context, useAuthToken: Boolean = true): Api {
            val logging = HttpLoggingInterceptor()

            // A connect over 10 seconds or a read stall over 30 seconds fails the request, which
            // an Observable surfaces as onError.
            val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(logging)

            // ApiAuth is added after logging, so it runs inside it: logging sees the request
            // before ApiAuth handles it, and the response after.
            if (useAuthToken) {
                client.addInterceptor(ApiAuth(context))
            }

            // RxJava2CallAdapterFactory.create() makes each Observable run its request
            // synchronously on whichever thread subscribes, so callers pick the scheduler.
            return Retrofit.Builder()
                .baseUrl(BuildConfig.SERVER_URL)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api::class.java)
        }
    }

}
