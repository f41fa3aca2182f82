/*
 * AttachmentModel extended with order type, image-load flags, stored content name and order id.
 */
package br.com.dorlato.mobypharma.data.model

import java.io.File

class OrderAttachmentModel (
    file: File,
    title: String?,
    description: String?,
    var orderAttachmentType: Int?,
    var loadImgComplete: Boolean = false,
    var loadImgError: Boolean = false,
    var conteudoArquivo: String? = null,
    var pedidoId: Long = 0
): AttachmentModel(file, title, description) {

    /**
     * Only persisted fields are copied: id is left at 0 so Room generates a new one on insert, and
     * the file and load flags are dropped.
     */
    fun toEntity(): OrderAttachmentEntity {
        return OrderAttachmentEntity(pedidoId = pedidoId,
            orderAttachmentType = orderAttachmentType, title = title,
            description = description, conteudoArquivo = conteudoArquivo)
    }
}
