/*
 * Submits the composer, either saving edits to an existing post or creating a new one through the
 * feed view model. It first sets the shared publish-blocked flag, which is also handed to the
 * onDone callback, so repeated taps are ignored until that flag is cleared. Edit mode sends text,
 * new media, privacy and a remove-media decision; create mode adds author details, soundtrack,
 * mentions and a poll.
 */
package com.velvirex.userapp.ui.chat

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.velvirex.userapp.models.SocialMention
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.models.SoundtrackInfo
import com.velvirex.userapp.models.User
import com.velvirex.userapp.utils.ChatUtils

internal class CreatePostSubmit(
    private val isPublishing: Boolean,
    private val isEditMode: Boolean,
    private val editingPost: SocialPost?,
    private val existingMediaUrls: List<String>,
    private val feedViewModel: SocialFeedViewModel,
    private val myAvatar: String?,
    private val myAvatarRaw: String?,
    private val myName: String?,
    private val publishBlocked: MutableState<Boolean>,
    private val keepExistingMedia: MutableState<Boolean>,
    private val selectedMedia: MutableState<List<Uri>>,
    private val content: MutableState<String>,
    private val privacy: MutableState<String>,
    private val showPostedDialog: MutableState<Boolean>,
    private val selectedSound: MutableState<SoundtrackInfo?>,
    private val mentionBuffer: MutableState<List<SocialMention>>,
    private val draftPoll: MutableState<DraftPoll?>,
    private val currentUser: State<User?>,
) : () -> Unit {
    override fun invoke() {
        // Ignore taps while a publish is already running
        if (isPublishing || readPublishBlocked(publishBlocked)) return
        // Set before either branch runs, so a second tap arriving before the view model responds
        // returns early.
        writePublishBlocked(publishBlocked, true)

        if (isEditMode) {
            // Edit mode requires a post to edit; a null editingPost throws here, and the check
            // lets later lines use it as non-null.
            editingPost!!
            // Existing media is dropped only when the user discarded it and picked nothing new
            val removeExisting = !readKeepExistingMedia(keepExistingMedia) &&
                readSelectedMedia(selectedMedia).isEmpty() &&
                existingMediaUrls.isNotEmpty()

            // For example, with keep false, no new picks and one existing URL, removeMedia is
            // true; any new pick makes it false.
            feedViewModel.editPost(
                postId = editingPost.id,
                newText = readContent(content),
                mediaUri = null,
                mediaUris = readSelectedMedia(selectedMedia),
                removeMedia = removeExisting,
                privacy = readPrivacy(privacy),
                onDone = EditPostCallback(
                    showPostedDialog = showPostedDialog,
                    publishBlocked = publishBlocked
                )
            )
            return
        }

        // Prefers myAvatar, else builds a full URL from the raw value under the profile upload
        // path; a blank result becomes null.
        val currentUserAvatar = myAvatar ?: ChatUtils.getFullMediaUrl(myAvatarRaw, "uploads/profile/").ifBlank { null }
        // An absent or invalid draft poll sends neither a payload nor a local preview; a valid one
        // yields both.
        val pollPayload = readDraftPoll(draftPoll)?.takeIf { it.isValid }?.toPayload()
        val previewPoll = readDraftPoll(draftPoll)?.takeIf { it.isValid }?.toLocalPoll()

        feedViewModel.createPost(
            text = readContent(content),
            authorName = myName.orEmpty(),
            authorAvatarUrl = currentUserAvatar,
            mediaUris = readSelectedMedia(selectedMedia),
            privacy = readPrivacy(privacy),
            soundtrack = readSelectedSound(selectedSound),
            mentions = readMentionBuffer(mentionBuffer),
            pollPayload = pollPayload,
            localPoll = previewPoll,
            authorVerified = readCurrentUser(currentUser)?.verified ?: false,
            onDone = CreatePostCallback(
                showPostedDialog = showPostedDialog,
                publishBlocked = publishBlocked
            )
        )
    }
}
