/*
 * Shows the E-Medical landing and the list of doctors for one specialty. MedicalServiceScreen
 * takes its MedicalViewModel from its own back stack entry, and MedicalCategoryScreen looks up the
 * "medical_service" entry and uses it as the owner, so both work on one instance; it falls back to
 * the local owner when that entry is not on the stack. Each path to a doctor sets vm.consultType
 * before it pushes the doctor route, so the value is already on the shared model when that route
 * opens. A remembered flag shows the medicine sheet, which leads to the prescription upload or the
 * pharmacy shop.
 */
package com.velvirex.userapp

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ListItem
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.medical.DoctorAvatar
import com.velvirex.userapp.ui.medical.MedicalHomeScreen
import com.velvirex.userapp.ui.medical.MedicalTheme
import com.velvirex.userapp.ui.medical.MedicalViewModel
import com.velvirex.userapp.ui.medical.StarRating
import com.velvirex.userapp.ui.navigation.Screen

/** E-Medical landing; its entry owns the MedicalViewModel that the doctor, review, payment and waiting routes share. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MedicalServiceScreen(
    navController: NavHostController,
    authRepository: AuthRepository,
    walletGatePendingRoute: MutableState<String?>,
) {
    // With no owner given, viewModel uses LocalViewModelStoreOwner, which inside a NavHost
    // destination is this back stack entry, so the model lives as long as that entry.
    val vm: MedicalViewModel = viewModel()
    // Plain remember keeps the flag across recompositions but not across activity recreation, so a
    // configuration change closes the sheet.
    val showMedicineSheet = remember { mutableStateOf(false) }
    // consultType is written before navigating; a doctor tap passes "scheduled" and a live booking
    // passes "live".
    val openDoctor: (String, String) -> Unit = { id, type ->
        vm.consultType = type
        navController.navigate(Screen.MedicalDoctor.createRoute(id))
    }
    // Back and Home both pop this entry; book-again always calls prepareBookAgain but navigates
    // only when the item has a doctorId.
    MedicalHomeScreen(
        userName = authRepository.getUserName(),
        onBackClick = PopBackStackAction(navController),
        onCategoryClick = { navController.navigate(Screen.MedicalCategory.createRoute(it.id, it.name)) },
        onMedicineClick = { showMedicineSheet.value = true },
        onDoctorClick = { openDoctor(it, "scheduled") },
        // The emergency button books with no doctor id.
        onLiveBook = { if (it.isBlank()) navController.navigate("medical_emergency_ambulance") else openDoctor(it, "live") },
        onBookAgain = { vm.prepareBookAgain(it); it.doctorId?.let { id -> navController.navigate(Screen.MedicalDoctor.createRoute(id)) } },
        onHomeClick = PopBackStackAction(navController),
        onOrdersClick = { navController.navigate(Screen.OrderHistory.route) },
        onWalletClick = { openWalletGate(authRepository, navController, walletGatePendingRoute) },
        viewModel = vm,
    )
    // The sheet is composed only while the flag is true; MedicineSheetDismiss receives the same
    // state holder.
    if (showMedicineSheet.value) {
        ModalBottomSheet(onDismissRequest = MedicineSheetDismiss(showMedicineSheet)) {
            ListItem(
                headlineContent = { Text("Order with prescription") },
                supportingContent = { Text("Upload a photo, we deliver the medicine") },
                modifier = Modifier.clickable {
                    // The flag is cleared before navigating, so the sheet is not shown again when
                    // the user comes back to this entry.
                    showMedicineSheet.value = false
                    navController.navigate(Screen.MedicalPrescription.route)
                },
            )
            // Closing the sheet and navigating to the shop are left to MedicalShopNavigateAction,
            // which gets the model, the controller and the flag.
            ListItem(
                headlineContent = { Text("Browse pharmacy") },
                supportingContent = { Text("Buy medicine from the shop") },
                modifier = Modifier.clickable(onClick = MedicalShopNavigateAction(vm, navController, showMedicineSheet)),
            )
        }
    }
}

/** Doctors of one specialty ("medical_category/{categoryId}?name={name}"). */
@Composable
fun MedicalCategoryScreen(navController: NavHostController) {
    // remember reads the arguments only once, from whatever entry is current at first composition.
    val args = remember { navController.currentBackStackEntry?.arguments }
    // A missing categoryId becomes "", and that empty id is still passed to loadDoctors.
    val categoryId = args?.getString("categoryId").orEmpty()
    // getBackStackEntry throws when no entry matches, and runCatching turns that into null. The
    // lookup is remembered, so it runs once; checkNotNull then throws only if there is no local
    // owner either.
    val owner = remember { runCatching { navController.getBackStackEntry("medical_service") }.getOrNull() }
        ?: checkNotNull(LocalViewModelStoreOwner.current)
    // The same owner and class give the landing's instance, so consultType and the loaded doctors
    // are shared with the landing.
    val vm: MedicalViewModel = viewModel(owner)
    // Keyed on categoryId, so doctors reload only when the category changes, not on every
    // recomposition.
    LaunchedEffect(categoryId) { vm.loadDoctors(categoryId) }
    // collectAsState recomposes the list whenever the doctors flow emits.
    val doctors by vm.doctors.collectAsState()
    // The title falls back to "Doctors" when the name argument is missing or blank.
    Scaffold(
        topBar = {
            VelvirexTopBar(
                title = args?.getString("name").orEmpty().ifBlank { "Doctors" },
                onBackClick = PopBackStackAction(navController),
                backgroundColor = MedicalTheme.background,
            )
        },
        containerColor = MedicalTheme.background,
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding)) {
            // Keys tie each row's state to a doctor id across reloads; LazyColumn requires the ids
            // to be unique.
            items(doctors, key = { it.id }) { d ->
                Row(
                    Modifier.fillMaxWidth().clickable {
                        // Rows in the category list always book as "scheduled", never as "live".
                        vm.consultType = "scheduled"
                        navController.navigate(Screen.MedicalDoctor.createRoute(d.id))
                    }.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    DoctorAvatar(d, 48.dp)
                    Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                        Text(d.name, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                        Text(d.specialty.orEmpty(), color = MedicalTheme.textSecondary, fontSize = 12.sp)
                        StarRating(d.rating)
                    }
                    // toInt truncates toward zero, so a fee of 499.9 shows "৳499".
                    Text("৳${d.consultationFee.toInt()}", color = MedicalTheme.blue, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
