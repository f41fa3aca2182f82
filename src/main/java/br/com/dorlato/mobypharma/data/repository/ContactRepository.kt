/*
 * Serves store contacts and social links as RxJava Observables, reading local DAO tables first and
 * falling back to parsed app resources. getList returns the contact table when it has rows, or
 * else parses the stores resource and rewrites the contact and phone tables in the background
 * through deleteAndUpsertAll. getSocialList seeds an empty social table from resources and runs
 * entries through adjustSocialList, which takes the Instagram value from the instagram string
 * resource.
 */
package br.com.dorlato.mobypharma.data.repository

import android.app.Application
import android.content.Context
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumSocial
import br.com.dorlato.mobypharma.data.local.SocialDao
import br.com.dorlato.mobypharma.data.local.StoreContactDao
import br.com.dorlato.mobypharma.data.local.StoreContactPhoneDao
import br.com.dorlato.mobypharma.data.mapper.ContactMap
import br.com.dorlato.mobypharma.data.model.SocialModel
import br.com.dorlato.mobypharma.data.model.StoreContactModel
import br.com.dorlato.mobypharma.data.model.StoreContactPhoneModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api
import io.reactivex.Observable
import org.jetbrains.anko.doAsync

class ContactRepository(private val application: Application, private val db: StoreContactDao, private val dbPhones: StoreContactPhoneDao, private val dbSocial: SocialDao) {

    private var context: Context
    private var api: Api = Api.create(application.applicationContext)
    /**
     * Set by each getList call and read and cleared inside its concatMap lambda, so one refresh
     * request causes one resource reload.
     */
    private var clearCache = false

    init {
        context = application.applicationContext
    }

    fun getListFromResource(): Observable<List<StoreContactModel>> {
        return Observable.create {
            // Any exception from parsing this JSON resource is thrown inside create, which RxJava
            // delivers to subscribers as onError.
            val json = application.resources.getString(R.string.stores)
            it.onNext(ContactMap.stringToContactMapList(json))
            it.onComplete()
        }
    }

    fun getListFromDB(): Observable<List<StoreContactModel>> {
        return db.getList().toObservable()
    }

    fun getList(
            clearCache: Boolean = false
    ): Observable<List<StoreContactModel>> {

        this.clearCache = clearCache
        // For example, getList() with 5 stored stores emits those 5, while getList(true) or an
        // empty table emits the parsed resource list instead.
        val flowable = getListFromDB()
                .concatMap { localData ->
                    if (localData.isNotEmpty() && !this.clearCache) {
                        return@concatMap Observable.just(localData)
                    }

                    // Cleared before reloading so that, if the local source emits again after the
                    // rewrite, that emission comes from the table.
                    this.clearCache = false
                    return@concatMap getListFromResource()
                            .doAfterNext {
                                // Salvar DB
                                // Delete and insert run in order inside one background block.
                                val models = it
                                // doAfterNext runs after the list reaches the subscriber, and the
                                // emission does not wait for the background rewrite.
                                doAsync {
                                    deleteAndUpsertAll(models)
                                }
                            }
                }

        return flowable
    }

    /**
     * Runs synchronously on the caller's thread, and clears the phone table too before rewriting
     * both.
     */
    fun deleteAndUpsertAll(models: List<StoreContactModel>) {
        db.deleteAll()
        dbPhones.deleteAll()
        db.upsertAll(models)
        // Each store's phones go in with their own upsertAll call, and an empty models list leaves
        // both tables empty.
        models.forEach { model ->
            dbPhones.upsertAll(model.phones)
        }
    }

    //Social
    fun getSocialList(): Observable<List<SocialModel>> {

        val flowable = dbSocial.getList()
                .toObservable()
                .concatMap { localData ->
                    if (localData.isEmpty()) {
                        getSocialListFromResource().doAfterNext {
                            // The adjusted list is stored after the resource list is emitted, and
                            // the write runs in the background.
                            upsertSocialList(adjustSocialList(it))
                        }
                    }
                    else {
                        Observable.just(adjustSocialList(localData))
                    }
                }

        return flowable
    }

    /**
     * Returns a new list holding the same SocialModel objects, so the Instagram entry is also
     * changed in the caller's list.
     */
    internal fun adjustSocialList(socialList: List<SocialModel>?): List<SocialModel> {
        var newSocialList = ArrayList<SocialModel>()
        // Null or empty input yields an empty list, with no Instagram entry added.
        if (socialList.isNullOrEmpty()) return newSocialList

        val instagram = application.resources.getString(R.string.instagram)

        var hasDB = false
        // For example, [A, Instagram] keeps two entries with Instagram's valor replaced, while [A]
        // gets a new Instagram entry appended if the resource string is non-empty.
        socialList.forEach { i ->
            if (i.nome == EnumSocial.Social.INSTAGRAM.string) {
                i.valor = instagram
                hasDB = true
            }
            newSocialList.add(i)
        }

        if (!hasDB) {
            if (instagram.isNotEmpty())
                newSocialList.add(SocialModel(EnumSocial.Social.INSTAGRAM.string, instagram, "social", null, EnumSocial.Social.INSTAGRAM.string))
        }

        return newSocialList
    }

    fun getSocialListFromResource() = Observable.create<List<SocialModel>> {
        it.onNext(ContactMap.resourcesToSocialList(application.resources))
        it.onComplete()
    }

    fun upsertSocialList(models: List<SocialModel>) {
        doAsync {
            dbSocial.upsertAll(models)
        }
    }

    fun deleteAllSocialList() {
        doAsync {
            dbSocial.deleteAll()
        }
    }

    fun getStoreContactPhones(store: StoreContactModel): Observable<List<StoreContactPhoneModel>> {
        // Phones are looked up by the store's id.
        return dbPhones.getList(store.id).toObservable()
    }
}
