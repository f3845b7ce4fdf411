/*
 * Dashboard they-owe tap handler that gives gateMutate canMutate, onAuthRequired and a SetTheyOwe
 * action.
 */
package com.velvirex.userapp.ui.home

internal class GateTheyOwe(
    private val viewModel: HishabViewModel,
    private val canMutate: kotlin.Boolean,
    private val onAuthRequired: () -> Unit
) : () -> Unit {
    override fun invoke() {
        gateMutate(canMutate, onAuthRequired, SetTheyOwe(viewModel))
    }
}
