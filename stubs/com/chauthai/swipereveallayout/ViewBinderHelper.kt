// Stand-in for SwipeRevealLayout's ViewBinderHelper (com.chauthai.swipereveallayout), which no
// registry here serves: OrderAdapter and AlarmAdapter keep each row's open/closed state under a
// string id across recycled SwipeRevealLayouts.
package com.chauthai.swipereveallayout

class ViewBinderHelper {
    private val layouts = HashMap<String, SwipeRevealLayout>()
    private val openIds = HashSet<String>()
    private var openOnlyOne = false

    /** When true, opening one layout closes every other open one. */
    fun setOpenOnlyOne(openOnlyOne: Boolean) {
        this.openOnlyOne = openOnlyOne
    }

    /** Ties [layout] to [id] (dropping its earlier id) and sets it to the state kept for [id]. */
    fun bind(layout: SwipeRevealLayout, id: String) {
        layouts.values.removeAll { it === layout }
        layouts[id] = layout
        layout.stateListener = { open -> onState(id, open) }
        if (id in openIds) layout.open(false) else layout.close(false)
    }

    fun closeLayout(id: String) {
        openIds.remove(id)
        layouts[id]?.close(true)
    }

    private fun onState(id: String, open: Boolean) {
        if (!open) {
            openIds.remove(id)
            return
        }
        openIds.add(id)
        if (openOnlyOne) openIds.filter { it != id }.forEach { closeLayout(it) }
    }
}
