/*
 * String keys under which notification data and intent extras are written and read.
 */
package br.com.dorlato.mobypharma.core.utils

class EnumNotificationUtil {

    /**
     * Keys of a notification's bundle and of the intent extras that Splash routes by.
     */
    enum class Fields(val string: String) {
        TITLE("title"),
        BODY("body"),
        BADGE("badge"),
        IMAGE("image"),
        VIEW("view"),
        EXTRA_ID("EXTRA_ID"),
        NOTIFICATION_ID("notification_id")
    }
}
