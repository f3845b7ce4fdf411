/*
 * Renders the signed-in user's profile as one scrolling list driven by ProfileViewModel.
 * ProfileScreen collects the view model's flows, registers the photo picker whose chosen image
 * goes to uploadAvatar, and turns each action message into one toast. The user and upload flag are
 * passed down as State holders rather than values, so profileDetailsItem and ProfileStatsRow read
 * them only when their own list item composes. ProfileDetailRow and ProfileStatItem are the
 * label-and-value pieces that the detail and stats cards are built from.
 */
package com.velvirex.userapp.ui.home

import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import com.velvirex.userapp.models.User
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.utils.ChatUtils

/**
 * The signed-in user's profile (GET users/{id}/profile): orange banner, avatar that opens the
 * photo picker and uploads the chosen image, stats, contact details and sign-in methods.
 */
@Composable
fun ProfileScreen(
    onBackClick: () -> Unit,
    onEditProfileClick: () -> Unit,
    onAddAddressClick: () -> Unit,
    viewModel: ProfileViewModel = viewModel()
) {
    val context = LocalContext.current
    // Collected without the by delegate, so the State holders themselves go into the list content
    // and the .value reads happen inside the items; isLoading and actionMessage below are read
    // here directly.
    val user = viewModel.user.collectAsState()
    val isUploadingAvatar = viewModel.isUploadingAvatar.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val actionMessage by viewModel.actionMessage.collectAsState()

    // The launcher has to be registered during composition, before any click can fire it; both
    // avatar click targets are built from this same launcher.
    val avatarPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        // Cancelling the picker gives null and changes nothing.
        uri?.let { viewModel.uploadAvatar(it) }
    }

    // Keyed on the message, so each new value restarts the effect: a non-null text shows one short
    // toast and is then cleared through the view model, while a null value does nothing.
    LaunchedEffect(actionMessage) {
        actionMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.clearActionMessage()
        }
    }

    // Matches the status bar to the orange banner, with light icons over it.
    MatchPageStatusBar(primaryOrange, darkIcons = false)
    Scaffold(containerColor = Color.White) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // profileLazyContent returns list content built from the same states, and the
                // trailing call adds it to this LazyColumn, so it comes before the Edit Profile
                // item below.
                profileLazyContent(
                    onBackClick = onBackClick,
                    user = user,
                    avatarPicker = avatarPicker,
                    isUploadingAvatar = isUploadingAvatar,
                    onAddAddressClick = onAddAddressClick
                )()
                item {
                    OutlinedButton(
                        onClick = onEditProfileClick,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp, vertical = 16.dp)
                            .height(50.dp),
                        shape = RoundedCornerShape(14.dp)
                    ) {
                        Text("Edit Profile", color = primaryOrange, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
            // Drawn after the LazyColumn in the same Box, so the bar lies over the top edge of the
            // list instead of pushing it down.
            if (isLoading) {
                LinearProgressIndicator(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.TopCenter),
                    color = Color.White
                )
            }
        }
    }
}

/**
 * The white back arrow of the profile banner.
 */
@Composable
internal fun backIcon() {
    `ComposableSingletons$ProfileScreenKt`.lambda_1()
}

/**
 * Avatar, name, stats and the detail rows under the banner. Returns the content for one list
 * item; the states are read when it composes.
 */
