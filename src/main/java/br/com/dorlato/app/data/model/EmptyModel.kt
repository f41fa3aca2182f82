/*
 * An IModel that holds only a text field, which callers set before adding it to a list.
 */
package br.com.dorlato.app.data.model

import br.com.dorlato.mobypharma.data.model.IModel

class EmptyModel : IModel {
    var text:String = ""
}
