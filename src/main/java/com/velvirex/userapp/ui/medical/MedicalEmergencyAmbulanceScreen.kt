package com.velvirex.userapp.ui.medical

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.components.VelvirexTopBar

/** Emergency help: dial the ambulance number or note a dispatch request. */
@Composable
fun MedicalEmergencyAmbulanceScreen(
    onBack: () -> Unit,
    onSelectService: () -> Unit = NoOpAction,
) {
    val context = LocalContext.current
    val dial = remember(context) { DialAmbulanceAction(context) }
    val request = remember(context, onSelectService) { AmbulanceRequestAction(onSelectService, context) }
    Scaffold(
        topBar = { VelvirexTopBar(title = "Emergency Ambulance", onBackClick = onBack, backgroundColor = MedicalTheme.background) },
        containerColor = MedicalTheme.background,
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text("Facing a medical emergency?", color = MedicalTheme.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Text("Call the ambulance line now, or ask us to dispatch one to you.", color = MedicalTheme.textSecondary, fontSize = 14.sp)
            Button(
                onClick = dial,
                modifier = Modifier.fillMaxWidth().height(54.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDC2626)),
            ) { Text("Call 999", fontWeight = FontWeight.Bold) }
            OutlinedButton(
                onClick = request,
                modifier = Modifier.fillMaxWidth().height(54.dp),
                shape = RoundedCornerShape(16.dp),
            ) { Text("Request ambulance", color = MedicalTheme.blue, fontWeight = FontWeight.Bold) }
        }
    }
}
