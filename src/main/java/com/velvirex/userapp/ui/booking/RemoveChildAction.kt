/*
 * Lowers the view model's child count by one, but only when it is positive, so a count of 0 stays
 * 0.
 */
package com.velvirex.userapp.ui.booking

import kotlin.jvm.internal.Lambda

internal class RemoveChildAction(private val viewModel: BookingViewModel) : Lambda<Unit>(0),
    () -> Unit {
    override fun invoke() {
        if (viewModel.children > 0) {
            viewModel.children = viewModel.children - 1
        }
    }
}
