/*
 * Collects the name, phone and handling note for a laundry order. The fields are edited in local
 * state seeded from the view model's receiverName, receiverPhone and instructions flows. The
 * values go back through setCustomerDetails only when the user taps Continue, which then moves on
 * through onNext.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.components.VastButton

/** Who hands over and receives the laundry, and notes for the service man. */
@Composable
fun LaundryCustomerDetailsScreen(
    viewModel: LaundryViewModel,
    onBack: () -> Unit,
    onNext: () -> Unit,
) {
    // Keyed on Unit, so it runs once each time the screen enters composition.
    LaunchedEffect(Unit) { viewModel.seedContactFromAuth() }
    val savedName by viewModel.receiverName.collectAsState()
    val savedPhone by viewModel.receiverPhone.collectAsState()
    val savedNote by viewModel.instructions.collectAsState()
    // Keyed on the stored value, so if the view model's name changes while the screen is shown,
    // the field resets to it and any typing is lost. The same holds for phone and note.
    var name by remember(savedName) { mutableStateOf(savedName) }
    var phone by remember(savedPhone) { mutableStateOf(savedPhone) }
    var note by remember(savedNote) { mutableStateOf(savedNote) }
    LaundryStatusBar(Color.White)

    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { LaundryCustomerDetailsBackIcon() }
            ContactPhoneIcon()
            Text("Contact details", fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 8.dp))
        }
        OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth().padding(top = 16.dp),
            label = { Text("Name") }, leadingIcon = { PersonIcon() }, singleLine = true)
        OutlinedTextField(phone, { phone = it }, Modifier.fillMaxWidth().padding(top = 12.dp),
            label = { Text("Phone") }, leadingIcon = { PhoneIcon() }, singleLine = true)
        OutlinedTextField(note, { note = it }, Modifier.fillMaxWidth().padding(top = 12.dp),
            placeholder = { SpecialHandlingHintText() }, minLines = 3)
        // Values are trimmed before saving, so a name of "  x  " is saved as "x". The button stays
        // disabled while name or phone is empty or only spaces, but the note may be left blank.
        VastButton(
            text = "Continue",
            onClick = {
                viewModel.setCustomerDetails(name.trim(), phone.trim(), note.trim())
                onNext()
            },
            enabled = name.isNotBlank() && phone.isNotBlank(),
            modifier = Modifier.padding(top = 24.dp),
        )
    }
}
