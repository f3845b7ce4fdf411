/*
 * Edits the current user's profile. The view model's flows feed the photos, name, loading flags
 * and toast messages. The four text and choice fields are held in local state, seeded from the
 * loaded user once per user id. Picking a photo uploads it straight away through the view model,
 * while the text fields are sent only when Save is tapped. Toast messages are shown once and then
 * cleared through the view model.
 */
package com.velvirex.userapp.ui.home

import android.widget.Toast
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.components.VastTextField
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.utils.ChatUtils

/**
 * A chip counts as selected when the stored gender matches ignoring case, so a stored "male"
 * highlights Male. Tapping a chip stores the capitalised option text.
 */
private val GENDER_OPTIONS = listOf("Male", "Female", "Other")

/**
 * Edit profile: cover and avatar photos (each picked with the system photo picker and uploaded
 * at once through POST upload?type=cover|profile), then profile-for, gender, mother tongue and
 * bio, saved together through PUT users/profile.
 */
@Composable
fun EditProfileScreen(
    onBack: () -> Unit,
    viewModel: EditProfileViewModel = viewModel()
) {
    // The context is needed only to show the toasts below.
    val context = LocalContext.current
    // Each flow is collected as State, so an emission recomposes only the parts of the screen that
    // read it.
    val user by viewModel.user.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val isSaving by viewModel.isSaving.collectAsState()
    val isUploadingAvatar by viewModel.isUploadingAvatar.collectAsState()
    val isUploadingCover by viewModel.isUploadingCover.collectAsState()
    val actionMessage by viewModel.actionMessage.collectAsState()

    // The edit fields live only in this composition. They start empty and are filled by the effect
    // below once a user is loaded.
    var profileFor by remember { mutableStateOf("") }
    var gender by remember { mutableStateOf("") }
    var motherTongue by remember { mutableStateOf("") }
    var bio by remember { mutableStateOf("") }

    // The fields take the loaded profile's values once per user id, so typing is not overwritten
    // when a photo upload updates the user.
    LaunchedEffect(user?.userId) {
        // While the user is null nothing is assigned, and the fields keep their current values.
        user?.let {
            // Null profile fields become empty strings, so text fields and chip matching never see
            // null.
            profileFor = it.profileFor.orEmpty()
            gender = it.gender.orEmpty()
            motherTongue = it.motherTongue.orEmpty()
            bio = it.bio.orEmpty()
        }
    }

    // The effect is keyed on the message. Clearing it afterwards sets the key back, so the same
    // text sent again starts the effect anew.
    LaunchedEffect(actionMessage) {
        actionMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.clearActionMessage()
        }
    }

    // The picker returns null when the user cancels, in which case nothing is uploaded.
    val avatarPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let { viewModel.uploadAvatar(it) }
    }
    val coverPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let { viewModel.uploadCover(it) }
    }
    // The request limits both pickers to images. It is rebuilt on each recomposition and passed at
    // launch time.
    val imageOnly = PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)

    // The status bar is tinted to the page background with dark icons so it blends with the top
    // bar.
    MatchPageStatusBar(settingsPageBg, darkIcons = true)
    Scaffold(
        containerColor = settingsPageBg,
        topBar = {
            VelvirexTopBar(
                title = "Edit Profile",
                onBackClick = onBack,
                backgroundColor = settingsPageBg,
                contentColor = settingsInk
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
        ) {
            // The outer Box stacks the avatar over the cover. Its height becomes the taller of the
            // two children: 150dp for the cover, and 100dp padding plus 96dp for the avatar, which
            // gives 196dp.
            Box(modifier = Modifier.fillMaxWidth()) {
                // The whole cover area opens the cover picker. The translucent orange stays
                // visible when there is no cover image.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(150.dp)
                        .background(primaryOrange.copy(alpha = 0.25f))
                        .clickable { coverPicker.launch(imageOnly) },
                    contentAlignment = Alignment.Center
                ) {
                    // When no cover URL can be built, no image is drawn and only the tinted box
                    // and label remain.
                    val coverUrl = ChatUtils.getFullMediaUrl(user?.coverImage, "uploads/cover/")
                    if (coverUrl.isNotBlank()) {
                        AsyncImage(
                            model = coverUrl,
                            contentDescription = "Cover photo",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                    }
                    // The spinner is centred over the current cover while an upload is in
                    // progress.
                    if (isUploadingCover) {
                        CircularProgressIndicator(color = primaryOrange, modifier = Modifier.size(32.dp))
                    }
                    // The label is aligned to the cover's bottom-end corner on a dark translucent
                    // backing so it stays readable over any photo.
                    Row(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(10.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(Color.Black.copy(alpha = 0.45f))
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(Icons.Default.CameraAlt, contentDescription = null, tint = Color.White, modifier = Modifier.size(16.dp))
                        Spacer(modifier = Modifier.size(6.dp))
                        Text("Change cover", color = Color.White, fontSize = 12.sp)
                    }
                }
                // The avatar starts 100dp down, so it covers the cover's bottom 50dp and hangs
                // 46dp below it. The clip comes before the border and background so both follow
                // the circle.
                Box(
                    modifier = Modifier
                        .padding(start = 20.dp, top = 100.dp)
                        .size(96.dp)
                        .clip(CircleShape)
                        .border(4.dp, Color.White, CircleShape)
                        .background(Color(0xFFF3F4F6))
                        .clickable { avatarPicker.launch(imageOnly) },
                    contentAlignment = Alignment.Center
                ) {
                    val avatarUrl = ChatUtils.getFullMediaUrl(user?.profileImage, "uploads/profile/")
                    // A blank URL is swapped for the default drawable as the model itself. The
                    // same drawable also serves as placeholder and error image.
                    AsyncImage(
                        model = avatarUrl.ifBlank { R.drawable.ic_user_default },
                        contentDescription = "Profile photo",
                        modifier = Modifier.fillMaxSize(),
                        placeholder = painterResource(id = R.drawable.ic_user_default),
                        error = painterResource(id = R.drawable.ic_user_default),
                        contentScale = ContentScale.Crop
                    )
                    if (isUploadingAvatar) {
                        CircularProgressIndicator(color = primaryOrange, modifier = Modifier.size(32.dp))
                    }
                }
            }
            // A start padding of 124dp (20dp inset plus 96dp avatar plus 8dp gap) puts the name
            // beside the avatar. The -8dp offset lifts the row toward the avatar's lower half.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .offset(y = (-8).dp)
                    .padding(start = 124.dp, end = 20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    user?.fullName.orEmpty(),
                    color = Color(0xFF111827),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                // isKycVerified is read as a plain property during composition, not collected from
                // a flow.
                if (viewModel.isKycVerified) {
                    Spacer(modifier = Modifier.size(6.dp))
                    Icon(Icons.Default.Verified, contentDescription = "KYC verified", tint = Color(0xFF22C55E), modifier = Modifier.size(18.dp))
                }
            }

            Column(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // The spinner shows above the fields while the profile loads. The fields stay
                // editable during that time.
                if (isLoading) {
                    CircularProgressIndicator(color = primaryOrange, modifier = Modifier.size(24.dp))
                }
                // The placeholder "Self" is only a hint shown while the field is empty; it is not
                // a stored value.
                VastTextField(
                    value = profileFor,
                    onValueChange = { profileFor = it },
                    label = "Profile for",
                    placeholder = "Self",
                    singleLine = true
                )
                Text("Gender", color = Color(0xFF6B7280), fontSize = 14.sp)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Only one chip can be selected, since tapping any chip replaces the single
                    // gender value.
                    GENDER_OPTIONS.forEach { option ->
                        FilterChip(
                            selected = gender.equals(option, ignoreCase = true),
                            onClick = { gender = option },
                            label = { Text(option) },
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = primaryOrange,
                                selectedLabelColor = Color.White
                            )
                        )
                    }
                }
                VastTextField(
                    value = motherTongue,
                    onValueChange = { motherTongue = it },
                    label = "Mother tongue",
                    placeholder = "Bangla",
                    singleLine = true
                )
                VastTextField(
                    value = bio,
                    onValueChange = { bio = it },
                    label = "Bio",
                    placeholder = "Tell people about yourself"
                )
                Spacer(modifier = Modifier.height(6.dp))
                // Save sends the current local value of all four fields, whether or not each one
                // was edited. The button is disabled while isSaving is true, so another save
                // cannot start until the first finishes.
                VastButton(
                    text = if (isSaving) "Saving..." else "Save",
                    onClick = {
                        viewModel.saveProfile(
                            gender = gender,
                            motherTongue = motherTongue,
                            profileFor = profileFor,
                            bio = bio
                        )
                    },
                    enabled = !isSaving
                )
                // The bottom spacer keeps the button clear of the scroll end.
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}
