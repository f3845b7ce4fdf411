package com.velvirex.userapp.ui.medical

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.components.VelvirexTopBar

/** Booking summary before payment: doctor, consult type, date and slot, and the fee. */
@Composable
fun MedicalReviewScreen(
    onBack: () -> Unit,
    onDone: () -> Unit,
    vm: MedicalViewModel,
) {
    val doctor by vm.selectedDoctor.collectAsState()
    val live = vm.consultType == "live"
    Scaffold(
        topBar = { VelvirexTopBar(title = "Review booking", onBackClick = onBack, backgroundColor = MedicalTheme.background) },
        bottomBar = {
            Button(
                onClick = onDone,
                enabled = doctor != null,
                modifier = Modifier.fillMaxWidth().padding(16.dp).height(52.dp),
                shape = RoundedCornerShape(26.dp),
                colors = ButtonDefaults.buttonColors(containerColor = MedicalTheme.blue),
            ) { Text("Continue to payment", fontWeight = FontWeight.SemiBold) }
        },
        containerColor = MedicalTheme.background,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(20.dp)) {
            doctor?.let { d ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    DoctorAvatar(d, 56.dp)
                    Column(Modifier.padding(start = 12.dp)) {
                        Text(d.name, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        Text(d.specialty.orEmpty(), color = MedicalTheme.textSecondary, fontSize = 13.sp)
                    }
                }
            }
            Spacer(Modifier.height(20.dp))
            ReviewLine("Consultation", if (live) "Live video call" else "Scheduled video call")
            if (!live) ReviewLine("Date", vm.selectedDate)
            if (!live) ReviewLine("Time", vm.selectedSlot)
            ReviewLine("Fee", "৳${vm.bookingAmount().toInt()}")
        }
    }
}

@Composable
private fun ReviewLine(label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        Text(label, color = MedicalTheme.textSecondary, fontSize = 14.sp, modifier = Modifier.weight(1f))
        Text(value, color = MedicalTheme.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}
