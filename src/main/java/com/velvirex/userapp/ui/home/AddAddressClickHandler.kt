/*
 * Wraps the given add-address callback in a new lambda that calls it when invoked.
 */
package com.velvirex.userapp.ui.home

internal fun addAddressClickHandler(onAddAddressClick: () -> Unit): () -> Unit {
    return {
        onAddAddressClick()
    }
}
