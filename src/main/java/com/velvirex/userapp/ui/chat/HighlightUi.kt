/*
 * Compose UI for story highlights: a horizontal tray of highlight covers, a bottom sheet that adds
 * a media URL to an existing or new highlight, and dialogs to delete or name a highlight. The tray
 * and CreateHighlightDialog only report user actions through callbacks. AddToHighlightSheet and
 * ManageHighlightDialog call HighlightsViewModel directly. The sheet triggers load for the user
 * and then renders whatever the view model's highlights state holds. Each view-model call made
 * from a button or row (addMedia, create, delete) is followed by onDismiss.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.velvirex.userapp.models.StoryHighlight

/**
 * Renders nothing when there are no highlights and no create tile to show. Otherwise it shows a
 * LazyRow with an optional leading "New" tile, followed by one circular cover per highlight.
 */
@Composable
fun StoryHighlightsTray(
    highlights: List<StoryHighlight>,
    isOwnProfile: Boolean,
    onHighlightClick: (StoryHighlight) -> Unit,
    onCreateClick: () -> Unit = {},
    onManageLongPress: (StoryHighlight) -> Unit = {},
    showCreateButton: Boolean = true,
) {
    // Example: an empty list on someone else's profile returns here with no row. An empty list on
    // the user's own profile with showCreateButton true still renders a row containing only the
    // create tile.
    if (highlights.isEmpty() && !(isOwnProfile && showCreateButton)) return

    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        if (isOwnProfile && showCreateButton) {
            // The fixed key lets the lazy list track the create tile separately from the highlight
            // items, which are keyed by id.
            item(key = "new_highlight") {
                Column(
                    modifier = Modifier.clickable(onClick = onCreateClick),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text("+", fontSize = 24.sp)
                    Text("New", fontSize = 12.sp)
                }
            }
        }
        // Items are keyed by id so they keep their state across reorders; LazyRow rejects
        // duplicate keys, so ids must be unique within the list.
        items(highlights, key = { it.id }) { highlight ->
            // Tap opens the highlight, long press opens its management dialog
            Column(
                modifier = Modifier.pointerInput(highlight) {
                    // pointerInput is keyed on the highlight, so the gesture detector restarts
                    // when this slot's highlight changes instead of reporting taps for an earlier
                    // one.
                    detectTapGestures(
                        onTap = { onHighlightClick(highlight) },
                        onLongPress = { onManageLongPress(highlight) },
                    )
                },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The cover is cropped to fill a 64dp circle, and the title doubles as the
                // accessibility description.
                AsyncImage(
                    model = highlight.coverUrl,
                    contentDescription = highlight.title,
                    modifier = Modifier
                        .size(64.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop,
                )
                Spacer(Modifier.height(4.dp))
                Text(highlight.title, fontSize = 12.sp, maxLines = 1)
            }
        }
    }
}

/**
 * Lists the highlights for userId and adds mediaUrl to the one tapped. Alternatively, a nested
 * dialog creates a new highlight seeded with mediaUrl.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddToHighlightSheet(
    mediaUrl: String,
    userId: Int,
    onDismiss: () -> Unit,
    viewModel: HighlightsViewModel = androidx.lifecycle.viewmodel.compose.viewModel(),
) {
    val highlights by viewModel.highlights.collectAsState()
    // showCreate and title survive recomposition but reset when the sheet leaves composition.
    // Cancel keeps the typed title, so reopening the dialog shows it again.
    var showCreate by remember { mutableStateOf(false) }
    var title by remember { mutableStateOf("") }
    // skipPartiallyExpanded makes the sheet open fully expanded instead of stopping at a
    // half-height state.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // The load runs once per userId; recomposition alone does not repeat it, but a different
    // userId does.
    LaunchedEffect(userId) {
        viewModel.load(userId)
    }

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = state) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            Text("Add to highlight", fontWeight = FontWeight.Bold, fontSize = 17.sp)
            Spacer(Modifier.height(12.dp))
            TextButton(onClick = { showCreate = true }) {
                Text("New highlight")
            }
            // This is a plain forEach inside a Column, so every highlight row is composed at once
            // rather than lazily.
            highlights.forEach { highlight ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The sheet dismisses right after the call and does not wait for any
                            // result from addMedia.
                            viewModel.addMedia(userId, highlight.id, mediaUrl)
                            onDismiss()
                        }
                        .padding(vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AsyncImage(
                        model = highlight.coverUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .size(44.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(Color(0xFFF3F4F6)),
                        contentScale = ContentScale.Crop,
                    )
                    Spacer(Modifier.width(12.dp))
                    Text(highlight.title, fontWeight = FontWeight.SemiBold)
                }
            }
            Spacer(Modifier.height(16.dp))
        }
    }

    // The dialog is composed outside the ModalBottomSheet content, so it appears while the sheet
    // is still shown.
    if (showCreate) {
        // Create passes the title unchanged (blank included), null as the third argument, and
        // mediaUrl. It then closes both the dialog and the sheet.
        AlertDialog(
            onDismissRequest = { showCreate = false },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.create(userId, title, null, mediaUrl)
                    showCreate = false
                    onDismiss()
                }) { Text("Create") }
            },
            dismissButton = { TextButton(onClick = { showCreate = false }) { Text("Cancel") } },
            title = { Text("New highlight") },
            text = {
                OutlinedTextField(
                    value = title,
                    onValueChange = { title = it },
                    placeholder = { Text("Title") },
                    singleLine = true,
                )
            }
        )
    }
}

/**
 * Asks whether to delete the highlight. Delete calls viewModel.delete and then dismisses; Cancel
 * or an outside tap only dismisses.
 */
@Composable
fun ManageHighlightDialog(
    highlight: StoryHighlight,
    userId: Int,
    onDismiss: () -> Unit,
    viewModel: HighlightsViewModel = androidx.lifecycle.viewmodel.compose.viewModel(),
) {

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                viewModel.delete(userId, highlight.id)
                onDismiss()
            }) { Text("Delete") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text(highlight.title) },
        text = { Text("Remove this highlight?") },
    )
}

/**
 * Collects a title and hands it to onCreate. Create does not close the dialog itself, so the
 * caller decides when to stop showing it.
 */
@Composable
fun CreateHighlightDialog(
    onDismiss: () -> Unit,
    onCreate: (String) -> Unit,
) {
    // The title lives only in this dialog and starts empty each time the dialog enters
    // composition.
    var title by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onCreate(title) }) { Text("Create") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        },
        title = { Text("New highlight") },
        text = {
            OutlinedTextField(
                value = title,
                onValueChange = { title = it },
                label = null,
                placeholder = { Text("Title") },
                singleLine = true,
            )
        },
    )
}
