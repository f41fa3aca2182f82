package br.com.dorlato.mobypharma.data.repository

import android.app.Application
import android.content.Context
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.local.DoseDao
import br.com.dorlato.mobypharma.data.model.DoseModel
import br.com.dorlato.mobypharma.data.model.DoseTotalizadoresModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api
import io.reactivex.Observable

/**
 * Repository for doses in the local database; each Observable built here emits once and then
 * completes.
 */
class DoseRepository(private val application: Application, private val db: DoseDao)
{
  private var context: Context
  private var api: Api = Api.create(application.applicationContext)
  private var stringUtil: StringUtil = StringUtil(application)

  init {
    context = application.applicationContext
  }

  /**
   * Pega uma dose de um ID.
   */
  fun getByIdFromDB(doseId: Long): Observable<DoseModel> =
      db.get(doseId)
          .toObservable()

  /**
   * Pega uma lista de doses através do ID do alarme.
   */
  fun getListFromDB(alarmID: Long): Observable<List<DoseModel>> =
      db.getList(alarmID)
          .toObservable()

  /**
   * Pega os totalizadores da dose.
   */
  fun getTotalizadores(doseId: Long): Observable<DoseTotalizadoresModel> =
      db.getTotalizadores(doseId)
          .toObservable()

  /**
   * Atribui uma dose no banco local.
   */
  fun saveDB(dose: DoseModel): Observable<Long> =
      Observable.create {
        // The insert runs when the Observable is subscribed, on the subscribing thread, and emits
        // the id the DAO returns.
        it.onNext(db.insert(dose))
        it.onComplete()
      }

  /**
   * Atribui uma lista de doses no banco local.
   */
  fun saveDB(orders: ArrayList<DoseModel>): Observable<List<Long>> =
      Observable.create {
        // Emits the list of ids the DAO returns for the inserted doses, together in one emission.
        it.onNext(db.insertAll(orders))
        it.onComplete()
      }

  /**
   * Exclui uma lista de doses através do ID do alarme.
   */
  fun deleteByAlarmID(alarmID: Long): Observable<Boolean> =
      Observable.create {
        // Always emits true after the delete returns; an exception from the DAO goes to onError
        // instead.
        db.deleteByAlarmID(alarmID)
        it.onNext(true)
        it.onComplete()
      }
}
