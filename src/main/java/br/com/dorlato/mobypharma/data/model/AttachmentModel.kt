package br.com.dorlato.mobypharma.data.model

import java.io.File

/**
 * An image attached to an order: the local file with its title and description.
 */
open class AttachmentModel(
    var file: File,
    var title: String?,
    var description: String?
) : IModel
