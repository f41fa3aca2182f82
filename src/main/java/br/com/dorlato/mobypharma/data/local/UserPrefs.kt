/*
 * Exposes the user's profile, session tokens, feature flags, selected zone and cached privacy
 * terms as properties over one private preferences file named UserPrefs. Each getter reads the
 * file on every access. Each setter writes one key with apply(), which updates memory at once and
 * writes to disk in the background, so a value set in one place shows up at once through any other
 * instance. No property clears or checks any other property. Related keys, such as the two tokens
 * or the zone fields, change only when each one is set.
 */
package br.com.dorlato.mobypharma.data.local

import android.content.Context
import android.content.SharedPreferences
import br.com.dorlato.mobypharma.core.utils.EnumGenderUtil
import org.json.JSONObject

class UserPrefs(context: Context) {
    /**
     * Every instance opens the same named file, and Android shares one SharedPreferences object
     * per name within a process. That sharing is why separate instances see each other's writes.
     */
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(
        "UserPrefs", Context.MODE_PRIVATE)

    /**
     * Reads 0 until a client id is stored, so a reader cannot tell "never set" apart from a stored
     * 0.
     */
    private val clientIdKey: String = "client_id"
    var clientId: Int
        get() = sharedPreferences.getInt(clientIdKey, 0)
        set(value) {
            sharedPreferences
                .edit()
                .putInt(clientIdKey, value)
                .apply()
        }

    /**
     * A missing key returns the "" default, and these String setters accept only non-null values.
     * The !! on this getter and the other String getters therefore never throws.
     */
    private val nameKey: String = "name"
    var name: String
        get() = sharedPreferences.getString(nameKey, "")!!
        set(value) {
            sharedPreferences
                .edit()
                .putString(nameKey, value)
                .apply()
        }

    private val emailKey: String = "email"
    var email: String
        get() = sharedPreferences.getString(emailKey, "")!!
        set(value) {
            sharedPreferences
                .edit()
                .putString(emailKey, value)
                .apply()
        }

    /**
     * Stored exactly as given; nothing here formats or checks the value.
     */
    private val cpfKey: String = "cpf"
    var cpf: String
        get() = sharedPreferences.getString(cpfKey, "")!!
        set(value) {
            sharedPreferences
                .edit()
                .putString(cpfKey, value)
                .apply()
        }

    private val phoneKey: String = "phone"
    var phone: String
        get() = sharedPreferences.getString(phoneKey, "")!!
        set(value) {
            sharedPreferences
                .edit()
                .putString(phoneKey, value)
                .apply()
        }

    /**
     * Defaults to the male id from EnumGenderUtil, so an unset gender reads the same as a stored
     * male choice.
     */
    private val genderKey: String = "gender"
    var gender: Int
        get() = sharedPreferences.getInt(genderKey, EnumGenderUtil.GenderId.male.genderId)
        set(value) {
            sharedPreferences
                .edit()
                .putInt(genderKey, value)
                .apply()
        }

    /**
     * Kept as plain text and never parsed here, so its format is whatever the caller wrote.
     */
    private val birthdayKey: String = "birthday"
    var birthday : String
        get() = sharedPreferences.getString(birthdayKey, "")!!
        set(value) {
            sharedPreferences
                .edit()
                .putString(birthdayKey, value)
                .apply()
        }

    private val pictureKey: String = "picture"
    var picture : String
        get() = sharedPreferences.getString(pictureKey, "")!!
        set(value) {
            sharedPreferences
                .edit()
                .putString(pictureKey, value)
                .apply()
        }

    /**
     * Reads "" until set, so a missing token and an empty token look the same.
     */
    private val accessTokenKey: String = "access_token"
    var accessToken: String
        get() = sharedPreferences.getString(accessTokenKey, "")!!
        set(value) {
            sharedPreferences
                .edit()
                .putString(accessTokenKey, value)
                .apply()
        }

    /**
     * Written independently of accessToken; setting one leaves the other unchanged.
     */
    private val refreshTokenKey: String = "refresh_token"
    var refreshToken: String
        get() = sharedPreferences.getString(refreshTokenKey, "")!!
        set(value) {
            sharedPreferences
                .edit()
                .putString(refreshTokenKey, value)
                .apply()
        }

    /**
     * Independent of logged. Both default to false, and neither setter touches the other, so both
     * can read true at once.
     */
    private val loginSkippedKey: String = "login_skipped"
    var loginSkipped: Boolean
        get() = sharedPreferences.getBoolean(loginSkippedKey, false)
        set(value) {
            sharedPreferences
                .edit()
                .putBoolean(loginSkippedKey, value)
                .apply()
        }

    private val loggedKey: String = "logged"
    var logged: Boolean
        get() = sharedPreferences.getBoolean(loggedKey, false)
        set(value) {
            sharedPreferences
                .edit()
                .putBoolean(loggedKey, value)
                .apply()
        }

