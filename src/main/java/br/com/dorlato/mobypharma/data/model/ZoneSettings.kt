/*
 * Loads the zone configuration once, from a JSON string resource, into read-only flags and a zone
 * type that other objects such as Tenant read. An empty resource leaves every flag false and the
 * type null.
 */
package br.com.dorlato.mobypharma.data.model

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.App

import org.json.JSONObject

object ZoneSettings {
    var enabled = false; private set
    var zoneAgregation = false; private set
    var linkUserToZone = false; private set
    var contactUpdateOnSwitch = false; private set
    var askForSwitching = false; private set
    var onlyCompoundMedicine = false; private set
    var type: Type? = null; private set

    init {
        val settings = App.resources.getString(R.string.zoneSettings)

        if (settings.isEmpty()) {
            enabled = false
            zoneAgregation = false
            linkUserToZone = false
            contactUpdateOnSwitch = false
            askForSwitching = false
            onlyCompoundMedicine = false
            type = null
        } else {
            // A non-empty resource must be valid JSON with all six booleans and the integer type
            // present; otherwise JSONObject, getBoolean or getInt throws JSONException and
            // initializing ZoneSettings fails.
            val jObject = JSONObject(settings)
            enabled = jObject.getBoolean("enabled")
            zoneAgregation = jObject.getBoolean("zoneAgregation")
            linkUserToZone = jObject.getBoolean("linkUserToZone")
            contactUpdateOnSwitch = jObject.getBoolean("contactUpdateOnSwitch")
            askForSwitching = jObject.getBoolean("askForSwitching")
            onlyCompoundMedicine = jObject.getBoolean("onlyCompoundMedicine")
            val jType = jObject.getInt("type")
            // Codes 0, 1 and 2 map to the entries with the same code; any other value, such as 5,
            // leaves type null.
            type = when(jType) {
                0 -> Type.cidades
                1 -> Type.lojasmultifiliais
                2 -> Type.lojas
                else -> null
            }
        }
    }

    /**
     * Each entry carries the same integer code used in the JSON type field, and getType returns
     * it.
     */
    enum class Type(private val type: Int) {
        cidades(0),
        lojasmultifiliais(1),
        lojas(2);
        fun getType() = type
    }
}
