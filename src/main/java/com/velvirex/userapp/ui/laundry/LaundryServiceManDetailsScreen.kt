package com.velvirex.userapp.ui.laundry

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.velvirex.userapp.ui.theme.PrimaryOrange

/** The assigned service man: photo, rating and vehicle, with call, message and vehicle tracking. */
@Composable
fun LaundryServiceManDetailsScreen(
    name: String,
    photoUrl: String?,
    rating: Double,
    vehicleNumber: String,
    onBack: () -> Unit,
    onCall: () -> Unit,
    onMessage: () -> Unit,
    onTrackVehicle: () -> Unit,
) {
    Column(Modifier.fillMaxSize().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        AsyncImage(model = photoUrl, contentDescription = name, modifier = Modifier.size(96.dp).clip(CircleShape))
        Text(name, fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 12.dp))
        Text("★ $rating · $vehicleNumber", modifier = Modifier.padding(top = 4.dp))
        Row(Modifier.padding(vertical = 16.dp), horizontalArrangement = Arrangement.spacedBy(24.dp)) {
            IconButton(onClick = onMessage, content = ComposableSingletonsLaundrySearchingScreenKt.lambda1)
            IconButton(onClick = onCall, content = ComposableSingletonsLaundrySearchingScreenKt.lambda2)
        }
        TextButton(onClick = onTrackVehicle) { Text("Track vehicle", color = PrimaryOrange) }
        Button(
            onClick = onBack,
            modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = PrimaryOrange),
            content = ComposableSingletonsLaundrySearchingScreenKt.lambda3,
        )
    }
}
