/*
 * Callbacks receiving the adapter position of an item swiped left or right.
 */
package br.com.dorlato.mobypharma.view.adapter

abstract class SwipeControllerActions {
    open fun onLeftClicked(position: Int) {}
    open fun onRightClicked(position: Int) {}
}