internal fun profileDetailsItem(
    user: State<User?>,
    avatarPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    isUploadingAvatar: State<Boolean>,
    onAddAddressClick: () -> Unit,
): @Composable () -> Unit = {
    val current = user.value
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .offset(y = (-48).dp)
            .padding(horizontal = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The Column above is shifted up 48dp with offset, which moves drawing but not measured
        // size, so the avatar overlaps the banner while the item keeps its full height. BottomEnd
        // alignment here puts the small camera circle on the avatar's lower-right corner.
        Box(contentAlignment = Alignment.BottomEnd) {
            // Clipped to a circle before the border and grey background are applied, so both
            // follow the round shape; tapping the photo runs the handler that
            // launchAvatarPickerFirst builds from the picker.
            Box(
                modifier = Modifier
                    .size(104.dp)
                    .clip(CircleShape)
                    .border(4.dp, Color.White, CircleShape)
                    .background(Color(0xFFF3F4F6))
                    .clickable(onClick = launchAvatarPickerFirst(avatarPicker)),
                contentAlignment = Alignment.Center
            ) {
                // When the URL comes back blank, ifBlank swaps in the default user drawable as the
                // model; placeholder and error show the same drawable while a real URL loads or
                // after it fails.
                val imageUrl = ChatUtils.getFullMediaUrl(current?.profileImage, "uploads/profile/")
                AsyncImage(
                    model = imageUrl.ifBlank { R.drawable.ic_user_default },
                    contentDescription = "Profile photo",
                    modifier = Modifier.size(104.dp),
                    placeholder = painterResource(id = R.drawable.ic_user_default),
                    error = painterResource(id = R.drawable.ic_user_default),
                    contentScale = ContentScale.Crop
                )
                // The upload flag is read here, inside the item, and the spinner is drawn over the
                // photo in the same clipped circle.
                if (isUploadingAvatar.value) {
                    CircularProgressIndicator(color = primaryOrange, modifier = Modifier.size(36.dp))
                }
            }
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(primaryOrange)
                    .clickable(onClick = launchAvatarPickerSecond(avatarPicker)),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Default.CameraAlt, contentDescription = "Change photo", tint = Color.White, modifier = Modifier.size(18.dp))
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        // Falls back from a non-blank fullName to firstName, then to an empty string: fullName " "
        // with firstName "X" shows X, and a blank fullName with a null firstName shows nothing.
        Text(
            current?.fullName?.takeIf { it.isNotBlank() } ?: current?.firstName ?: "",
            color = Color(0xFF111827),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        // The ID line appears only for a non-blank publicUserId; otherwise the spacer follows the
        // name directly.
        current?.publicUserId?.takeIf { it.isNotBlank() }?.let {
            Text("ID: $it", color = Color(0xFF6B7280), fontSize = 13.sp)
        }
        Spacer(modifier = Modifier.height(12.dp))
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                ProfileStatsRow(user = user)
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                // A null user shows Not Verified on both rows; otherwise the text comes from the
                // User label helpers.
                ProfileDetailRow("Phone", current?.displayPhoneLabel() ?: "Not Verified")
                ProfileDetailRow("Email", current?.displayEmailLabel() ?: "Not Verified")
                // Prefers the saved address and falls back to currentLocationAddress; when both
                // are null or blank the row shows Add address in orange instead of the dark value
                // colour.
                val address = current?.address?.takeIf { it.isNotBlank() }
                    ?: current?.currentLocationAddress?.takeIf { it.isNotBlank() }
                // The click handler is built from onAddAddressClick in both cases, not only when
                // the address is missing.
                ProfileDetailRow(
                    label = "Address",
                    value = address ?: "Add address",
                    valueColor = if (address == null) primaryOrange else Color(0xFF111827),
                    onClick = addAddressClickHandler(onAddAddressClick)
                )
                // Entries with a null or blank provider are dropped before joining, e.g. providers
                // google, blank and phone give two capitalised names separated by a comma; with
                // none left the row is skipped.
                val methods = current?.loginMethods.orEmpty()
                    .filter { !it.provider.isNullOrBlank() }
                    .joinToString(", ") { it.capitalizeProvider() }
                if (methods.isNotEmpty()) {
                    ProfileDetailRow("Sign-in methods", methods)
                }
            }
        }
    }
}

/**
 * One label-value line: the grey label keeps its natural width on the left and the value takes the
 * rest, right-aligned.
 */
@Composable
private fun ProfileDetailRow(
    label: String,
    value: String,
    valueColor: Color = Color(0xFF111827),
    onClick: (() -> Unit)? = null
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .let { if (onClick != null) it.clickable(onClick = onClick) else it },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = Color(0xFF6B7280), fontSize = 14.sp)
        Spacer(modifier = Modifier.size(12.dp))
        // weight(1f) gives the value all the width left after the label and the 12dp spacer, so a
        // long value wraps within that space instead of pushing the label off the row.
        Text(
            value,
            color = valueColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * One half of ProfileStatsRow: the value above its label, centred.
 */
@Composable
internal fun ProfileStatItem(modifier: Modifier = Modifier, label: String, value: String) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = Color(0xFF111827), fontSize = 17.sp, fontWeight = FontWeight.Bold)
        Text(label, color = Color(0xFF6B7280), fontSize = 12.sp)
    }
}
