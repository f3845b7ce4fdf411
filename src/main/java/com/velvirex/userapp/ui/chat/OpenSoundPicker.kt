/*
 * Requests sounds from the view model with an empty argument, then sets the flag showing the sound
 * picker.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class OpenSoundPicker(
    private val feedViewModel: SocialFeedViewModel,
    private val showSoundPicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        feedViewModel.loadSounds("")
        showSoundPicker.value = true
    }
}
