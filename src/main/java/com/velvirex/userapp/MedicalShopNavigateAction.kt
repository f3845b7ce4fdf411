/*
 * Leaves the medical flow for the shop screen, hiding the medicine sheet first and passing the
 * pharmacy category through a static field on ShopViewModel.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.ShopViewModel
import com.velvirex.userapp.ui.medical.MedicalViewModel

class MedicalShopNavigateAction(
    private val medicalVm: MedicalViewModel,
    private val navController: NavHostController,
    private val showMedicineSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMedicineSheet.value = false
        ShopViewModel.pendingCategoryId = medicalVm.getPharmacyCategoryId()
        navController.navigate("shop_service") {
            // Drops the screens above medical_service but keeps that screen below the shop.
            popUpTo("medical_service") { inclusive = false }
        }
    }
}
