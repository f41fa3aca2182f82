/*
 * Exposes loyalty-program data to the UI as LiveData: a user token, the points balance, the gift
 * catalog, the points statement and gift purchases. Each property getter or call builds a new
 * MutableLiveData, subscribes to a repository request on the io scheduler and sets the result on
 * the main thread, so every read of a property starts a new request and returns a new LiveData.
 * Thrown errors and unexpected response codes mostly set the value to null and log a message. The
 * token path reads tenant settings first, then exchanges the login and password found there for a
 * token cached in UserPrefs for one day.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import br.com.dorlato.app.data.mapper.LoyaltyMap
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.LoyaltyGiftModel
import br.com.dorlato.mobypharma.data.remote.fidelimax.Response
import br.com.dorlato.mobypharma.data.repository.FidelimaxRepository
import br.com.dorlato.mobypharma.data.repository.SettingsRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

import org.json.JSONObject

class LoyaltyViewModel(
    application: Application,
    private val settingsRepository: SettingsRepository,
    internal var fidelimaxRepository: FidelimaxRepository
) : BaseViewModel(application) {
    /**
     * Application context, used to build UserPrefs and to resolve the localized not-enough-points
     * message in buyGift.
     */
    var context = application.applicationContext
    var userPrefs : UserPrefs = UserPrefs(context)

    /**
     * Returns at once with the cached token when one is stored with a nonzero expiry still in the
     * future. Otherwise it fetches the LoyaltySettings key and then requests a new token, so the
     * returned LiveData stays unset until both requests finish.
     */
    val userToken: LiveData<String> get() {
        val retorno: MutableLiveData<String> = MutableLiveData<String>()

        if (!userPrefs.loyaltyToken.isNullOrEmpty() && userPrefs.loyaltyExpiredAt != 0L){
            var expiredAt = userPrefs.loyaltyExpiredAt
            val calendar = Calendar.getInstance()
            // Current time in epoch milliseconds, compared with the stored expiry in the same
            // unit.
            val hoje = calendar.time.time

            if (hoje < expiredAt){
                retorno.value = userPrefs.loyaltyToken
                return retorno
            }
        }

        settingsRepository.getTenantSettingsForKey("LoyaltySettings")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { key ->
                    if (key.success) {
                        // The setting's value is parsed as a JSON object whose login and password
                        // fields feed the token request; optString yields an empty string when a
                        // field is absent.
                        val settings = JSONObject(key.value)
                        fidelimaxRepository.getUserToken(settings.optString("login"), settings.optString("password"))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                { token ->
                                    if (token.codigoResposta == 100 && !token.token.isNullOrEmpty() && token.token != "00000000-0000-0000-0000-000000000000"){
                                        // The token is accepted only with code 100, a non-empty
                                        // value and a value different from the constant compared
                                        // above. Its expiry is now plus one calendar day, so a
                                        // token saved at 10:00 is reused until 10:00 the next day.
                                        val calendar = Calendar.getInstance()
                                        calendar.add(Calendar.DATE, 1)  // valida o token por 1 dia

                                        userPrefs.loyaltyToken = token.token
                                        userPrefs.loyaltyExpiredAt = calendar.time.time
                                        retorno.value = userPrefs.loyaltyToken
                                    } else {
                                        retorno.value = null
                                        Log.d("LoyaltySettings", token.mensagemErro)
                                    }
                                },
                                { e ->
                                    retorno.value = null
                                    Log.d("LoyaltySettings", e.message)
                                }
                            )
                    } else {
                        retorno.value = null
                        // When the settings lookup reports no success, only the first of its
                        // errors is logged.
                        Log.d("LoyaltySettings", key?.errors?.first())
                    }
                },
                { e ->
                    retorno.value = null
                    Log.d("LoyaltySettings", e.message)
                }
            )
        return retorno
    }

    /**
     * Codes 100 and 103 both publish the balance, and any other code publishes null; each access
     * of this property makes a new request.
     */
    val balance: LiveData<Int?> get() {
        val retorno: MutableLiveData<Int?> = MutableLiveData<Int?>()
        fidelimaxRepository.getBalance()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { balance ->
                    if (balance.codigoResposta == 100 || balance.codigoResposta == 103){
                        retorno.value = balance.saldo
                    } else {
                        retorno.value = null
                        Log.d("getBalance", balance.mensagemErro)
                    }
                },
                { e ->
                    retorno.value = null
                    Log.d("getBalance", e.message)
                }
            )
        return retorno
    }

    val gifts: LiveData<List<LoyaltyGiftModel>> get() {
        val retorno: MutableLiveData<List<LoyaltyGiftModel>> = MutableLiveData<List<LoyaltyGiftModel>>()
        fidelimaxRepository.getGifts()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { list ->
                    if (list.codigoResposta == 100){
                        // Each product is mapped one to one into a LoyaltyGiftModel in response
                        // order; an empty product list yields an empty list rather than null.
                        val gifts: MutableList<LoyaltyGiftModel> = mutableListOf()
                        for (gift in list.produtos){
                            gifts.add(LoyaltyMap.ResponseGiftToLoyaltyGiftModel(gift))
                        }
                        retorno.value = gifts
                    } else {
                        retorno.value = null
                        Log.d("getGifts", list.mensagemErro)
                    }
                },
                { e ->
                    retorno.value = null
                    Log.d("getGifts", e.message)
                }
            )
        return retorno
    }

    /**
     * Unlike the loaders above, a response with an unsuccessful code is still published, so the
     * caller can read its code and message; only a thrown error publishes null.
     */
    fun buyGift(gift : LoyaltyGiftModel): LiveData<Response.Voucher> {
        val retorno: MutableLiveData<Response.Voucher> = MutableLiveData<Response.Voucher>()
        fidelimaxRepository.buy(gift)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { voucher ->
                    if (voucher.responseCode == 100){
                        retorno.value = voucher
                    } else if (voucher.responseCode == 103 || voucher.responseCode == 106){
                        // For codes 103 and 106 the voucher's message is replaced with the
                        // localized not-enough-points string before it is published.
                        voucher.errorMsg = context.getString(R.string.error_loyalty_not_enough_points)
                        retorno.value = voucher
                    } else {
                        retorno.value = voucher
                        Log.d("buy", voucher.errorMsg)
                    }
                },
                { e ->
                    retorno.value = null
                    Log.d("buy", e.message)
                }
            )
        return retorno
    }

    val points: LiveData<Response.PointsList> get() {
        val data: MutableLiveData<Response.PointsList> = MutableLiveData<Response.PointsList>()
        fidelimaxRepository.getPoints()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { list ->
                    println(list.extrato)
                    // Only code 100 publishes the statement; any other code publishes null and
                    // logs the response's error message.
                    if(list.codigoResposta == 100){
                        data.value = list
                    } else {
                        data.value = null
                        Log.d("getPoints", list.mensagemErro)
                    }
                },
                { e ->
                    data.value = null
                    Log.d("getPoints", e.message)
                }
            )
        return data
    }
}
