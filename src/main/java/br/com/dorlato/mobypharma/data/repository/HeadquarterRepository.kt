/*
 * Fetches headquarters, cities and nearby stores from the remote Api and turns each response into
 * app models through HeadquarterMap. Every method returns a cold RxJava Observable, so no request
 * is sent until a caller subscribes. All calls go through the Api built with a false second
 * argument. Tenant.id selects the headquarters list, and Tenant.master selects the cities and the
 * stores.
 */
package br.com.dorlato.mobypharma.data.repository

import android.content.Context
import android.location.Location

import br.com.dorlato.app.data.mapper.HeadquarterMap
import br.com.dorlato.mobypharma.data.model.CityModel
import br.com.dorlato.mobypharma.data.model.HeadquarterModel
import br.com.dorlato.mobypharma.data.model.StoreModel
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api

import io.reactivex.Observable

class HeadquarterRepository(private val context: Context) {

    private var apiWithAuth: Api = Api.create(context)
    private val apiWithoutAuth: Api = Api.create(context, false)

    /**
     * Tenant.id must be set, because the !! throws a NullPointerException when it is null. A
     * response with success false gives an empty list rather than an error.
     */
    fun getUnidades(): Observable<List<HeadquarterModel>> {
        return apiWithoutAuth.getUnidades(Tenant.id!!, null, null)
            .map {

                var list = arrayListOf<HeadquarterModel>()
                if (it.success) {
                    for (item in it.data) {
                        list.add(
                            HeadquarterMap.ResponseHeadquarterToHeadquarterModel(
                                item,
                                context
                            )
                        )
                    }
                }
                return@map list
            }

    }


    fun getCities(): Observable<List<CityModel>> {
        return apiWithoutAuth.getCidades(Tenant.master)
            .map {
                return@map HeadquarterMap.responseCitiesToCityModelArray(it)
            }
    }

    fun getStoreZone(
        storeType: String,
        page: Int,
        storesByPage: Int,
        location: Location?
    ): Observable<List<StoreModel>> {
        // Coordinates are sent with a comma as the decimal separator, so a latitude of -23.55 goes
        // out as "-23,55". A null location sends empty strings for both values.
        val latitude = location?.latitude?.toString()?.replace(".", ",") ?: ""
        val longitude = location?.longitude?.toString()?.replace(".", ",") ?: ""
        return apiWithoutAuth.getLojas(storeType, Tenant.master, page, storesByPage, latitude, longitude)
            .map {
                return@map HeadquarterMap.responseZoneStoreToStoreModel(it)
            }
    }

    fun getStoreMultitenantZone(
        storeType: String,
        page: Int,
        storesByPage: Int,
        location: Location?
    ): Observable<List<StoreModel>> {
        val latitude = location?.latitude?.toString()?.replace(".", ",") ?: ""
        val longitude = location?.longitude?.toString()?.replace(".", ",") ?: ""
        // The parameters and the mapping are the same as in getStoreZone; only the Api endpoint
        // called is different.
        return apiWithoutAuth.getLojasMultifiliais(
            storeType,
            Tenant.master,
            page,
            storesByPage,
            latitude,
            longitude
        )
            .map {
                return@map HeadquarterMap.responseZoneStoreToStoreModel(it)
            }
    }
}
