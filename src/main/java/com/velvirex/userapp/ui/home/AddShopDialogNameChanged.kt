/*
 * Writes each edit of the add-shop name field into the shared name state, untrimmed.
 */
package com.velvirex.userapp.ui.home

internal class AddShopDialogNameChanged(private val nameState: androidx.compose.runtime.MutableState<String>) : (String) -> Unit {
    override fun invoke(name: String
        ) {
        nameState.value = name
    }
}
