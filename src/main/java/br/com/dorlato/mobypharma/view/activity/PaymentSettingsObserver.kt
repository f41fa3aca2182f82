/*
 * Sends the order-detail screen to a payment flow once the tenant's payment setting arrives. A
 * successful setting picks the flow by its code letter. A failed one makes the activity observe
 * the settings view model's payment provider and pick the flow by gateway number instead. Any
 * unmatched value or failed lookup clears loading and posts the standard connection error.
 */
package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

internal class PaymentSettingsObserver(
    private val activity: OrderDetailActivity,
    private val animated: Boolean
) : Observer<Response.TenantSettingsForKey> {
    override fun onChanged(key: Response.TenantSettingsForKey) {
        if (key.success) {
            // Codes B, M and P lead to goToBraspag, goToMobypay and goToPagseguro, and each one
            // gets the animated flag as it was given to this observer.
            when (key.value) {
                "B" -> activity.goToBraspag(animated)
                "M" -> activity.goToMobypay(animated)
                "P" -> activity.goToPagseguro(animated)
                else -> {
                    activity.orderViewModel.loading.value = false
                    activity.orderViewModel.alertMessage.value =
                        activity.getString(R.string.error_standard_request_internet)
                }
            }
        } else {
            // Fall back to the payment provider configured for the tenant
            activity.settingsViewModel.provedorPagamento.observe(
                activity,
                Observer<Response.ProvedorPagamento> { pagamento ->
                    if (pagamento.success) {
                        // Gateway 1 maps to goToBraspag and 2 to goToPagseguro, and this path has
                        // no case for goToMobypay.
                        when (pagamento.gatewayPagamento) {
                            1 -> activity.goToBraspag(animated)
                            2 -> activity.goToPagseguro(animated)
                            else -> {
                                activity.orderViewModel.loading.value = false
                                activity.orderViewModel.alertMessage.value =
                                    activity.getString(R.string.error_standard_request_internet)
                            }
                        }
                    } else {
                        activity.orderViewModel.loading.value = false
                        activity.orderViewModel.alertMessage.value =
                            activity.getString(R.string.error_standard_request_internet)
                    }
                })
        }
    }
}
