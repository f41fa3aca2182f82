/*
 * Turns remote headquarter, city and zone-store responses into local models. The headquarter
 * mapping also reads saved locker settings from UserPrefs and the global ZoneSettings flags. These
 * decide which branches are kept and whether each one becomes a LockerModel or a plain StoreModel.
 * City and zone-store lists are mapped entry by entry into new lists.
 */
package br.com.dorlato.app.data.mapper

import android.content.Context

import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.CityModel
import br.com.dorlato.mobypharma.data.model.HeadquarterModel
import br.com.dorlato.mobypharma.data.model.LockerModel
import br.com.dorlato.mobypharma.data.model.StoreModel
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

import org.json.JSONObject

object HeadquarterMap {
    fun ResponseHeadquarterToHeadquarterModel(
        data: Response.Headquarter,
        context: Context
    ): HeadquarterModel {
        val headquarter = HeadquarterModel()
        headquarter.descricao = data.descricao
        headquarter.descricaoFiliais = data.descricaoFiliais
        val userPrefs = UserPrefs(context)
        // The headquarter is checked for lockers only when a saved lockers JSON object is present;
        // this flag gates the whole per-store locker lookup below.
        val isLockerHeadquarter =
            userPrefs.lockers != null && userPrefs.lockers != JSONObject()
        // Locker ids are read from the "idsLockers" array; optJSONArray gives null when the key is
        // missing or is not an array.
        val contentLockers = userPrefs.lockers?.optJSONArray("idsLockers")

        // These are declared outside the store loop and are only applied to stores found to be
        // lockers in the same iteration.
        var productLockerHighlightID = ""
        var productLockerSubtitleID = ""
        if (data.filialList.isNotEmpty()) {
            for (storeFilial in data.filialList) {

                // With zone switching both requested and enabled, every branch except the selected
                // zone store is skipped. zoneStoreIdSelected must then be non-null and numeric, or
                // the !! and toInt() calls throw.
                if (ZoneSettings.askForSwitching && ZoneSettings.enabled) {
                    if (storeFilial.enderecoId != userPrefs.zoneStoreIdSelected!!.toInt())
                        continue
                }

                // A store is a locker when its id is listed in the saved locker ids
                var currentStoreIsLocker = false
                if (isLockerHeadquarter) {
                    if (contentLockers != null) {
                        // Each saved id is compared with the branch id, so a branch with id 12 is
                        // a locker when the array holds the entry 12.
                        for (index in 0 until contentLockers.length()) {
                            if (storeFilial.enderecoId == contentLockers.get(index)) {
                                currentStoreIsLocker = true
                                // Highlight and subtitle are looked up under the branch id as
                                // text, e.g. key "12"; optString yields an empty string when the
                                // key is absent.
                                productLockerHighlightID =
                                    userPrefs.lockers?.optJSONObject("highlight")
                                        ?.optString(storeFilial.enderecoId.toString()) ?: ""
                                productLockerSubtitleID =
                                    userPrefs.lockers?.optJSONObject("subtitles")
                                        ?.optString(storeFilial.enderecoId.toString()) ?: ""
                            }
                        }
                    }
                }

                // The subclass is picked here so the class check below can attach the locker-only
                // subtitle fields.
                val store = if (currentStoreIsLocker) LockerModel() else StoreModel()
                store.apiid = storeFilial.enderecoId
                store.nome = storeFilial.nomeEndereco
                store.cep = storeFilial.cep
                store.endereco = storeFilial.endereco
                store.numero = storeFilial.numero
                store.bairro = storeFilial.bairro
                store.cidade = storeFilial.cidade
                store.estado = storeFilial.estado
                store.complemento = storeFilial.complemento
                store.latitude = storeFilial.latitude
                store.longitude = storeFilial.longitude
                store.distancia = storeFilial.distancia

                // Only LockerModel instances get the subtitle and highlight values; plain stores
                // keep their defaults.
                if (store.javaClass.simpleName == LockerModel::class.java.simpleName) {
                    (store as LockerModel).subtitle = productLockerSubtitleID
                    store.subtitleHighlight = productLockerHighlightID
                }
                // Branches are added in response order, after any zone filtering.
                headquarter.filiais.add(store)
            }
        }

        return headquarter
    }

    /**
     * Entries whose municipio is null or empty are dropped, so the result can be shorter than the
     * response list.
     */
    fun responseCitiesToCityModelArray(data: Response.CitiesList): List<CityModel> {
        val cities = ArrayList<CityModel>()
        for (response in data.data) {
            val name = response.municipio
            if (name != null && name.isNotEmpty()) {
                val city =
                    CityModel(name = response.municipio, tenant = response.tenantMatriz, uf = response.uf)
                cities.add(city)
            }
        }

        return cities
    }

    fun responseZoneStoreToStoreModel(data: Response.StoreZoneList): List<StoreModel> {
        val stores = ArrayList<StoreModel>()
        for (response in data.data) {
            // addressId.toInt() throws on non-numeric text, while an unparseable distance becomes
            // null instead of failing.
            val store = StoreModel(
                apiid = response.addressId.toInt(),
                nome = response.name,
                cep = response.zipCode,
                endereco = response.address,
                numero = response.addressNumber,
                bairro = response.neighborhood,
                cidade = response.city,
                distancia = response.distance.toDoubleOrNull()
            )
            // Tenant fields are copied when a group id is present, or when only a tenant id is
            // present; with both empty the store keeps its defaults.
            if (response.tenantGroupId.isNullOrEmpty()) {
                if (!(response.tenantId.isNullOrEmpty())) {
                    store.tenantId = response.tenantId
                    store.tenantGroupId = response.tenantGroupId
                }
            } else {
                store.tenantId = response.tenantId
                store.tenantGroupId = response.tenantGroupId
            }
            stores.add(store)
        }

        return stores
    }

}
