/*
 * Raises the view model's adult count by one each time it is invoked, with no upper limit checked.
 */
package com.velvirex.userapp.ui.booking

import kotlin.jvm.internal.Lambda

internal class AddAdultAction(private val viewModel: BookingViewModel) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        viewModel.adults = viewModel.adults + 1
    }
}
