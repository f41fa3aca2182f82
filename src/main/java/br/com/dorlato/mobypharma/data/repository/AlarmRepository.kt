/*
 * Exposes the local alarm table to callers as Observables. Reads convert AlarmDao results with
 * toObservable. Inserts, updates and deletes run inside Observable.create, so they execute only
 * when subscribed, on the caller's chosen scheduler.
 */
package br.com.dorlato.mobypharma.data.repository

import android.app.Application
import android.content.Context
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.local.AlarmDao
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api
import io.reactivex.Observable

class AlarmRepository(
	private val application: Application,
	private val alarmDB: AlarmDao) {

	private var context: Context = application.applicationContext
	private var api: Api = Api.create(context)
	private var stringUtil: StringUtil = StringUtil(application)

	fun getByIdFromDB(alarmId: Long): Observable<AlarmModel> {
		return alarmDB.get(alarmId).toObservable()
	}

	fun getListFromDB(): Observable<List<AlarmModel>> {
		return alarmDB.getList().toObservable()
	}

	fun saveAlarmDB(alarm: AlarmModel): Observable<Long> {
		return Observable.create {
			// Emits the Long returned by the DAO insert.
			it.onNext(alarmDB.insert(alarm))
			it.onComplete()
		}
	}

  fun updateNextDose(alarmID: Long): Observable<Long> {
	  return Observable.create {
		  // The emitted value is the alarmID that was passed in, not anything returned by the DAO,
		  // so subscribers get the id back for chaining.
		  alarmDB.updateNextDose(alarmID)
		  it.onNext(alarmID)
		  it.onComplete()
	  }
  }

  fun updateDosesRestantes(alarmID: Long): Observable<Long> {
	  return Observable.create {
		  // Same pattern as updateNextDose: the DAO call runs, then the input id is emitted.
		  alarmDB.updateDosesRestantes(alarmID)
		  it.onNext(alarmID)
		  it.onComplete()
	  }
  }

  fun delete(alarmModel: AlarmModel): Observable<Boolean> {
	  return Observable.create {
		  // Emits true after the DAO delete returns, whatever that call did.
		  alarmDB.delete(alarmModel)
		  it.onNext(true)
		  it.onComplete()
	  }
  }

}