    /**
     * Reads "" until a token is stored.
     */
    private val firebaseMessagingTokenKey : String = "firebase_messaging_token"
    var firebaseMessagingToken : String
        get() = sharedPreferences.getString(firebaseMessagingTokenKey, "")!!
        set(value : String) {
            sharedPreferences
                .edit()
                .putString(firebaseMessagingTokenKey, value)
                .apply()
        }

    /**
     * Defaults to false, so an unset value reads as not viewed.
     */
    private val tourOrderViewedKey : String = "tour_order_viewed"
    var tourOrderViewed : Boolean
        get() = sharedPreferences.getBoolean(tourOrderViewedKey, false)
        set(value : Boolean) {
            sharedPreferences
                .edit()
                .putBoolean(tourOrderViewedKey, value)
                .apply()
        }

    /**
     * Stored as text. Any ordering by this date depends on the format the caller writes.
     */
    private val newsLastPublishDateKey : String = "news_last_publish_date"
    var newsLastPublishDate : String
        get() = sharedPreferences.getString(newsLastPublishDateKey, "")!!
        set(value) {
            sharedPreferences
                .edit()
                .putString(newsLastPublishDateKey, value)
                .apply()
        }

    /**
     * Defaults to false and is not linked to loyaltyToken, which can hold a value while this flag
     * reads false.
     */
    private val loyaltyKey : String = "loyalty_enabled"
    var loyalty : Boolean
        get() = sharedPreferences.getBoolean(loyaltyKey, false)
        set(value) {
            sharedPreferences
                .edit()
                .putBoolean(loyaltyKey, value)
                .apply()
        }

    private val loyaltyTokenKey : String = "loyalty_token"
    var loyaltyToken : String
        get() = sharedPreferences.getString(loyaltyTokenKey, "")!!
        set(value) {
            sharedPreferences
                .edit()
                .putString(loyaltyTokenKey, value)
                .apply()
        }

    /**
     * Reads 0 until set. The Long is stored unconverted, in whatever unit the caller uses.
     */
    private val loyaltyExpiredAtKey : String = "loyalty_token_expired_at"
    var loyaltyExpiredAt : Long
        get() = sharedPreferences.getLong(loyaltyExpiredAtKey, 0)
        set(value){
            sharedPreferences
                .edit()
                .putLong(loyaltyExpiredAtKey, value)
                .apply()
        }

    /**
     * Defaults to false until a value is stored.
     */
    private val chatBotKey : String = "chatbot_enabled"
    var chatBot : Boolean
        get() = sharedPreferences.getBoolean(chatBotKey, false)
        set(value) {
            sharedPreferences
                .edit()
                .putBoolean(chatBotKey, value)
                .apply()
        }

    /**
     * Stored as JSON text. The getter returns null for a missing key, which yields the "" default,
     * and for text that JSONObject cannot parse.
     */
    private val dadosPagamentoCartaoCreditoKey : String = "dados_pagamento_cartao_credito"
    var dadosPagamentoCartaoCredito: JSONObject?
        get() {
            val string = sharedPreferences.getString(dadosPagamentoCartaoCreditoKey, "")
            var json: JSONObject? = null
            if (string != "") {
                try {
                    json = JSONObject(string)
                } catch (e: Exception) {
                    // unparsable content is treated as absent
                }
            }
            return json
        }
        set(value) {
            // A null value turns into the text "null" here instead of removing the key. On the
            // next read, "null" fails to parse as an object and comes back as null, so null
            // round-trips. An object round-trips through toString() and a fresh parse.
            sharedPreferences
                .edit()
                .putString(dadosPagamentoCartaoCreditoKey, value.toString())
                .apply()
        }

    /**
     * Reads 0 until stored. The expression-body setter writes the key the same way as the block
     * setters.
     */
    private val institutionalVersionKey = "institutional_version"
    var institutionalVersion : Int
        get() = sharedPreferences.getInt(institutionalVersionKey, 0)
        set(value) = sharedPreferences
            .edit()
            .putInt(institutionalVersionKey, value)
            .apply()

    /**
     * putString with null removes the key, so setting null makes later reads return the null
     * default. This holds for every nullable zone and privacy-term property. The zone fields are
     * written one by one, so a partial update leaves the others as they were.
     */
    private val zoneTenantSelectedKey = "zoneTenantSelected"
    var zoneTenantSelected : String?
        get() = sharedPreferences.getString(zoneTenantSelectedKey, null)
        set(value)
        {
            sharedPreferences
                .edit()
                .putString(zoneTenantSelectedKey, value)
                .apply()
        }

    private val zoneCityNameSelectedKey = "zoneCityNameSelected"
    var zoneCityNameSelected : String?
        get() = sharedPreferences.getString(zoneCityNameSelectedKey, null)
        set(value)
        {
            sharedPreferences
                .edit()
                .putString(zoneCityNameSelectedKey, value)
                .apply()
        }

