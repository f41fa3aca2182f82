/*
 * Chooses the tenant id when the object is first accessed: the user's selected zone tenant if
 * zones are enabled with aggregation, otherwise the master id.
 */
package br.com.dorlato.mobypharma.data.model

import br.com.dorlato.mobypharma.view.App

object Tenant {
    val master = "YOUR_TENANT_ID"
    var id: String?
    init {
        if (ZoneSettings.enabled && ZoneSettings.zoneAgregation) {
            id = App.userPrefs.zoneTenantSelected
        } else {
            id = master
        }
    }
}
