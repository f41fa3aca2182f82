/*
 * Holds two feature flags, loyalty and chatbot, both off by default.
 */
package br.com.dorlato.mobypharma.data.model

class AppModulesModel(
    var loyalty: Boolean = false,
    var chatbot: Boolean = false
): IModel
