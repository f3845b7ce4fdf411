/*
 * Resets the shared prescription image selection held in a Compose state.
 */
package com.velvirex.userapp.ui.medical

import android.net.Uri
import androidx.compose.runtime.MutableState

/** Clears the selected prescription image. */
internal class ClearSelectedUriClick(
    private val selectedUri: MutableState<Uri?>
) : () -> Unit {
    override fun invoke() {
        // A null value makes the submit handler report a missing prescription.
        selectedUri.value = null
    }
}
