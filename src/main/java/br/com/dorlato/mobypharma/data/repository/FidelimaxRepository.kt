/*
 * Wraps the loyalty API client and builds each request from values kept in UserPrefs. getUserToken
 * sends only the given credentials. The balance, gifts, points and buy calls each send an
 * authtoken header from the stored loyalty token, and all of them except gifts add the stored CPF
 * to the request body.
 */
package br.com.dorlato.mobypharma.data.repository

import android.content.Context
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.LoyaltyGiftModel
import br.com.dorlato.mobypharma.data.remote.fidelimax.ApiFidelimax
import br.com.dorlato.mobypharma.data.remote.fidelimax.Request
import br.com.dorlato.mobypharma.data.remote.fidelimax.Response
import io.reactivex.Observable

class FidelimaxRepository(private val context: Context) {

    private var api: ApiFidelimax
    private var userPrefs: UserPrefs

    init {
        api = ApiFidelimax.create(context)
        userPrefs = UserPrefs(context)
    }

    /**
     * Login and password default to null and are passed to Request.GetToken unchanged, and no
     * header is sent.
     */
    fun getUserToken(login: String? = null, password: String? = null) : Observable<Response.Token> =
            api.getUserToken(Request.GetToken(login, password).toMap())

    fun getBalance() : Observable<Response.Balance> {
        val headers = hashMapOf<String, String>()
        // Every authenticated call sends the stored loyalty token under the authtoken header; a
        // missing token is sent as an empty string, not caught here.
        headers["authtoken"] = userPrefs.loyaltyToken

        return api.getBalance(headers, Request.GetBalance(userPrefs.cpf).toMap())
    }

    fun getGifts() : Observable<Response.GiftsList> {
        val headers = hashMapOf<String, String>()
        headers["authtoken"] = userPrefs.loyaltyToken

        return api.getGifts(headers)
    }

    fun getPoints() : Observable<Response.PointsList> {
        val headers = hashMapOf<String, String>()
        headers["authtoken"] = userPrefs.loyaltyToken

        return api.getPoints(headers, Request.GetPoints(userPrefs.cpf).toMap())
    }

    fun buy(gift: LoyaltyGiftModel) : Observable<Response.Voucher> {

        val headers = hashMapOf<String, String>()
        headers["authtoken"] = userPrefs.loyaltyToken


        // The body pairs the stored CPF with the gift's id, so the purchase is made for the user
        // held in UserPrefs.
        return api.buy(headers, Request.Buy(userPrefs.cpf, gift.id).toMap())
    }

}