    private val zoneCityUFSelectedKey = "zoneCityUFSelected"
    var zoneCityUFSelected : String?
        get() = sharedPreferences.getString(zoneCityUFSelectedKey, null)
        set(value)
        {
            sharedPreferences
                .edit()
                .putString(zoneCityUFSelectedKey, value)
                .apply()
        }

    private val zoneNameSelectedKey = "zoneNameSelected"
    var zoneNameSelected : String?
        get() = sharedPreferences.getString(zoneNameSelectedKey, null)
        set(value)
        {
            sharedPreferences
                .edit()
                .putString(zoneNameSelectedKey, value)
                .apply()
        }

    private val zoneStoreTypeSelectedKey = "zoneStoreTypeSelected"
    var zoneStoreTypeSelected : String?
        get() = sharedPreferences.getString(zoneStoreTypeSelectedKey, null)
        set(value)
        {
            sharedPreferences
                .edit()
                .putString(zoneStoreTypeSelectedKey, value)
                .apply()
        }

    private val zoneStoreIdSelectedKey = "zoneStoreIdSelected"
    var zoneStoreIdSelected : String?
        get() = sharedPreferences.getString(zoneStoreIdSelectedKey, null)
        set(value)
        {
            sharedPreferences
                .edit()
                .putString(zoneStoreIdSelectedKey, value)
                .apply()
        }

    /**
     * The only Boolean here that defaults to true. A fresh install reads true until something
     * stores false.
     */
    private val firstRunKey = "firstRun"
    var firstRun : Boolean
        get() = sharedPreferences.getBoolean(firstRunKey, true)
        set(value) = sharedPreferences
            .edit()
            .putBoolean(firstRunKey, value)
            .apply()

    /**
     * Defaults to false until a value is stored.
     */
    private val updatedFrom4Key = "updatedFrom4"
    var updatedFrom4 : Boolean
        get() = sharedPreferences.getBoolean(updatedFrom4Key, false)
        set(value) = sharedPreferences
            .edit()
            .putBoolean(updatedFrom4Key, value)
            .apply()

    /**
     * Another nullable zone key; it reads null until set and goes back to null when set to null.
     */
    private val zoneClientMasterIdKey = "zoneClientMasterId"
    var zoneClientMasterId : String?
        get() = sharedPreferences.getString(zoneClientMasterIdKey, null)
        set(value)
        {
            sharedPreferences
                .edit()
                .putString(zoneClientMasterIdKey, value)
                .apply()
        }


    /**
     * Follows the same JSON rules as dadosPagamentoCartaoCredito. Empty or unparsable text reads
     * as null, and storing null writes the text "null".
     */
    private val lockersKey : String = "lockers"
    var lockers: JSONObject?
        get() {
            val string = sharedPreferences.getString(lockersKey, "")
            var json: JSONObject? = null
            if (string != "") {
                try {
                    json = JSONObject(string)
                } catch (e: Exception) {
                    // unparsable content is treated as absent
                }
            }
            return json
        }
        set(value) {
            sharedPreferences
                .edit()
                .putString(lockersKey, value.toString())
                .apply()
        }

    /**
     * Only stores the count. Incrementing it means reading and then writing separately, not one
     * atomic step.
     */
    private val openCountKey : String = "open_count"
    var openCount : Int
        get() = sharedPreferences.getInt(openCountKey, 0)
        set(value) {
            sharedPreferences
                .edit()
                .putInt(openCountKey, value)
                .apply()
        }


    /**
     * Reads null until cached. Setting null removes the key.
     */
    private val privacyTermHTMLKey: String = "privacy_term_html"
    var privacyTermHTML: String?
        get() = sharedPreferences.getString(privacyTermHTMLKey, null)
        set(value) {
            sharedPreferences.edit()
                .putString(privacyTermHTMLKey, value)
                .apply()
        }
    /**
     * Written separately from privacyTermHTML, so the two can come from different updates.
     */
    private val privacyTermDateKey: String = "privacy_term_date"
    var privacyTermDate: String?
        get() = sharedPreferences.getString(privacyTermDateKey, null)
        set(value) {
            sharedPreferences.edit()
                .putString(privacyTermDateKey, value)
                .apply()
        }

    /**
     * Not reset when privacyTermHTML or privacyTermDate change, because those setters write only
     * their own keys.
     */
    private val privacyTermAcceptedKey: String = "privacy_term_accepted"
    var privacyTermAccepted: Boolean
        get() = sharedPreferences.getBoolean(privacyTermAcceptedKey, false)
        set(value) {
            sharedPreferences.edit()
                .putBoolean(privacyTermAcceptedKey, value)
                .apply()
        }

    /**
     * Kept under its own key, apart from privacyTermHTML, and reads null until stored.
     */
    private val privacyTermLgpdHTMLKey: String = "privacy_term_lgpd_html"
    var privacyTermLgpdHTML: String?
        get() = sharedPreferences.getString(privacyTermLgpdHTMLKey, null)
        set(value) {
            sharedPreferences.edit()
                .putString(privacyTermLgpdHTMLKey, value)
                .apply()
        }
}
