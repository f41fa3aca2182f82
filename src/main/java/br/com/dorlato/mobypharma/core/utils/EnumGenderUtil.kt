/*
 * Gender choices as maps for a selection list. Each map holds a numeric id and a localized label
 * under the keys of GenderKeys.
 */
package br.com.dorlato.mobypharma.core.utils

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.App

class EnumGenderUtil {

    /**
     * Numeric gender ids; list puts these values under the genderId key.
     */
    enum class GenderId(val genderId: Int) {
        male(1),
        female(2)
    }

    /**
     * The map keys used in every entry of list.
     */
    enum class GenderKeys(val genderKey: String) {
        genderId("genderId"),
        label("label")
    }

    companion object {

        /**
         * One map per GenderId in declaration order, holding its numeric id and a localized label.
         */
        val list: ArrayList<HashMap<String, Any>>
            get() {
                // The getter rebuilds the list on each read, so labels come from App.stringUtil at
                // that moment. Each caller gets its own ArrayList.
                val stringUtil = App.stringUtil
                val list = arrayListOf<HashMap<String, Any>>()
                for (id in GenderId.values()) {
                    list.add(
                        hashMapOf<String, Any>(
                            GenderKeys.genderId.genderKey to id.genderId,
                            GenderKeys.label.genderKey to stringUtil.getString(
                                when (id) {
                                    // This when has no else, so a new GenderId will not compile
                                    // until it gets a label here.
                                    GenderId.male -> R.string.label_gender_male
                                    GenderId.female -> R.string.label_gender_female
                                }
                            )
                        )
                    )
                }
                return list
            }
    }
}
