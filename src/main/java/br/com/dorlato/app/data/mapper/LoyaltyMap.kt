/*
 * Maps a loyalty gift response into a LoyaltyGiftModel, replacing absent text with empty strings
 * and absent counts with zero.
 */
package br.com.dorlato.app.data.mapper

import br.com.dorlato.mobypharma.data.model.LoyaltyGiftModel
import br.com.dorlato.mobypharma.data.remote.fidelimax.Response

object LoyaltyMap {
    fun ResponseGiftToLoyaltyGiftModel(data: Response.Gift): LoyaltyGiftModel {
        val gift = LoyaltyGiftModel()
        gift.id = data.identificador ?: ""
        gift.description = data.descricao ?: ""
        // Unlike the other fields, nome is copied with no fallback value.
        gift.name = data.nome
        gift.picture = data.foto ?: ""
        gift.points = data.pontos?.toInt() ?: 0
        gift.totalStock = data.qtd_estoque ?: 0
        gift.totalBought = data.qtd_resgatados ?: 0
        return gift
    }
}
