/*
 * Shows a pending cleaning booking for review and collects the customer's contact details before
 * payment. The booking, address and amounts are read from the view model on each composition.
 * Name, phone and note are held as local editable state and shared with CleanerReviewFields. They
 * are written back to the view model only when the bottom button is pressed, just before
 * onContinue runs.
 */
package com.velvirex.userapp.ui.cleaner

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.cleaner.components.CleanerGold

/**
 * The booking before payment: the service and option, the address, the price with the visit fee,
 * and the contact details. The technician route names its callbacks differently; the last one given wins.
 */
@Composable
fun CleanerReviewScreen(
    onBack: () -> Unit,
    onPayment: () -> Unit = {},
    onDismiss: () -> Unit = onBack,
    viewModel: CleanerViewModel? = null,
    onContinue: () -> Unit = onPayment,
    onAddMoreServices: () -> Unit = onDismiss,
    vm: CleanerViewModel = viewModel!!,
) {
    // LaunchedEffect keyed on Unit runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { vm.seedContactFromAuth() }
    // The state is keyed on vm.customerName, so if the view model's name differs on a later
    // recomposition (for example after seeding), the holder is rebuilt from it and any text typed
    // into the field is dropped. The phone field below behaves the same way.
    val name = remember(vm.customerName) { mutableStateOf(vm.customerName) }
    val phone = remember(vm.customerPhone) { mutableStateOf(vm.customerPhone) }
    // The note is not keyed, so it keeps whatever was typed even if vm.instructions changes
    // afterwards.
    val note = remember { mutableStateOf(vm.instructions) }
    val booking = vm.pendingBooking
    // The bottom button commits name, phone and note together and only then calls onContinue, so
    // the next step sees the edited values. Leaving through onBack or "Change service" does not
    // save the edits.
    Scaffold(
        bottomBar = {
            Button(
                onClick = {
                    vm.setCustomerDetails(name.value, phone.value, note.value)
                    onContinue()
                },
                modifier = Modifier.fillMaxWidth().padding(16.dp).height(54.dp),
                shape = RoundedCornerShape(28.dp),
                colors = ButtonDefaults.buttonColors(containerColor = CleanerGold),
                content = { ComposableSingletonsCleanerReviewScreenKt.`getLambda-2`()(this) },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState())) {
            Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack, content = ComposableSingletonsCleanerReviewScreenKt.`getLambda-1`())
                Text("Review booking", fontSize = 20.sp, fontWeight = FontWeight.Bold)
            }
            Column(Modifier.padding(horizontal = 16.dp)) {
                // Without a pending booking the title falls back to a placeholder and the tier
                // line is skipped.
                Text(booking?.service?.name ?: "No service selected", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                booking?.tierLabel?.let { Text(it, color = Color.Gray) }
                Text(vm.serviceAddress, color = Color.Gray, fontSize = 13.sp)
                // The amounts come straight from the view model; the screen adds nothing itself,
                // so Total is whatever getTotal returns.
                ReviewLine("Service", vm.getSubtotal())
                ReviewLine("Visit fee", vm.visitFee)
                ReviewLine("Total", vm.getTotal())
                // onAddMoreServices defaults to onDismiss, which in turn defaults to onBack when
                // neither is given.
                TextButton(onClick = onAddMoreServices) { Text("Change service") }
            }
            // The same state holders are passed in, so edits made in those fields are the values
            // the bottom button saves.
            CleanerReviewFields(name, phone, note)
        }
    }
}

@Composable
private fun ReviewLine(label: String, amount: Double) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(label, Modifier.weight(1f))
        // toInt truncates toward zero with no rounding or grouping, so 1499.99 shows as "৳ 1499".
        Text("৳ ${amount.toInt()}", fontWeight = FontWeight.SemiBold)
    }
}
