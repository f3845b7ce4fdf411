/*
 * Raises the view model's room count by one each time it is invoked, with no cap applied.
 */
package com.velvirex.userapp.ui.booking

import kotlin.jvm.internal.Lambda

internal class AddRoomAction(private val viewModel: BookingViewModel) : Lambda<Unit>(0),
    () -> Unit {
    override fun invoke() {
        viewModel.roomCount = viewModel.roomCount + 1
    }
}
