package br.com.dorlato.mobypharma.core.utils

/**
 * Holds the endpoint and merchant id used for Braspag device fingerprinting; the id is mutable.
 */
object BraspagFingerprint {
    val url = "https://h.online-metrix.net/"
    var providerMerchantID = "MERCHANT_ID_PLACEHOLDER"
}
