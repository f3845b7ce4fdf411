/*
 * Click callback that stores its fixed chip string in viewModel.categoryChip.
 */
package com.velvirex.userapp.ui.booking

internal class ChipAction(
    private val viewModel: BookingViewModel,
    private val chip: String
) : Function0<Unit> {
    override fun invoke() {
        viewModel.categoryChip = chip
    }
}
