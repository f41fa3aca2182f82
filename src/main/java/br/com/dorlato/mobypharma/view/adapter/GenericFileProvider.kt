package br.com.dorlato.mobypharma.view.adapter

import androidx.core.content.FileProvider

/**
 * FileProvider próprio do app para compartilhar arquivos com outros apps.
 */
class GenericFileProvider : FileProvider()
