/*
 * Plain model, not a Room entity, with display strings derived from its fields; open so the locker
 * model can extend it.
 */
package br.com.dorlato.mobypharma.data.model

import java.util.Locale

/**
 * A store (filial) that can take an order or be picked as the zone. idTipoLoja is the store type
 * the zone screens save; distancia is in km.
 */
open class StoreModel(
    var apiid: Int? = null,
    var nome: String? = null,
    var cep: String? = null,
    var endereco: String? = null,
    var numero: String? = null,
    var bairro: String? = null,
    var cidade: String? = null,
    var estado: String? = null,
    var complemento: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var distancia: Double? = null,
    var tenantId: String? = null,
    var tenantGroupId: String? = null,
    var idTipoLoja: Int = 0
) : IModel {
    val enderecoNumero: String get() = "$endereco, $numero"
    val cidadeEstado: String get() = "$cidade - $estado"
    /**
     * One decimal in the device locale, for example 3.46 gives "3.5 km"; a null distance gives an
     * empty string.
     */
    val distanciaString: String get() = distancia?.let { String.format(Locale.getDefault(), "%.1f km", it) } ?: ""
}
