/*
 * Converts addresses between the remote API shapes and the local AddressModel: a response address
 * object becomes a new AddressModel, and an AddressModel becomes an address-update request.
 */
package br.com.dorlato.app.data.mapper

import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Request
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

object AddressMap {
    fun ResponseAddressObjectToAddressModel(data: Response.AddressObject): AddressModel {
        val address = AddressModel()
        address.apiid = data.enderecoId
        address.cep = data.CEP
        address.endereco = data.endereco
        address.numero = data.numero
        address.bairro = data.bairro
        address.cidade = data.cidade
        address.estado = data.estado
        address.complemento = data.complemento
        return address
    }

    /**
     * Builds the update request positionally, so argument order must match the
     * Request.AddressUpdate constructor; apiid and tipo are passed as they are, while the text
     * fields go through toString().
     */
    fun AddressModelToRequestAdressUpdate(data: AddressModel): Request.AddressUpdate {
        return Request.AddressUpdate(
            data.apiid,
            data.tipo,
            data.endereco.toString(),
            data.cidade.toString(),
            data.estado.toString(),
            data.cep.toString(),
            data.numero.toString(),
            data.complemento.toString(),
            data.bairro.toString()
        )
    }
}
