/*
 * Shows a full-screen dialog for composing a story, where three remembered states hold the picked
 * photo URIs, the caption and an optional draft poll. The system multiple-content picker fills the
 * photo list, and the caption field and poll editor write to their states through handler values
 * built over those same states. The share button hands all three states to PostStoryAction
 * together with onPost. Sharing stays disabled until at least one photo is picked.
 */
package com.velvirex.userapp.ui.chat

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage

/** A new story: photos picked from the device, a caption and an optional poll; "Share to story" hands them to [onPost]. */
@Composable
fun StoryUploadDialog(onDismiss: () -> Unit, onPost: (String, List<Uri>, DraftPoll?) -> Unit) {
    // Held with remember only, so the picks, caption and poll survive recomposition but not a
    // configuration change or the dialog leaving composition.
    val selectedImageUris = remember { mutableStateOf<List<Uri>>(emptyList()) }
    val storyText = remember { mutableStateOf("") }
    val draftPoll = remember { mutableStateOf<DraftPoll?>(null) }
    // An empty result, as when the user backs out of the picker, is ignored so an earlier
    // selection stays. A new non-empty pick replaces the old list rather than adding to it.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        if (uris.isNotEmpty()) selectedImageUris.value = uris
    }
    // usePlatformDefaultWidth = false lets the Surface below fill the whole window instead of the
    // platform's default dialog width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(Modifier.fillMaxSize(), color = Color.White) {
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onDismiss) { `ComposableSingletons$StoryUploadDialogKt`.lambda_1() }
                    Text("Create story", fontWeight = FontWeight.Bold, fontSize = 18.sp, modifier = Modifier.weight(1f))
                    // enabled is read from the state on every recomposition, so the button turns
                    // on as soon as the picker returns at least one photo.
                    Button(onClick = PostStoryAction(onPost, selectedImageUris, storyText, draftPoll), enabled = selectedImageUris.value.isNotEmpty()) {
                        Text("Share to story")
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Only the first three picks get a preview. For example, five chosen photos
                    // show three thumbnails while the state still holds all five.
                    selectedImageUris.value.take(3).forEach { uri ->
                        AsyncImage(model = uri, contentDescription = null, modifier = Modifier.size(96.dp), contentScale = ContentScale.Crop)
                    }
                }
                OutlinedButton(onClick = { picker.launch("image/*") }) { Text("Choose photos") }
                BasicTextField(
                    value = storyText.value,
                    onValueChange = StoryTextChangeHandler(storyText),
                    modifier = Modifier.fillMaxWidth(),
                    decorationBox = { StoryTextPlaceholder(storyText)(it) },
                )
                TextButton(onClick = TogglePollAction(draftPoll)) { PollToggleLabel(draftPoll)(this) }
                // The editor appears only while draftPoll is non-null. Its change and clear
                // handlers are both built over that same state.
                draftPoll.value?.let { DraftPollEditor(it, DraftPollChangeHandler(draftPoll), ClearDraftPollAction(draftPoll)) }
            }
        }
    }
}
