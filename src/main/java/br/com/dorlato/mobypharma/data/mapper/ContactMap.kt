/*
 * Turns contact data into model lists. Store JSON enters through stringToContactMapList, which
 * reads the "Lojas" array and hands it to parseStores. That calls parseStore for each entry, and
 * parseStore calls parsePhone for each entry of that store's "Telefones" array. Store ids come
 * from array position and are copied onto each phone, tying phones to their store.
 * resourcesToSocialList builds a separate list from string resources: an info entry, one entry per
 * contact in a JSON resource, then any configured social links. A JSONException from a required
 * key propagates to the caller, so one malformed entry fails the whole call.
 */
package br.com.dorlato.mobypharma.data.mapper

import android.content.res.Resources
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumSocial
import br.com.dorlato.mobypharma.data.model.SocialModel
import br.com.dorlato.mobypharma.data.model.StoreContactModel
import br.com.dorlato.mobypharma.data.model.StoreContactPhoneModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ContactMap {
    /**
     * Throws JSONException when the input is not a JSON object or has no "Lojas" array.
     */
    @Throws(JSONException::class)
    fun stringToContactMapList(string: String): ArrayList<StoreContactModel> {
        val jsonObject = JSONObject(string)
        val jsonArray = jsonObject.getJSONArray("Lojas")
        return parseStores(jsonArray)
    }

    @Throws(JSONException::class)
    fun parseStores(stores: JSONArray): ArrayList<StoreContactModel> {
        val list = ArrayList<StoreContactModel>()
        for (i in 0 until stores.length()) {
            val storeJSONObject = stores.getJSONObject(i)
            // Ids are 1-based positions in the array, so the third store gets id 3; they are not
            // read from the JSON.
            val store = parseStore(storeJSONObject, i + 1L)
            list.add(store)
        }
        return list
    }

    @Throws(JSONException::class)
    fun parseStore(storeJSONObject: JSONObject, id: Long): StoreContactModel {
        val model = StoreContactModel()
        model.id = id
        // Each optional text field falls back to an empty string when the key is missing or cannot
        // be read as a string.
        model.name = (try { storeJSONObject.getString("Nome") } catch (e: Exception) { "" })
        model.address = (try { storeJSONObject.getString("Endereco") } catch (e: Exception) { "" })
        model.neighbor = (try { storeJSONObject.getString("Bairro") } catch (e: Exception) { "" })
        model.city = (try { storeJSONObject.getString("Cidade") } catch (e: Exception) { "" })
        model.uf = (try { storeJSONObject.getString("UF") } catch (e: Exception) { "" })
        model.zipCode = (try { storeJSONObject.getString("Cep") } catch (e: Exception) { "" })
        // Coordinates are kept as strings and default to "0.0", not empty, when absent.
        model.latitude = (try { storeJSONObject.getString("Latitude") } catch (e: Exception) { "0.0" })
        model.longitude = (try { storeJSONObject.getString("Longitude") } catch (e: Exception) { "0.0" })
        model.urlMaps = (try { storeJSONObject.getString("UrlMaps") } catch (e: Exception) { "" })
        model.openingHours = (try { storeJSONObject.getString("Atendimento") } catch (e: Exception) { "" })
        model.email = (try { storeJSONObject.getString("Email") } catch (e: Exception) { "" })
        model.phone = (try { storeJSONObject.getString("Telefone") } catch (e: Exception) { "" })
        // Delivery and pickup default to true, not false, when the flag is missing or not a
        // boolean.
        model.delivery = (try { storeJSONObject.getBoolean("Entrega") } catch (e: Exception) { true })
        model.pickup = (try { storeJSONObject.getBoolean("Retirada") } catch (e: Exception) { true })
        // Unlike the fields above, "Telefones" is required: if it is missing or not an array, the
        // JSONException escapes and parseStores fails for every store.
        val phones = storeJSONObject.getJSONArray("Telefones")
        for (j in 0 until phones.length()) {
            val storePhoneJSONObject = phones.getJSONObject(j)
            val phone = parsePhone(storePhoneJSONObject)
            phone.storeId = id
            model.phones.add(phone)
        }
        return model
    }

    /**
     * All four keys are required; a missing one throws instead of defaulting as the store fields
     * do.
     */
    @Throws(JSONException::class)
    fun parsePhone(phoneJSONObject: JSONObject): StoreContactPhoneModel {
        val model = StoreContactPhoneModel()
        model.ddd = phoneJSONObject.getString("DDD")
        model.phone = phoneJSONObject.getString("Telefone")
        model.phoneType = phoneJSONObject.getString("Tipo")
        model.description = phoneJSONObject.getString("Descricao")
        return model
    }

    @Throws(JSONException::class)
    fun resourcesToSocialList(resources: Resources): ArrayList<SocialModel> {
        val list = ArrayList<SocialModel>()
        val institutionalText = resources.getString(R.string.institutionalText)
        // The institutional text always comes first, ahead of contacts and links.
        list.add(SocialModel(EnumSocial.Social.INFO.string, institutionalText, EnumSocial.Social.INFO.string, null, EnumSocial.Social.INFO.string))
        val contacts = resources.getString(R.string.contacts)
        val jsonObject = JSONObject(contacts)
        val array = jsonObject.getJSONArray("contacts")
        for (i in 0 until array.length()) {
            val json = array.getJSONObject(i)
            var type = EnumSocial.Social.PHONE.string
            var contentDescription = EnumSocial.Social.PHONE.string
            // Only the exact value "telefone" counts as a phone; any other Tipo is treated as an
            // email.
            if (json.getString("Tipo") != "telefone") {
                type = EnumSocial.Social.EMAIL.string
                contentDescription = EnumSocial.Social.EMAIL.string
            }
            // The first argument joins Tipo with the array index, so entries such as "telefone0"
            // and "telefone1" stay distinct when types repeat.
            list.add(
                SocialModel(
                json.getString("Tipo") + i.toString(), json.getString("Valor"), type, json.getString("Descricao"), contentDescription))
        }
        var url = resources.getString(R.string.website)
        // Each social link is appended in this fixed order, and only when its string resource is
        // non-empty.
        if (!url.isNullOrEmpty()) {
            list.add(SocialModel(EnumSocial.Social.WEBSITE.string, url, "social", null, EnumSocial.Social.WEBSITE.string))
        }
        url = resources.getString(R.string.whatsapp)
        if (!url.isNullOrEmpty()) {
            list.add(SocialModel(EnumSocial.Social.WHATSAPP.string, url, "social", null, EnumSocial.Social.WHATSAPP.string))
        }
        url = resources.getString(R.string.instagram)
        if (!url.isNullOrEmpty()) {
            list.add(SocialModel(EnumSocial.Social.INSTAGRAM.string, url, "social", null, EnumSocial.Social.INSTAGRAM.string))
        }
        url = resources.getString(R.string.twitter)
        if (!url.isNullOrEmpty()) {
            list.add(SocialModel(EnumSocial.Social.TWITTER.string, url, "social", null, EnumSocial.Social.TWITTER.string))
        }
        url = resources.getString(R.string.youtube)
        if (!url.isNullOrEmpty()) {
            list.add(SocialModel(EnumSocial.Social.YOUTUBE.string, url, "social", null, EnumSocial.Social.YOUTUBE.string))
        }
        url = resources.getString(R.string.googleplus)
        if (!url.isNullOrEmpty()) {
            list.add(SocialModel(EnumSocial.Social.GOOGLEPLUS.string, url, "social", null, EnumSocial.Social.GOOGLEPLUS.string))
        }
        url = resources.getString(R.string.facebookid)
        if (!url.isNullOrEmpty()) {
            list.add(SocialModel(EnumSocial.Social.FACEBOOK.string, url, "social", null, EnumSocial.Social.FACEBOOK.string))
        }
        return list
    }
}
