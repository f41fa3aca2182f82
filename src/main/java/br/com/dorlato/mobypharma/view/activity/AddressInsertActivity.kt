/*
 * Address insert screen that reuses AddressFieldsActivity's form, hiding some inputs and
 * initialising CEP, type, state/city and the save button.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle

class AddressInsertActivity : AddressFieldsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeVisibilityInputs(false)
        initInputCep()
        initAddressType()
        initStateAndCity()
        initBtnSave()
    }
}
