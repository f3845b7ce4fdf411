/*
 * Starts, pauses or resumes voice playback for one chat message, sharing state with the view model
 * through mediaPlayer, preparingMessageId and the playing, progress and audio-playing flows.
 * Tapping the active message again toggles the existing player. Any other tap stops current audio,
 * takes focus, builds a new MediaPlayer and prepares it asynchronously. The listeners finish the
 * work: they start playback and the timer, correct a bad duration label, or delete a broken local
 * file and launch recovery.
 */
package com.velvirex.userapp.ui.chat

import android.app.Application
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.models.ChatMessage
import com.velvirex.userapp.ui.chat.ChatViewModel.ChatEffect
import com.velvirex.userapp.utils.ChatUtils
import java.io.File
import kotlinx.coroutines.launch

internal fun ChatViewModel.startAudioPlayback(
    messageId: Long,
    playPath: String,
    app: Application,
    msg: ChatMessage,
) {
    // Same message tapped again: pause / resume
    val currentId = _playingMessageId.value
    // The toggle applies only when a player exists for the same id; otherwise the code falls
    // through to a fresh start.
    if (currentId != null && currentId == messageId && mediaPlayer != null) {
        // Still preparing: playback starts in the prepared listener.
        if (preparingMessageId == messageId) return
        // Pause or start can throw in an invalid player state; the error is ignored and the flags
        // stay unchanged.
        try {
            mediaPlayer?.let { mp ->
                if (mp.isPlaying) {
                    mp.pause()
                    _isAudioPlaying.value = false
                } else {
                    mp.start()
                    _isAudioPlaying.value = true
                }
            }
        } catch (_: Exception) {
        }
        return
    }

    stopAudio()

    // Without audio focus nothing is prepared, and only the toast is emitted after stopAudio.
    val gotFocus = requestPlaybackAudioFocus()
    if (!gotFocus) {
        _effect.trySend(ChatEffect.ShowToast("Unable to play audio"))
        return
    }

    // This is set before prepareAsync so the prepared listener can tell whether this request is
    // still current.
    preparingMessageId = messageId
    _playingMessageId.value = messageId
    _isAudioPlaying.value = false
    _playbackProgress.value = 0f

    try {
        mediaPlayer = MediaPlayer().apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build(),
            )
            setVolume(1f, 1f)
            // Remote URLs use the context-and-Uri overload; anything else is treated as a file
            // path.
            if (playPath.startsWith("http://") || playPath.startsWith("https://")) {
                setDataSource(app, Uri.parse(playPath))
            } else {
                setDataSource(playPath)
            }
            setOnPreparedListener { mp ->
                // A stale prepare for a player that was replaced or stopped meanwhile
                if (preparingMessageId != messageId || mediaPlayer != mp) {
                    try {
                        // The orphaned player is released here because mediaPlayer no longer
                        // refers to it.
                        mp.release()
                    } catch (_: Exception) {
                    }
                    return@setOnPreparedListener
                }
                preparingMessageId = null
                try {
                    val realDurationMs = mp.duration
                    // A zero-length local file is treated as corrupt: it is deleted, its path is
                    // cleared and recovery is launched. The "http" prefix check covers both
                    // schemes, so remote sources are only stopped.
                    if (realDurationMs <= 0) {
                        Log.e("ChatViewModel", "Prepared voice has zero duration: $playPath")
                        if (!playPath.startsWith("http")) {
                            File(playPath).delete()
                            msg.localPath = null
                            viewModelScope.launch { recoverBrokenVoice(msg) }
                        }
                        stopAudio()
                        _effect.trySend(ChatEffect.ShowToast("Unable to play voice"))
                        return@setOnPreparedListener
                    }
                    // The loudness boost flag is true only for voice sent by others.
                    attachVoiceLoudnessBoost(mp, !msg.isMine)
                    mp.start()
                    _playingMessageId.value = messageId
                    _isAudioPlaying.value = true

                    val existingLabel = msg.duration
                    val parsedLabelMs = parseDurationLabelMs(existingLabel)
                    // For example, a parsed label of 300000 ms against a real 60000 ms exceeds
                    // 120000, so the label is rewritten and persisted.
                    val needsFix =
                        existingLabel.isNullOrBlank() ||
                            existingLabel == "0:00" ||
                            existingLabel == "00:00" ||
                            (parsedLabelMs > 0 && realDurationMs > 0 && parsedLabelMs > realDurationMs * 2)
                    if (needsFix && realDurationMs > 0) {
                        msg.duration = ChatUtils.formatDuration(realDurationMs)
                        viewModelScope.launch { updateMessageDuration(msg) }
                    }
                    startPlaybackTimer()
                } catch (e: Exception) {
                    Log.e("ChatViewModel", "start after prepare failed", e)
                    stopAudio()
                }
            }
            // Progress is pinned at 1 before stopAudio tears the player down.
            setOnCompletionListener {
                _playbackProgress.value = 1f
                stopAudio()
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            setOnErrorListener { _, what, extra ->
                Log.e("ChatViewModel", "MediaPlayer error what=$what extra=$extra")
                preparingMessageId = null
                if (!playPath.startsWith("http")) {
                    File(playPath).delete()
                    msg.localPath = null
                    viewModelScope.launch { recoverFailedVoice(msg) }
                }
                stopAudio()
                true
            }
            prepareAsync()
        }
    } catch (e: Exception) {
        Log.e("ChatViewModel", "Playback failed", e)
        preparingMessageId = null
        stopAudio()
        _effect.trySend(ChatEffect.ShowToast("Unable to play voice"))
    }
}
