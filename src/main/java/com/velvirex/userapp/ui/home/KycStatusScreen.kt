/*
 * Shows the result of identity verification for a status string. It turns the status into an
 * accent colour, a circle icon, a title, a subtitle and a button label. The status is matched
 * case-insensitively against VERIFIED and PENDING, and any other value falls into the red failure
 * styling. The screen's only action is the bottom button, which calls onDone for every status.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velvirex.userapp.ui.components.VastButton

@Composable
fun KycStatusScreen(
    status: String,  // "VERIFIED", "PENDING", "REJECTED"
    message: String? = null,
    verifiedAt: String? = null,
    onDone: () -> Unit
) {
    // Uppercasing the status lets "verified" or "Pending" match too. An empty or unknown status
    // sets neither flag.
    val isVerified = status.uppercase() == "VERIFIED"
    val isPending = status.uppercase() == "PENDING"
    
    val accentColor = when {
        isVerified -> Color(0xFF22C55E)  // Green
        isPending -> Color(0xFFEAB308)   // Amber
        else -> Color(0xFFEF4444)        // Red
    }
    
    // Only the title separates REJECTED from other unknown values. For example, "FAILED" gets the
    // generic title but the same red colour, Close icon and "Try Again" label as REJECTED.
    val title = when {
        isVerified -> "You're Verified"
        isPending -> "Verification pending"
        status.uppercase() == "REJECTED" -> "Verification rejected"
        else -> "We couldn't verify you automatically"
    }
    
    val subtitle = when {
        // The verified subtitle ignores message. verifiedAt adds its own "Completed" line only
        // when it is non-null, so the text has two lines without it and three with it.
        isVerified -> "Your identity has been verified." + (verifiedAt?.let { "\nCompleted $it" } ?: "") + "\nYour wallet is ready to use."
        // For pending and failure statuses, a non-null message replaces the default text entirely.
        isPending -> message ?: "Your documents are with our review team. Wallet unlocks after approval."
        else -> message ?: "Please try again with a clearer document photo."
    }
    
    Scaffold { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A 100dp circle filled with the accent colour holds the 60dp white icon, so the
            // colour and the icon always come from the same two flags.
            Box(
                modifier = Modifier
                    .size(100.dp)
                    .clip(CircleShape)
                    .background(accentColor),
                contentAlignment = Alignment.Center
            ) {
                val icon = when {
                    isVerified -> Icons.Default.Check
                    isPending -> Icons.Default.HourglassEmpty
                    else -> Icons.Default.Close
                }
                // The null content description leaves the icon out of accessibility services, and
                // the title text carries the status instead.
                Icon(icon, null, modifier = Modifier.size(60.dp), tint = Color.White)
            }
            
            Spacer(modifier = Modifier.height(32.dp))
            
            Text(
                text = title,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            
            Spacer(modifier = Modifier.height(16.dp))
            
            Text(
                text = subtitle,
                color = Color.Gray,
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
            
            Spacer(modifier = Modifier.height(60.dp))
            
            // The label changes with the status but the callback does not, so the caller decides
            // what "Back" or "Try Again" actually does.
            VastButton(
                text = if (isVerified) "Done" else if (isPending) "Back" else "Try Again",
                onClick = onDone
            )
        }
    }
}
