/*
 * Callback that clears the chosen soundtrack by writing null into the shared selectedSound state.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.SoundtrackInfo

internal class ClearSelectedSound(private val selectedSound: MutableState<SoundtrackInfo?>) : () -> Unit {
    override fun invoke() {
        selectedSound.value = null
    }
}
