package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage
import com.velvirex.userapp.ui.chat.ChatViewModel.ChatEffect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatViewModel.runDownloadMediaBatch(targets: List<ChatMessage>) {
    var saved = 0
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
    // Only downloads that returned true count. A zero count, including all failures, shows
    // "Already saved".
    withContext(Dispatchers.Main) {
        _effect.send(
            ChatEffect.ShowToast(
                if (saved == 0) "Already saved on device"
                else "Saved $saved of ${targets.size} to Downloads",
            ),
        )
    }
}
