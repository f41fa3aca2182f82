/*
 * Serializable description text paired with an integer image value.
 */
package br.com.dorlato.mobypharma.data.model

import java.io.Serializable

class InstructionModel(var description: String, var image: Int): IModel, Serializable
