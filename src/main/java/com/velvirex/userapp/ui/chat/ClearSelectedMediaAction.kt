/*
 * Clears the shared media selection by replacing the state's list with an empty list when invoked.
 */
package com.velvirex.userapp.ui.chat

import android.net.Uri
import androidx.compose.runtime.MutableState

class ClearSelectedMediaAction(
    private val selectedMedia: MutableState<List<Uri>>,
) : () -> Unit {
    override fun invoke() {
        selectedMedia.value = emptyList()
    }
}
