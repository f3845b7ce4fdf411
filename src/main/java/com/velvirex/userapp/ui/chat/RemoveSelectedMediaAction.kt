/*
 * Removes one Uri from the shared media selection and keeps the order of the remaining items.
 */
package com.velvirex.userapp.ui.chat

import android.net.Uri
import androidx.compose.runtime.MutableState

class RemoveSelectedMediaAction(
    private val selectedMedia: MutableState<List<Uri>>,
    private val uri: Uri,
) : () -> Unit {
    override fun invoke() {
        // filterNot drops every entry equal to uri, so duplicates go too, and a missing uri leaves
        // the contents unchanged.
        selectedMedia.value = selectedMedia.value.filterNot { it == uri }
    }
}
