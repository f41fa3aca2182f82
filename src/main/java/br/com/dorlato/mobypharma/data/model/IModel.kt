/*
 * Empty marker type that lets unrelated models share one list type, as HeadquarterModel does.
 */
package br.com.dorlato.mobypharma.data.model

interface IModel
