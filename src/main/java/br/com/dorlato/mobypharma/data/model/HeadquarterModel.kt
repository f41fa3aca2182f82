/*
 * Holds a description, a mutable list of child models and their text.
 */
package br.com.dorlato.mobypharma.data.model

class HeadquarterModel(
    var descricao: String? = null,
    var filiais: MutableList<IModel> = mutableListOf(),
    var descricaoFiliais: String? = null
): IModel
