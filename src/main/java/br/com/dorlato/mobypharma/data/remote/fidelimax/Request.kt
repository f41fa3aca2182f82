/*
 * Builds the JSON request bodies for the loyalty API. Each data class holds its fields, and toMap
 * serialises them into an org.json object. It then wraps the result as an application/json UTF-8
 * OkHttp RequestBody, ready to pass to the matching ApiFidelimax call.
 */
package br.com.dorlato.mobypharma.data.remote.fidelimax

import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

object Request {

    data class GetToken(var login: String?, var password: String?) {

        /**
         * Kotlin has no checked exceptions, so this annotation only makes Java callers handle
         * JSONException.
         */
        @Throws(JSONException::class)
        fun toMap(): RequestBody {
            val jsonObject = JSONObject()
            // On Android, JSONObject.put with a null value removes the key, so a null login or
            // password is omitted rather than sent as null.
            jsonObject.put("login", login)
            // The password goes out under the key "senha", not "password".
            jsonObject.put("senha", password)

            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        }

    }

    data class GetBalance(var cpf: String?) {

        fun toMap(): RequestBody {
            val jsonObject = JSONObject()
            jsonObject.put("cpf", cpf)

            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        }

    }

    data class GetPoints(var cpf: String?) {

        fun toMap(): RequestBody {
            val jsonObject = JSONObject()
            jsonObject.put("cpf", cpf)

            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        }

    }

    /**
     * Both fields are non-null, so both keys are always present in the body.
     */
    data class Buy(var cpf: String, var productId: String) {

        fun toMap(): RequestBody {
            val jsonObject = JSONObject()
            jsonObject.put("cpf", cpf)
            jsonObject.put("premio_identificador", productId)

            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        }

    }

}
