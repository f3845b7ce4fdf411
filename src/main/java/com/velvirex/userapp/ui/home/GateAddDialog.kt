/*
 * Tap handler that passes canMutate, onAuthRequired and an OpenAddDialog action, which sets
 * showAddDialog to true, to gateMutate.
 */
package com.velvirex.userapp.ui.home

internal class GateAddDialog(
    private val showAddDialog: androidx.compose.runtime.MutableState<Boolean>,
    private val canMutate: kotlin.Boolean,
    private val onAuthRequired: () -> Unit
) : () -> Unit {
    override fun invoke() {
        gateMutate(canMutate, onAuthRequired, OpenAddDialog(showAddDialog))
    }
}
