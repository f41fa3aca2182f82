/*
 * Plain holder of four integer dose counters, all defaulting to zero.
 */
package br.com.dorlato.mobypharma.data.model

class DoseTotalizadoresModel(
    var qtd_total: Int = 0,
    var qtd_tomada: Int = 0,
    var qtd_total_do_id: Int = 0,
    var qtd_tomada_do_id: Int = 0
): IModel
