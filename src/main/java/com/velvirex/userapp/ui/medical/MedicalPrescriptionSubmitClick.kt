/*
 * Checks the prescription form when the order button is tapped, then either moves to the wallet
 * PIN screen or shows a toast naming the first missing input.
 */
package com.velvirex.userapp.ui.medical

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.velvirex.userapp.ui.navigation.Screen

/** Click handler for the order button: opens the wallet PIN screen or reports what is missing. */
internal class MedicalPrescriptionSubmitClick(
    private val viewModel: MedicalViewModel,
    private val navController: NavController?,
    private val context: Context,
    private val selectedUri: MutableState<Uri?>
) : () -> Unit {
    override fun invoke() {
        // component1 reads the state's current value, the same as .value.
        val uri = selectedUri.component1()
        // An address of only spaces counts as missing.
        if (uri != null && viewModel.deliveryAddress.isNotBlank()) {
            // With a null navController, a complete form does nothing.
            navController?.navigate(Screen.WalletPin.createRoute("authorize"))
        } else if (uri == null) {
            // The image is checked before the address, so when both are missing only this toast
            // appears.
            Toast.makeText(context, "Please upload a prescription", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, "Please enter delivery address", Toast.LENGTH_SHORT).show()
        }
    }
}
