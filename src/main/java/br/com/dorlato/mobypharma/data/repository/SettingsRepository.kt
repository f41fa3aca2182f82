/*
 * Fetches tenant-level configuration from the backend, including settings by key, payment
 * provider, PagSeguro session, institutional data and privacy terms. Every request here goes
 * through the unauthenticated client. Tenant.master and Tenant.id pick which tenant is asked.
 */
package br.com.dorlato.mobypharma.data.repository

import android.content.Context

import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

import io.reactivex.Observable

class SettingsRepository(private val context: Context) {

    private var apiWithAuth: Api = Api.create(context)
    /**
     * The false argument makes this the client without authentication, which all methods below
     * use.
     */
    private val apiWithoutAuth = Api.create(context, false)

    fun getTenantSettingsForKey(key: String): Observable<Response.TenantSettingsForKey> {
        return apiWithoutAuth.getTenantSettingsForKey(Tenant.master, key)
    }

    fun getProvedorPagamento(): Observable<Response.ProvedorPagamento> {
        // Tenant.id must be set before this call; the !! throws a NullPointerException before any
        // request is made if it is null.
        return apiWithoutAuth.getProvedorPagamento(Tenant.id!!)
    }

    fun getPagSeguroSessionID(): Observable<Response.PagSeguroSessionID> {
        return apiWithoutAuth.getPagSeguroSessionID(Tenant.master)
    }


    fun getInstitutionalData(): Observable<Response.InstitutionalResponse> {

        val userPrefs: UserPrefs = UserPrefs(context)

        // Falls back to the master tenant when no tenant id is set.
        val tenantID: String = Tenant.id ?: Tenant.master

        // For the lojasmultifiliais zone type the master tenant is always used, whatever Tenant.id
        // holds.
        val finalID: String = if (ZoneSettings.type == ZoneSettings.Type.lojasmultifiliais) Tenant.master else tenantID

        // The stored institutionalVersion is sent with the request, read through a UserPrefs
        // instance created on each call.
        return apiWithoutAuth.getInstitutionalDetails(finalID, userPrefs.institutionalVersion)
    }

    fun getPrivacyTerm(): Observable<Response.PrivacyTerm> {
        return apiWithoutAuth.getPrivacyTerm()
    }

}
