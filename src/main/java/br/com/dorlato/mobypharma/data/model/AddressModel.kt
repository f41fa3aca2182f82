package br.com.dorlato.mobypharma.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A delivery address. apiid is the server's EnderecoId, null until the address is synced; tipo is
 * an EnumAddressTypeUtil.AddressId.
 */
@Entity(tableName = AddressModel.TABLE_NAME)
class AddressModel(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var apiid: Int? = null,
    var tipo: Int = 0,
    var endereco: String? = null,
    var numero: String? = null,
    var complemento: String? = null,
    var bairro: String? = null,
    var cidade: String? = null,
    var estado: String? = null,
    var cep: String? = null,
    var sync: Boolean = false
) : IModel {
    companion object {
        const val TABLE_NAME = "address"
    }

    /**
     * A null part prints as the text null, for example endereco "Rua A" with numero null gives
     * "Rua A, null".
     */
    val enderecoNumero: String get() = "$endereco, $numero"
    val bairroCEP: String get() = "$bairro - $cep"
    val cidadeEstado: String get() = "$cidade - $estado"
}
