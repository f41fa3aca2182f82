/*
 * The contact and social entry names, each matched against the string its constant holds.
 */
package br.com.dorlato.mobypharma.core.utils

class EnumSocial {

    /**
     * Names of the contact and social entries; each also picks the entry's icon and tap action.
     */
    enum class Social(val string: String) {
        FACEBOOK("facebook"),
        INSTAGRAM("instagram"),
        TWITTER("twitter"),
        GOOGLEPLUS("googleplus"),
        YOUTUBE("youtube"),
        WHATSAPP("whatsapp"),
        WEBSITE("website"),
        EMAIL("email"),
        /**
         * The string for PHONE is telefone, not phone.
         */
        PHONE("telefone"),
        FAX("fax"),
        INFO("info")
    }
}
