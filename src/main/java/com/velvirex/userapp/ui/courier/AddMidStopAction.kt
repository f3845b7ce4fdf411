/*
 * Click action that asks the view model to add a middle stop, then shows any resulting validation
 * message as a toast.
 */
package com.velvirex.userapp.ui.courier

import android.content.Context
import android.widget.Toast

private class AddMidStopAction(
    private val viewModel: CourierOrderViewModel,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        viewModel.addMidStop()
        viewModel.validationMessage?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
    }
}
