/*
 * Compose building blocks for the medical screens: category chips, a live badge, doctor cards,
 * appointment history rows, round avatars and a star rating, all coloured from MedicalTheme.
 * DoctorLiveCard and DoctorHistoryRow both draw their pictures through DoctorAvatar. The history
 * row first builds a MedicalDoctor from the appointment's doctor fields for that purpose. Taps go
 * back to the caller through lambda parameters, and none of these functions remembers state.
 * History rows get their date and status text from the two private helpers at the end.
 */
package com.velvirex.userapp.ui.medical

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Assignment
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.LocalHospital
import androidx.compose.material.icons.filled.MedicalServices
import androidx.compose.material.icons.filled.Medication
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.velvirex.userapp.models.MedicalAppointment
import com.velvirex.userapp.models.MedicalCategory
import com.velvirex.userapp.models.MedicalDoctor
import com.velvirex.userapp.utils.ChatUtils

@Composable
fun MedicalCategoryChip(category: MedicalCategory, onClick: () -> Unit) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .width(72.dp)
            .clickable(onClick = onClick)
    ) {
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .size(56.dp)
                .clip(CircleShape)
                .background(MedicalTheme.blueLight)
        ) {
            Icon(
                imageVector = categoryIcon(category.id),
                contentDescription = null,
                tint = MedicalTheme.blue,
                modifier = Modifier.size(26.dp)
            )
        }
        Spacer(Modifier.height(8.dp))
        Text(
            text = category.name,
            fontSize = 12.sp,
            color = MedicalTheme.textPrimary,
            maxLines = 1
        )
    }
}

/**
 * Matching is exact and case-sensitive, so "Medicine" or an empty id falls through to the
 * MedicalServices icon.
 */
fun categoryIcon(id: String): ImageVector = when (id) {
    "medicine" -> Icons.Default.Medication
    "hospital" -> Icons.Default.LocalHospital
    "checkup" -> Icons.Default.Assignment
    "healthcare" -> Icons.Default.Favorite
    else -> Icons.Default.MedicalServices
}

