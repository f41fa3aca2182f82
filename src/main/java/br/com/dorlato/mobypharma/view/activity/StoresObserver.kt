/*
 * Splits the server's headquarter list into store and locker entries and appends them to the
 * activity's lists, which are not cleared here. It then hands those lists to the store and locker
 * adapters. Only a list whose first element is a HeadquarterModel is unpacked; anything else
 * leaves both counts at zero. When a kind ends up with no new entries, an EmptyModel placeholder
 * carrying a "none" text is added to its list.
 */
package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.Observer
import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.HeadquarterModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.LockerModel
import br.com.dorlato.mobypharma.data.model.StoreModel

class StoresObserver(private val owner: OrderInsertStepperListener): Observer<List<IModel>> {
    override fun onChanged(it: List<IModel>) {
        var count = 0
        var countLockers = 0
        if (it.isNotEmpty()) {
            if(it[0] is HeadquarterModel) {
                it.forEach {
                    val headquarter = it as HeadquarterModel
                    if(!headquarter.filiais.isNullOrEmpty()) {
                        headquarter.filiais!!.forEach {
                            try {
                                // Lockers are told apart by the simple name of the runtime class;
                                // every other branch element is cast to StoreModel.
                                if(it::class.java.simpleName == LockerModel::class.java.simpleName) {
                                    owner.activity.listLockers.add(it as LockerModel)
                                    countLockers += 1
                                } else {
                                    owner.activity.listStories.add(it as StoreModel)
                                    count += 1
                                }
                            } catch (e: Exception) {
                                println("Add in store or locker list error: ${e.message}")
                                owner.activity.listStories.add(it as StoreModel)
                            }
                        }
                    }
                }
            }
        }

        val emptyModel = EmptyModel()

        // The count covers only this call, so the placeholder is added even if the list already
        // held earlier entries.
        if (count == 0) {
            emptyModel.text = owner.activity.resources.getString(R.string.label_no_store)
            owner.activity.listStories.add(emptyModel)
        }

        if (countLockers == 0) {
            val emptyLockerModel = EmptyModel()
            emptyLockerModel.text = owner.activity.resources.getString(R.string.label_no_locker)
            owner.activity.listLockers.add(emptyLockerModel)
        }

        // A list of exactly one entry is preselected at index 0. For example, one store, or no
        // stores and only the placeholder, gives 0; two or more entries give null.
        val default: Int? = if (owner.activity.listStories.size == 1) 0 else null
        owner.activity.orderDeliveryAdapterStore.swap(owner.activity.listStories, default)

        // The locker adapter is filled only when lockers are enabled, but the placeholder is still
        // added to listLockers either way.
        if (owner.activity.lockersEnabled) {
            val defaultLocker: Int? = if (owner.activity.listLockers.size == 1) 0 else null
            owner.activity.orderDeliveryAdapterLocker.swap(owner.activity.listLockers, null)
        }
    }
}
