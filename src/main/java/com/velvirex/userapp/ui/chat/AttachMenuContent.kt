/*
 * Builds the attachment chooser as composable content with three rows, Photos, Video and File, and
 * gives each row a click handler built from one of the three activity-result launchers. All three
 * handlers also receive the shared showAttachMenu flag. The class is itself a composable function
 * of a ColumnScope, so an instance can be passed to any content slot that takes one. The caller
 * must create the launchers and the flag beforehand; this class only passes them on.
 */
package com.velvirex.userapp.ui.chat

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The image launcher returns a list of Uris, while the video and file launchers return at most
 * one. The file launcher takes a String input instead of a PickVisualMediaRequest.
 */
class AttachMenuContent(
    private val imagePicker: ManagedActivityResultLauncher<PickVisualMediaRequest, List<Uri>>,
    private val showAttachMenu: MutableState<Boolean>,
    private val videoPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val filePicker: ManagedActivityResultLauncher<String, Uri?>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(p1: ColumnScope) {
        // The navigation-bar inset is applied inside the 16dp padding, so the last row stays clear
        // of the system navigation bar.
        Column(
            modifier = Modifier.padding(16.dp).navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A new action object is built on each recomposition. Every row's action gets the same
            // showAttachMenu state, so all three share one visibility flag.
            ListItem(
                headlineContent = { Text("Photos") },
                modifier = Modifier.clickable(onClick = ImageAttachAction(imagePicker = imagePicker, showAttachMenu = showAttachMenu)),
                leadingContent = { Icon(Icons.Default.Image, contentDescription = null) }
            )
            ListItem(
                headlineContent = { Text("Video") },
                modifier = Modifier.clickable(onClick = VideoAttachAction(videoPicker = videoPicker, showAttachMenu = showAttachMenu)),
                leadingContent = { Icon(Icons.Default.Videocam, contentDescription = null) }
            )
            ListItem(
                headlineContent = { Text("File") },
                modifier = Modifier.clickable(onClick = FileAttachAction(filePicker = filePicker, showAttachMenu = showAttachMenu)),
                leadingContent = { Icon(Icons.Default.AttachFile, contentDescription = null) }
            )
            // This spacer adds room below the File row on top of the column's own padding.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
