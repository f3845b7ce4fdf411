/*
 * Starts a sound load through the view model, then sets the flag that shows the sound picker.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

private class SoundPickerOpenAction(
    private val feedViewModel: SocialFeedViewModel,
    private val showSoundPicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        feedViewModel.loadSounds("")
        showSoundPicker.value = true
    }
}
