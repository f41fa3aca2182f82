/*
 * Builds flat string-keyed maps for requests to a remote service. Each nested data class holds
 * form values as mutable properties, and its toMap method copies them into a new HashMap under the
 * service's field names. Most builders add a fixed channel entry of "2", and several also add the
 * master tenant ID taken from Tenant. CPF and CEP values go through a regex that keeps only their
 * digits. Only the keys that toMap writes reach the map, so a property that is held but never
 * written is not sent.
 */
package br.com.dorlato.mobypharma.data.remote.mobyPharma

import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.core.utils.round
import br.com.dorlato.mobypharma.data.model.Tenant
import java.util.UUID

object Request {

    data class SignUp(
        var userName: String,
        var email: String,
        var cpf: String,
        var phone: String,
        var password: String,
        var confirmPassword: String,
        var birthDate: String,
        var gender: Int
    ){
        /**
         * Writes the account fields with the tenant and channel added, and splits the phone into a
         * number and a separate DDD.
         */
        fun toMap(): Map<String, String>{
            val map = HashMap<String, String>()

            map["TenantId"] = Tenant.master
            map["CanalID"] = "2"
            map["UserName"] = userName
            map["Email"] = email
            // The pattern matches each run of non-digit characters, so "123.456.789-09" becomes
            // "12345678909". Its empty matches are replaced with nothing, so they change nothing.
            map["Cpf"] = cpf.replace("[^0-9]*".toRegex(), "")
            // The Telefone and DDD entries both come from the same raw phone string, split by the
            // two StringUtil helpers.
            map["Telefone"] = StringUtil().getPhoneWithoutDDD(phone, "")
            map["DDD"] = StringUtil().getDDDFromPhone(phone, "")
            map["Password"] = password
            map["ConfirmPassword"] = confirmPassword

            return map
        }
    }

    data class Update(
        var userName: String,
        var cpf: String,
        var phone: String,
        var birthDate: String,
        var gender: Int
    ){
        /**
         * Sends the name under Nome rather than UserName, along with the birth date and gender.
         */
        fun toMap(): Map<String, String>{
            val map = HashMap<String, String>()

            map["TenantId"] = Tenant.master
            map["CanalID"] = "2"
            map["Nome"] = userName
            map["Cpf"] = cpf.replace("[^0-9]*".toRegex(), "")
            map["Telefone"] = StringUtil().getPhoneWithoutDDD(phone, "")
            map["DDD"] = StringUtil().getDDDFromPhone(phone, "")
            // birthDate is parsed with DateUtil's DATE_BR pattern into a Calendar and then printed
            // year first with slashes, such as 1990/05/31.
            map["DataNascimento"] = DateUtil.formatDate(
                DateUtil.stringToCalendar(birthDate, DateUtil.Format.DATE_BR.string),
                "yyyy/MM/dd")
            // gender is sent as the text of its Int, so 1 becomes "1".
            map["Sexo"] = gender.toString()

            return map
        }
    }

    data class ChangePassword(
        var oldPassword: String,
        var newPassword: String,
        var confirmPassword: String
    ){
        /**
         * Carries only the channel and the three password fields, with no tenant entry.
         */
        fun toMap(): Map<String, String>{
            val map = HashMap<String, String>()

            map["CanalID"] = "2"
            map["OldPassword"] = oldPassword
            map["NewPassword"] = newPassword
            map["ConfirmPassword"] = confirmPassword

            return map
        }
    }

    data class ExternalLogin(
        var externalAccessToken: String,
        var provider: String,
        var cpf: String
    ){
        /**
         * Has no channel entry, only the tenant, the provider's access token, the provider name
         * and the CPF digits.
         */
        fun toMap(): Map<String, String>{
            val map = HashMap<String, String>()

            map["TenantId"] = Tenant.master
            map["ExternalAccessToken"] = externalAccessToken
            map["Provider"] = provider
            map["Cpf"] = cpf.replace("[^0-9]*".toRegex(), "")

            return map
        }
    }

    data class ExternalSignUp(
        var userName: String,
        var email: String,
        var cpf: String,
        var phone: String,
        var birthDate: String,
        var gender: Int,
        var externalAccessToken: String,
        var provider: String
    ){
        fun toMap(): Map<String, String>{
            val map = HashMap<String, String>()

            map["TenantId"] = Tenant.master
            map["CanalID"] = "2"
            map["UserName"] = userName
            map["Email"] = email
            map["ExternalAccessToken"] = externalAccessToken
            map["Provider"] = provider
            map["Cpf"] = cpf.replace("[^0-9]*".toRegex(), "")

            return map
        }
    }

