/*
 * Hides the medicine sheet by setting the shared visibility flag to false.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState

class MedicineSheetDismiss(private val showMedicineSheet: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showMedicineSheet.value = false
    }
}
