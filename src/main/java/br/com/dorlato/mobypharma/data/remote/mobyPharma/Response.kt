package br.com.dorlato.mobypharma.data.remote.mobyPharma

import com.google.gson.annotations.SerializedName

/**
 * Response data classes that map the JSON payloads of the MobyPharma remote service.
 */
object Response {

    data class Simple(
        @SerializedName("Errors")
        var errors: List<String>,
        @SerializedName("Succeeded")
        var success: Boolean
    )

    /**
     * Envelope for endpoints that answer with Portuguese keys ("Mensagem", "Sucesso") instead of
     * "Errors" and "Succeeded".
     */
    data class SimplePT(
        @SerializedName("Mensagem")
        var mensagem: String,
        @SerializedName("Sucesso")
        var success: Boolean
    )

    data class NewsList(
        @SerializedName("Errors")
        var errors: List<String>,
        @SerializedName("Succeeded")
        var success: Boolean,
        @SerializedName("News")
        var data: List<News>
    )

    /**
     * Picture holds a URL string, not image data.
     */
    data class News(
        @SerializedName("TenantId")
        var tenantId: String,
        @SerializedName("NewsId")
        var newsId: String,
        @SerializedName("Title")
        var title: String,
        @SerializedName("Picture")
        var urlPicture: String,
        @SerializedName("Type")
        var type: Int,
        @SerializedName("PublishDate")
        var publishDate: String,
        @SerializedName("HtmlContent")
        var htmlContent: String,
        @SerializedName("ExternalLink")
        var externalLink: String,
        @SerializedName("isNew")
        var isNew: Boolean
    )

    /**
     * "NovasNews" holds the count of unread news items.
     */
    data class NewsBadge(
        @SerializedName("Errors")
        var errors: List<String>,
        @SerializedName("Succeeded")
        var success: Boolean,
        @SerializedName("NovasNews")
        var count: Int
    )

    /**
     * Gson fills these fields by reflection and skips Kotlin null checks, so a missing key leaves
     * a non-null property null. On a failed sign-in the token fields may be absent while
     * error_description is set; check before use.
     */
    data class SignIn(
        @SerializedName("access_token")
        var accessToken: String,
        @SerializedName("refresh_token")
        var refreshToken: String,
        @SerializedName("expires_in")
        var expiresIn: Int,
        @SerializedName("clientId")
        var clientId: Int,
        @SerializedName("error_description")
        var error: String
    )
}
