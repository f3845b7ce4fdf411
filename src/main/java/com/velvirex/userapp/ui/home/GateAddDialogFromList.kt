/*
 * Gates in the same way as GateAddDialog but with OpenAddDialogFromList, and both end by setting
 * the same showAddDialog flag.
 */
package com.velvirex.userapp.ui.home

internal class GateAddDialogFromList(
    private val showAddDialog: androidx.compose.runtime.MutableState<Boolean>,
    private val canMutate: kotlin.Boolean,
    private val onAuthRequired: () -> Unit
) : () -> Unit {
    override fun invoke() {
        gateMutate(canMutate, onAuthRequired, OpenAddDialogFromList(showAddDialog))
    }
}
