/*
 * Renders the card for a job with an assigned worker. It shows a header with a Minimize button,
 * the status and address, the worker's photo and details with the order number, and a row of Chat
 * and Call buttons. It keeps no state: each action goes to a caller's callback or, for calling,
 * straight to the system dialer through the passed Context.
 */
package com.velvirex.userapp.ui.cleaner

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.velvirex.userapp.ui.theme.PrimaryOrange

/** The assigned worker: status, job site, name and phone, with chat and call. */
@Composable
internal fun CleanerActiveCard(
    assignedLabel: String,
    statusLabel: String,
    address: String,
    onCollapse: () -> Unit,
    riderImage: String,
    riderName: String,
    riderPhone: String,
    riderId: Int,
    onChatClick: (Int, String, String) -> Unit,
    orderId: String,
    context: Context,
) {
    Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(assignedLabel, Modifier.weight(1f), fontSize = 18.sp, fontWeight = FontWeight.Bold)
            TextButton(onClick = onCollapse) { Text("Minimize") }
        }
        Text(statusLabel, color = PrimaryOrange, fontWeight = FontWeight.SemiBold)
        // A blank address hides the line entirely rather than leaving an empty gap.
        if (address.isNotBlank()) Text(address, color = Color.Gray, fontSize = 13.sp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            AsyncImage(model = riderImage, contentDescription = null, modifier = Modifier.size(48.dp).clip(CircleShape))
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(riderName, fontWeight = FontWeight.Bold)
                // The phone line is hidden when blank, which matches the disabled Call button
                // below.
                if (riderPhone.isNotBlank()) Text(riderPhone, color = Color.Gray, fontSize = 13.sp)
                Text("Order #$orderId", color = Color.Gray, fontSize = 12.sp)
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Passes the worker id, name and order id, in that order, to onChatClick.
            OutlinedButton(onClick = { onChatClick(riderId, riderName, orderId) }, modifier = Modifier.weight(1f)) { Text("Chat") }
            // ACTION_DIAL opens the dialer with the number filled in and needs no call permission.
            // The button is disabled for a blank phone, so an empty tel: URI is never started.
            OutlinedButton(
                onClick = { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$riderPhone"))) },
                modifier = Modifier.weight(1f),
                enabled = riderPhone.isNotBlank(),
            ) { Text("Call") }
        }
    }
}
