/*
 * Holds the payment endpoint built from the server URL and a mutable merchant identifier.
 */
package br.com.dorlato.mobypharma.core.utils

import br.com.dorlato.mobypharma.BuildConfig

object BraspagFingerprint {
    val url = BuildConfig.SERVER_URL + "braspag/"
    var providerMerchantID = "MERCHANT_ID_PLACEHOLDER"
}
