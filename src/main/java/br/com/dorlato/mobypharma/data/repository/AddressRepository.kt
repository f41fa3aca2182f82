/*
 * Reads and writes addresses both through the remote Api and through the local AddressDao,
 * returning every result as an Observable. DAO reads are converted with toObservable. DAO writes
 * are wrapped in Observable.create, so they only run on subscription, on whatever scheduler the
 * caller applies.
 */
package br.com.dorlato.mobypharma.data.repository

import android.app.Application
import android.content.Context
import br.com.dorlato.app.data.mapper.AddressMap
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.local.AddressDao
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Request
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import io.reactivex.Observable

class AddressRepository(private val application: Application, private val db: AddressDao) {

	private var context: Context = application.applicationContext
	private var api: Api = Api.create(context)
	private var stringUtil: StringUtil = StringUtil(application)

	fun getListFromApi(): Observable<List<AddressModel>> {
		return api.getEnderecos()
			.map {
				val list = ArrayList<AddressModel>()
				// A response with success false yields an empty list, not an error. An empty list
				// alone cannot tell the caller whether the request failed.
				if (it.success) it.data.forEach { e -> list.add(AddressMap.ResponseAddressObjectToAddressModel(e)) }
				list
			}
	}

	fun getListFromDBToSyncInAPI(): Observable<List<AddressModel>> {
		return db.getListToSyncInAPI().toObservable()
	}

	fun getListFromDB(): Observable<List<AddressModel>> {
		return db.getList().toObservable()
	}

	fun getByIdFromDB(addressId: Long): Observable<AddressModel> {
		return db.get(addressId).toObservable()
	}

	fun getByCep(_cep: String): Observable<Response.AddressByCepResponse> {
		// The CEP is reduced to digits by onlyNumbers before it is sent.
		return api.getEnderecoByCep(stringUtil.onlyNumbers(_cep))
	}

	fun saveAddressApi(address: Request.AddressUpdate): Observable<Response.AddressUpdate> {
		return api.saveAddress(address.toMap())
	}

	fun saveAddressDB(address: AddressModel): Observable<Long> {
		return Observable.create {
			// Emits the Long returned by the DAO insert, then completes.
			it.onNext(db.insert(address))
			it.onComplete()
		}
	}

	fun deleteFromDBByApiId(list: List<AddressModel>): Observable<Boolean> {
		return Observable.create {
			// An empty list skips the DAO call, but true is still emitted, so subscribers see the
			// same result either way.
			if (list.isNotEmpty()) db.deleteList(list)
			it.onNext(true)
			it.onComplete()
		}
	}
}
