/*
 * OkHttp interceptor that sets a bearer access token from UserPrefs on each request and handles a
 * 401 response. On a 401 it asks the server for a new token pair with a separate client, stores
 * the pair and retries the request once. If the refresh fails, it opens the sign-in screen and
 * returns the original 401 response. All token reads and writes go through the one UserPrefs
 * instance.
 */
package br.com.dorlato.mobypharma.data.remote

import android.content.Context
import android.content.Intent
import android.util.Log

import br.com.dorlato.mobypharma.BuildConfig
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.view.activity.SignInActivity

import com.google.gson.JsonObject

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

internal class ApiAuth(private var _context: Context) : Interceptor {
    private val TAG_THIS : String = ApiAuth::class.java.simpleName
    private val userPrefs: UserPrefs = UserPrefs(_context)

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The token is read on every call, so a pair stored by an earlier refresh is used.
        var accessToken = userPrefs.accessToken
        val request = chain.request()
        var modifiedRequest = newRequestWithAccessToken(request, accessToken)
        var response = chain.proceed(modifiedRequest)

        if (response.code() == 401) {
            // Locking on the interceptor serializes refreshes, so two failing calls do not rewrite
            // the stored token pair at the same time.
            synchronized(this) {
                // force try refresh token
                if (refreshToken()) {
                    accessToken = userPrefs.accessToken
                    // retry current request after refreshed access token
                    modifiedRequest = newRequestWithAccessToken(modifiedRequest, accessToken)
                    // The first 401 response is closed before the retry, as OkHttp requires.
                    response.close()
                    // Only one retry is made; a second 401 goes back to the caller unchanged.
                    response = chain.proceed(modifiedRequest)
                } else {
                    // start Login acitivity
                    val intent = Intent(_context, SignInActivity::class.java)
                    intent.putExtra("EXTRA_REFRESH_TOKEN_ERROR", true)
                    // NEW_TASK is required to start an activity from a context that may not be an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    _context.startActivity(intent)
                }
            }
        }
        return response
    }

    private fun newRequestWithAccessToken(request: Request, accessToken: String?): Request {
        return request.newBuilder().header("Authorization", "Bearer $accessToken").build()
    }

    private fun refreshToken(): Boolean {
        Log.w(TAG_THIS, "Refreshing tokens")

        var isSucess = false
        // This plain client has no ApiAuth interceptor, so a 401 from the refresh endpoint cannot
        // re-enter intercept.
        val client = OkHttpClient.Builder().build()
        val jsonMEDIA_TYPE = MediaType.parse("application/json; charset=utf-8")

        val postdata = JsonObject()
        postdata.addProperty("AccessTokenOld", userPrefs.accessToken)
        postdata.addProperty("AccessTokenRefresh", userPrefs.refreshToken)

        val body = RequestBody.create(jsonMEDIA_TYPE, postdata.toString())
        val request = Request.Builder()
            .url(BuildConfig.SERVER_URL + "api/v2/account/refreshToken")
            .post(body)
            .build()

        try {
            val response = client.newCall(request).execute()
            val responseCode = response.code()

            if (responseCode == 200) {
                try {
                    val responseBody = response.body()?.string()
                    val jObject = JSONObject(responseBody)
                    val accessToken = jObject.getString("AccessToken")
                    val refreshAccessToken = jObject.getString("RefreshAccessToken")
                    val succeeded = jObject.optString("Succeeded")?.toBoolean()

                    // Success needs status 200, both new tokens non-empty and Succeeded reading as
                    // true. A missing or "false" Succeeded leaves the stored tokens unchanged and
                    // returns false. A missing token key throws JSONException, which is logged.
                    if (accessToken.isNotEmpty() && refreshAccessToken.isNotEmpty() && succeeded == true) {
                        userPrefs.accessToken = accessToken
                        userPrefs.refreshToken = refreshAccessToken
                        isSucess = true
                    }
                    else {
                        Log.w(TAG_THIS, "Responses code $responseCode but error getting response body.\n$jObject")
                    }
                } catch (ex: JSONException) {
                    Log.w(TAG_THIS, "Responses code $responseCode but error getting response body.\n${ex.message}")
                }
            } else {
                // The error body is parsed only so that malformed JSON gets logged; its content is
                // not used.
                try {
                    JSONObject(response.body()?.string())
                } catch (ex: JSONException) {
                    Log.w(TAG_THIS, "Responses code $responseCode but error getting response body.\n${ex.message}")
                    ex.printStackTrace()
                }
            }
            response.body()?.close()
        } catch (e: IOException) {
            Log.w(TAG_THIS, "Error while Sending Refresh Token Request\n${e.message}");
            e.printStackTrace();
        }

        return isSucess
    }
}