    data class AddressUpdate(
        var enderecoId: Int? = null,
        var tipo: Int,
        var logradouro: String,
        var cidade: String,
        var estado: String,
        var cep: String,
        var numero: String,
        var complemento: String,
        var bairro: String
    ){
        /**
         * Has no tenant entry, and the CEP keeps only its digits, so "01310-100" becomes
         * "01310100".
         */
        fun toMap(): Map<String, String>{
            val map = HashMap<String, String>()

            map["CanalID"] = "2"
            map["Endereco"] = logradouro
            map["Cidade"] = cidade
            map["Estado"] = estado
            map["Cep"] = cep.replace("[^0-9]*".toRegex(), "")
            map["Numero"] = numero
            map["Complemento"] = complemento
            map["Bairro"] = bairro

            // EnderecoId is added only when the id is non-null, so a null id leaves the key out of
            // the map entirely.
            enderecoId?.let { enderecoId ->
                map["EnderecoId"] = enderecoId.toString()
            }

            return map
        }
    }

    /*** Notification Request ****************************************************************************************************/
    data class RegistrationForNotification(
        var uuid: String,
        var token: String
    ){
        /**
         * The platform name is always the literal "google", and the token is sent under the Google
         * registration key.
         */
        fun toMap(): Map<String, String>{
            val map = HashMap<String, String>()

            map["InstallationId"] = uuid
            map["PlatformName"] = "google"
            map["GoogleRegistrationId"] = token

            return map
        }
    }

    /*** Order ****************************************************************************************************/

    data class OrderInsert(
        var pedidoId: UUID? = null,
        var tituloReceita: String,
        var enderecoId: Long?,
        var filialId: Int?,
        var observacoesAdicionais: String? = "",
        var anexos: ArrayList<String>? = null
    ){
        /**
         * Returns a HashMap rather than a Map, and every key is always present.
         */
        fun toMap(): HashMap<String, String>{
            val map = HashMap<String, String>()

            map["CanalID"] = "2"
            // A null pedidoId gets a new random UUID on each call. Two calls on the same object
            // with a null id therefore give different PedidoId values.
            map["PedidoId"] = pedidoId?.toString() ?: UUID.randomUUID().toString()
            map["TituloReceita"] = tituloReceita
            // A null id or notes value becomes an empty string instead of dropping the key.
            map["EnderecoId"] = enderecoId?.toString() ?: ""
            map["FilialId"] = filialId?.toString() ?: ""
            map["ObservacoesAdicionais"]  = observacoesAdicionais ?: ""

            return map
        }

    }

    data class OrderRepeat(
        var orderApiID: Int
    ){
        /**
         * PedidoId here carries the Int API id as text, not a UUID.
         */
        fun toMap(): HashMap<String, String>{
            val map = HashMap<String, String>()

            map["CanalId"] = "2"
            map["PedidoId"]  = orderApiID.toString()

            return map
        }
    }

    data class OrderAttachment(
        var pedidoId: UUID,
        var conteudoTexto: String,
        var conteudoArquivo: String,
        var tipoAnexoId: Int
    ){
        /**
         * Has no channel or tenant entry, and the UUID and attachment type id are written as text.
         */
        fun toMap(): Map<String, String>{
            val map = HashMap<String, String>()

            map["PedidoId"] = pedidoId.toString()
            map["ConteudoTexto"] = conteudoTexto
            map["ConteudoArquivo"] = conteudoArquivo
            map["TipoAnexoId"] = tipoAnexoId.toString()

            return map
        }
    }


    data class OrderMessage(
        var orderApiID: Int,
        var message: String
    ){
        /**
         * Pairs the Int order id, written as text, with the message text and the channel.
         */
        fun toMap(): Map<String, String>{
            val map = HashMap<String, String>()

            map["PedidoId"] = orderApiID.toString()
            map["CanalId"] = "2"
            map["Mensagem"] = message

            return map
        }
    }

    data class CardTokenPagSeguro(
        var sessionID: String,
        var amount: Double,
        var cardNumber: String,
        var cardBrand: String,
        var cardExpirationMonth: String,
        var cardExpirationYear: String
    ){
        /**
         * Uses lowerCamelCase keys, unlike the other builders, and adds no channel or tenant
         * entry.
         */
        fun toMap(): Map<String, String>{
            val map = HashMap<String, String>()

            map["sessionId"] = sessionID
            // The Double amount goes through the round extension from core utils with 2 passed,
            // and the String it returns is what gets stored.
            map["amount"] = amount.round(2)
            map["cardNumber"] = cardNumber
            map["cardBrand"] = cardBrand
            map["cardExpirationMonth"] = cardExpirationMonth
            map["cardExpirationYear"] = cardExpirationYear

            return map
        }
    }

}
