/*
 * Holds read-only URL prefixes and Android package names for social apps and their web pages; each
 * URL prefix ends so that a user name, page id or phone number can be appended.
 */
package br.com.dorlato.mobypharma.core.utils

object SocialStrings {
    val instagramPackageURL = "http://instagram.com/_u/"
    val instagramPackage = "com.instagram.android"
    val instagramBrowserURL = "http://instagram.com/"

    val twitterPackageURL = "twitter://user?screen_name="
    val twitterBrowserURL = "https://twitter.com/#!/"

    val googlePlusBrowserURL = "https://plus.google.com"

    val youtubePackage = "com.google.android.youtube"

    val facebookPackage = "com.facebook.katana"
    val facebookPackageURL = "fb://page/"
    val facebookBrowserURL = "https://www.facebook.com/"

    val whatsappBrowserURL = "https://api.whatsapp.com/send?phone="
}
