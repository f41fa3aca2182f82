/*
 * Stateless IModel with no fields or behavior; instances differ only by type.
 */
package br.com.dorlato.mobypharma.data.model

class LoadingModel: IModel
