/*
 * Builds the address-type options with one map per AddressId constant, in declaration order. Each
 * map holds the enum constant itself, its numeric id and a localized label, stored under the key
 * strings defined in AddressKeys. Consumers read the entries back through those same key strings.
 */
package br.com.dorlato.mobypharma.core.utils

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.App

class EnumAddressTypeUtil {

    enum class AddressId(val addressId: Int) {
        home(0),
        business(1)
    }

    enum class AddressKeys(val addressKey: String) {
        key("key"),
        addressId("addressId"),
        label("label")
    }

    companion object {

        /**
         * The label is picked by the constant's name. Any name not listed falls back to the home
         * label.
         */
        fun getList(): ArrayList<HashMap<String, Any>> {

            val stringUtil = App.stringUtil

            val list = arrayListOf<HashMap<String, Any>>()

            for (id in AddressId.values()) {
                list.add(
                    hashMapOf<String, Any>(
                        AddressKeys.key.addressKey to id,
                        AddressKeys.addressId.addressKey to id.addressId,
                        AddressKeys.label.addressKey to stringUtil.getString(
                            when(id.toString()){
                                "home"-> R.string.label_address_type_home
                                "business"-> R.string.label_address_type_business
                                else-> R.string.label_address_type_home
                            }
                    ))
                )
            }
            return list
        }
    }

}
