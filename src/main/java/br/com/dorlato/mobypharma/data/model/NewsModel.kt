/*
 * News item whose toString renders title, text and more separated by blank lines; id defaults to
 * 0.
 */
package br.com.dorlato.mobypharma.data.model

class NewsModel (
    var title: String,
    var text: String,
    var image: String,
    var date: String,
    var more: String
): IModel {
    var id: Int = 0

    override fun toString(): String =
        "$title\n" +
        "\n$text" +
        "\n\n$more"
}
