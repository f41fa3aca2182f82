/*
 * Builds an AppModulesModel from a JSON string; a null string parses as an empty object, so both
 * flags become false.
 */
package br.com.dorlato.mobypharma.data.mapper

import br.com.dorlato.mobypharma.data.model.AppModulesModel
import org.json.JSONObject

object AppModulesMap {
    fun stringToModel(string: String?): AppModulesModel {
        val jsonObject = JSONObject(string ?: "{}")
        return AppModulesModel(
            loyalty = jsonObject.optBoolean("loyalty", false),
            chatbot = jsonObject.optBoolean("chatbot", false)
        )
    }
}
