/*
 * Callback that launches the system visual media picker limited to images, for choosing an avatar.
 * The chosen Uri, or null if nothing is picked, goes to the result callback the launcher was
 * registered with.
 */
package com.velvirex.userapp.ui.chat

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

internal class PickAvatarAction(
    private val avatarPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
) : Function0<Unit> {
    override fun invoke() { avatarPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }
}
