/*
 * Loads one stored address by the id in the intent's "EXTRA_ID" extra and fills the address form
 * inherited from AddressFieldsActivity with its values. The observer can run more than once, so
 * initComplete makes sure the fields and components are set up only on the first valid value. If
 * no address comes back, the form is hidden and a dialog closes the screen.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.AddressModel

import com.google.android.material.textfield.TextInputEditText

/**
 * Tela de atualização de um endereço.
 */
class AddressUpdateActivity : AddressFieldsActivity() {

    /**
     * Stays true for the life of the activity, so later values from the observer never overwrite
     * what the user has typed.
     */
    private var initComplete = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to 0 when the extra is missing.
        val addressId = intent.getLongExtra("EXTRA_ID", 0)

        // Recebe o endereço baseado em seu id.
        viewModel.getById(addressId).observe(this, Observer {
            // An id of 0 is treated the same as a missing address.
            if (it == null || it.id == 0L) {
                val mainLayout = findViewById<ConstraintLayout>(R.id.mainLayout)
                val visibility = View.GONE
                mainLayout.visibility = visibility

                val msg = getString(R.string.error_address_load)
                showMessage(msg, null, DialogInterface.OnClickListener { _, _ ->
                    setResult(resultCodeAddressFields)
                    // Closes the screen only after the user confirms the error dialog.
                    finish()
                })
            } else {
                // Inicializa o modelo apenas uma vez, assim evita que o layout ao mudar de layout seja recriado.
                if(!initComplete) {
                    initComplete = true

                    // Inicializa os campos.
                    findViewById<TextInputEditText>(R.id.inputCep).setText(it.cep);
                    findViewById<TextInputEditText>(R.id.inputAddress).setText(it.endereco);
                    findViewById<TextInputEditText>(R.id.inputNumber).setText(it.numero);
                    findViewById<TextInputEditText>(R.id.inputComplement).setText(it.complemento);
                    findViewById<TextInputEditText>(R.id.inputNeighborhood).setText(it.bairro);

                    // Inicializa os demais componentes.
                    initInputCep()
                    initAddressType(it.tipo)
                    initStateAndCity(it.estado, it.cidade)
                    initBtnSave(addressId, it.apiid)
                }
            }
        })
    }
}
