/*
 * Dashboard score tap handler that gives gateMutate canMutate, onAuthRequired and a SetScore
 * action.
 */
package com.velvirex.userapp.ui.home

internal class GateScore(
    private val viewModel: HishabViewModel,
    private val canMutate: kotlin.Boolean,
    private val onAuthRequired: () -> Unit
) : () -> Unit {
    override fun invoke() {
        gateMutate(canMutate, onAuthRequired, SetScore(viewModel))
    }
}