@Composable
fun LiveBadge() {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(MedicalTheme.blue)
            .padding(horizontal = 8.dp, vertical = 4.dp)
    ) {
        Box(
            modifier = Modifier
                .size(6.dp)
                .clip(CircleShape)
                .background(Color.White)
        )
        Spacer(Modifier.width(4.dp))
        Text(
            text = "LIVE",
            color = Color.White,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
fun DoctorLiveCard(doctor: MedicalDoctor, onBookNow: () -> Unit) {
    Card(
        modifier = Modifier.width(160.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MedicalTheme.cardBg),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The box takes its size from the 48dp avatar. The online dot, aligned BottomEnd,
            // therefore overlaps the avatar's bottom-right corner instead of sitting beside it.
            Box(contentAlignment = Alignment.TopStart) {
                DoctorAvatar(doctor, size = 48.dp)
                if (doctor.isOnline) {
                    // The 2dp white border is drawn inside the 12dp dot and separates it from the
                    // photo underneath.
                    Box(
                        modifier = Modifier
                            .size(12.dp)
                            .align(Alignment.BottomEnd)
                            .clip(CircleShape)
                            .background(MedicalTheme.onlineGreen)
                            .border(2.dp, Color.White, CircleShape)
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            Text(
                text = doctor.name,
                fontWeight = FontWeight.Bold,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = doctor.specialty.orEmpty(),
                color = MedicalTheme.textSecondary,
                fontSize = 11.sp,
                maxLines = 1
            )
            Spacer(Modifier.height(8.dp))
            Button(
                onClick = onBookNow,
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = MedicalTheme.blue),
                contentPadding = PaddingValues(vertical = 6.dp),
                modifier = Modifier.fillMaxWidth()
            ) { Text("Book Now") }
        }
    }
}

@Composable
fun DoctorHistoryRow(appt: MedicalAppointment, onBookAgain: () -> Unit) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
    ) {
        DoctorAvatar(
            MedicalDoctor(
                id = appt.doctorId.orEmpty(),
                name = appt.doctorName ?: "Doctor",
                specialty = appt.doctorSpecialty,
                avatar = appt.doctorAvatar
            ),
            size = 44.dp
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = appt.doctorName ?: "Doctor",
                fontWeight = FontWeight.SemiBold,
                fontSize = 14.sp
            )
            Text(
                text = appt.doctorSpecialty.orEmpty(),
                color = MedicalTheme.textSecondary,
                fontSize = 12.sp
            )
            Text(
                text = formatHistoryDate(appt),
                color = MedicalTheme.textSecondary,
                fontSize = 11.sp
            )
            // The status line is shown only when the status is non-null and not blank. Otherwise
            // the column ends at the date line.
            appt.status?.takeIf { it.isNotBlank() }?.let { status ->
                Text(
                    text = formatHistoryStatus(status),
                    color = MedicalTheme.blue,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
        TextButton(onClick = onBookAgain) { Text("Book Again") }
    }
}

@Composable
fun DoctorAvatar(doctor: MedicalDoctor, size: Dp) {
    // A null or blank avatar path gives a null URL. Any other path is passed to
    // ChatUtils.getFullMediaUrl together with the profile upload prefix.
    val avatarUrl = doctor.avatar?.takeIf { it.isNotBlank() }?.let { ChatUtils.getFullMediaUrl(it, "uploads/profile/") }
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(MedicalTheme.blueLight)
    ) {
        // The result of getFullMediaUrl is checked again for blankness. If there is no usable URL,
        // a Person icon at half the avatar size is shown instead, for example 24dp inside a 48dp
        // avatar.
        if (!avatarUrl.isNullOrBlank()) {
            AsyncImage(
                model = avatarUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
        } else {
            Icon(
                imageVector = Icons.Default.Person,
                contentDescription = null,
                tint = MedicalTheme.blue,
                modifier = Modifier.size(size * 0.5f)
            )
        }
    }
}

@Composable
fun StarRating(rating: Double) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        repeat(5) { i ->
            Icon(
                imageVector = if (i < rating.toInt()) Icons.Default.Star else Icons.Default.StarBorder,
                contentDescription = null,
                tint = MedicalTheme.blue,
                modifier = Modifier.size(16.dp)
            )
        }
        Spacer(Modifier.width(4.dp))
        // String.format uses the default locale here, so the decimal separator can be a comma on
        // some devices.
        Text("%.1f/5".format(rating), color = MedicalTheme.textSecondary, fontSize = 12.sp)
    }
}

private fun formatHistoryDate(appt: MedicalAppointment): String {
    // Falls back to the date part (yyyy-MM-dd) of the creation timestamp
    val dateText = appt.date?.takeIf { it.isNotBlank() } ?: appt.createdAt?.take(10).orEmpty()
    // Only a null slot is skipped. An empty slot still adds the separator, and a slot with no date
    // gives text starting with " · ".
    return appt.slot?.let { slot -> "$dateText · $slot" } ?: dateText
}

private fun formatHistoryStatus(raw: String): String {
    // Known codes are matched after lowercasing, so "PENDING" and "pending_doctor" both read
    // "Waiting for doctor". Unknown codes keep their original case: underscores become spaces and
    // only the first character is uppercased. For example, "no_show" becomes "No show" and
    // "NO_SHOW" becomes "NO SHOW".
    return when (raw.lowercase()) {
        "pending_doctor", "pending" -> "Waiting for doctor"
        "confirmed" -> "Confirmed"
        "in_consultation" -> "In consultation"
        "completed" -> "Completed"
        "declined" -> "Declined"
        "cancelled", "canceled" -> "Cancelled"
        else -> raw.replace('_', ' ').replaceFirstChar { it.uppercase() }
    }
}
