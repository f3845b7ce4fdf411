/*
 * Lowers the view model's room count by one, but only when it exceeds one, so a count of 1 stays
 * 1.
 */
package com.velvirex.userapp.ui.booking

import kotlin.jvm.internal.Lambda

internal class RemoveRoomAction(private val viewModel: BookingViewModel) : Lambda<Unit>(0),
    () -> Unit {
    override fun invoke() {
        if (viewModel.roomCount > 1) {
            viewModel.roomCount = viewModel.roomCount - 1
        }
    }
}
