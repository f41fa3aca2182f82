/*
 * Defines the JSON response shapes for the fidelimax remote calls, with Gson's SerializedName
 * mapping each JSON key to a property, so property names may differ from the keys. Every wrapper
 * carries CodigoResposta and MensagemErro beside its payload. GiftsList nests Gift entries and
 * PointsList nests Point entries. The classes hold data only.
 */
package br.com.dorlato.mobypharma.data.remote.fidelimax

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implementing Serializable here does not extend to the nested classes; only PointsList and Point
 * declare it themselves.
 */
object Response : Serializable {
	data class Token(
		@SerializedName("token") var token:String,
		@SerializedName("CodigoResposta") var codigoResposta:Int,
		@SerializedName("MensagemErro") var mensagemErro:String
	)

	data class Balance(
		@SerializedName("saldo") var saldo:Int,
		@SerializedName("CodigoResposta") var codigoResposta:Int,
		@SerializedName("MensagemErro") var mensagemErro:String
	)

	/**
	 * Unlike Token and Balance, the payload and error text are nullable, and the Kotlin names are
	 * English while the JSON keys stay Portuguese.
	 */
	data class Voucher(
		@SerializedName("voucher") var voucher:String?,
		@SerializedName("CodigoResposta") var responseCode:Int,
		@SerializedName("MensagemErro") var errorMsg:String?
	)

	data class GiftsList(
		@SerializedName("produtos") var produtos:List<Gift>,
		@SerializedName("CodigoResposta") var codigoResposta:Int,
		@SerializedName("MensagemErro") var mensagemErro:String
	)

	/**
	 * The default values apply when a Gift is built in Kotlin code.
	 */
	data class Gift(
		@SerializedName("nome") var nome:String,
		@SerializedName("descricao") var descricao:String? = "",
		@SerializedName("foto") var foto:String? = null,
		@SerializedName("identificador") var identificador:String? = null,
		@SerializedName("pontos") var pontos:Double? = 0.0,
		@SerializedName("qtd_resgatados") var qtd_resgatados:Int? = 0,
		@SerializedName("qtd_estoque") var qtd_estoque:Int? = 0
	)

	/**
	 * Being Serializable, a whole statement, including its Point entries, can be passed where a
	 * Serializable is required.
	 */
	data class PointsList(
		@SerializedName("saldo") var saldo:Int,
		@SerializedName("extrato") var extrato:List<Point>,
		@SerializedName("CodigoResposta") var codigoResposta:Int,
		@SerializedName("MensagemErro") var mensagemErro:String
	): Serializable

	data class Point(
		@SerializedName("credito") var credito:Int,
		@SerializedName("debito") var debito:Int,
		@SerializedName("premio_nome") var premio_nome:String,
		@SerializedName("premio_identificador") var premio_identificador:String,
		@SerializedName("voucher") var voucher:String,
		@SerializedName("voucher_resgatado") var voucher_resgatado:Boolean,
		@SerializedName("data_pontuacao")	var data_pontuacao:String,
		@SerializedName("data_expiracao") var data_expiracao:String,
		@SerializedName("verificador") var verificador:String,
		@SerializedName("tipo_compra") var tipo_compra:String,
		@SerializedName("loja") var loja:String,
		@SerializedName("tipo_pontuacao") var tipo_pontuacao:Int
	): Serializable
}
