package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage
import com.velvirex.userapp.ui.chat.ChatViewModel.ChatEffect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatViewModel.runDownloadMediaBatch(targets: List<ChatMessage>) {
    var saved = 0
    val already = targets.count { isSavedLocally(it) }
    // Downloads run one at a time; progress is reported after each attempt, whether it saved or
    // not.
    targets.forEachIndexed { index, msg ->
        if (downloadMediaInternal(msg, false)) saved++
        withContext(Dispatchers.Main) {
            _effect.send(
                ChatEffect.ShowToast("Downloading ${index + 1} of ${targets.size}…"),
            )
        }
    }
    // Only downloads that returned true count. A zero count shows "Already saved" when every
    // target was saved before, and "Download failed" otherwise.
    withContext(Dispatchers.Main) {
        _effect.send(
            ChatEffect.ShowToast(
                if (saved == 0) (if (already == targets.size) "Already saved on device" else "Download failed")
                else "Saved $saved of ${targets.size} to Downloads",
            ),
        )
    }
}
