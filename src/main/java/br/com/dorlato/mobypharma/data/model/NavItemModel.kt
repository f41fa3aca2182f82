package br.com.dorlato.mobypharma.data.model

/**
 * Navigation item holding a label, optional icon, result target and subtitle, plus an optional
 * callback.
 */
class NavItemModel(
    var text: String = "",
    var imgResId: Int? = null,
    var targetActivityForResult: Class<*>? = null,
    var targetActivityResultCode: Int = 0,
    var action: (() -> Unit)? = null,
    var subtitle: String? = null
): IModel {
    /**
     * No-op when action is null.
     */
    fun executeAction() {
        action?.invoke()
    }
}
