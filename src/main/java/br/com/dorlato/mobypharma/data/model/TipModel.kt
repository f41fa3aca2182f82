/*
 * Named tip with its list of instructions; Java serialization also needs each InstructionModel to
 * be serializable.
 */
package br.com.dorlato.mobypharma.data.model

import java.io.Serializable
import java.util.ArrayList

class TipModel(
    var name: String,
    var instructions: ArrayList<InstructionModel>
) : IModel, Serializable
