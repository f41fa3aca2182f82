/*
 * Room entity for the social table keyed by nome, so links with the same name share one row;
 * Serializable so it can be put in an Intent or Bundle.
 */
package br.com.dorlato.mobypharma.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable

/**
 * A contact or social link. type says how a tap opens it (an EnumSocial string or "social"), icon
 * which EnumSocial picture it shows.
 */
@Entity(tableName = SocialModel.TABLE_NAME)
class SocialModel(
    @PrimaryKey
    var nome: String,
    var valor: String? = null,
    var type: String? = null,
    var descricao: String? = null,
    var icon: String? = null
) : IModel, Serializable {
    companion object {
        const val TABLE_NAME = "social"
    }
}
