package com.velvirex.userapp.ui.chat

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.data.SocialRepository
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.models.SocialPostDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SocialFeedViewModel(application: Application) : AndroidViewModel(application) {

    private val repo = SocialRepository()
    val userId: Int

    private val _posts = MutableStateFlow<List<SocialPost>>(emptyList())
    private val _profilePosts = MutableStateFlow<List<SocialPost>>(emptyList())

    // Applies the edit to both post lists optimistically, uploads new media, sends the update
    // and reports the outcome, restoring the previous post on failure.
    fun editPost(
        postId: String,
        newText: String,
        mediaUri: Uri?,
        mediaUris: List<Uri>,
        removeMedia: Boolean,
        privacy: String?,
        onDone: (success: Boolean) -> Unit
    ) {
        // A non-empty mediaUris list wins, and the single mediaUri is used only when the list is
        // empty.
        val newUris = mediaUris.ifEmpty { listOfNotNull(mediaUri) }
        val text = newText.trim()
        // Snapshot taken before the optimistic edit. Every failure path puts it back, and when it
        // is null no list held the id, so there is nothing to restore.
        val post = _posts.value.find { it.id == postId } ?: _profilePosts.value.find { it.id == postId }
        val hasExisting = (post?.resolvedMediaUrls().orEmpty()).isNotEmpty()
        // New media counts, and so does existing media unless removeMedia drops it. A blank text
        // with either of these is still allowed.
        val hasMedia = newUris.isNotEmpty() || (hasExisting && !removeMedia)

        if (text.isEmpty() && !hasMedia) {
            setActionMessage("Post cannot be empty")
            onDone(false)
            return
        }

        // A null privacy keeps the post's current visibility.
        val visibility = privacy?.let { SocialPostDto.privacyApiValue(it) } ?: post?.privacy

        // While new files upload, remote URLs are cleared so the post shows only the local URIs.
        val optimisticMediaUrls = when {
            newUris.isNotEmpty() -> emptyList()
            removeMedia -> emptyList()
            else -> post?.mediaUrls?.ifEmpty { listOfNotNull(post.mediaUrl) } ?: emptyList()
        }
        val optimisticLocalUris = when {
            newUris.isNotEmpty() -> newUris.map { it.toString() }
            removeMedia -> emptyList()
            else -> post?.localMediaUris?.ifEmpty { listOfNotNull(post.localMediaUri) } ?: emptyList()
        }

        _posts.value = _posts.value.map {
            if (it.id == postId) editPostApplyOptimistic(optimisticMediaUrls, optimisticLocalUris, visibility, text, it) else it
        }
        _profilePosts.value = _profilePosts.value.map {
            if (it.id == postId) editPostApplyOptimistic(optimisticMediaUrls, optimisticLocalUris, visibility, text, it) else it
        }

        viewModelScope.launch {
            setPublishing(true)
            try {
                val uploadedUrls = mutableListOf<String>()
                val mediaChanged = newUris.isNotEmpty() || removeMedia
                if (newUris.isNotEmpty()) {
                    for (uri in newUris) {
                        val mime = runCatching { getApplication<Application>().contentResolver.getType(uri) }.getOrNull().orEmpty()
                        val type = when {
                            mime.startsWith("video") -> "video"
                            looksLikeVideoPath(uri.toString()) -> "video"
                            else -> "post"
                        }
                        val uploadResult = repo.uploadMedia(getApplication(), userId, uri, type)
                        // The first failed upload aborts the whole edit. URLs already uploaded are
                        // discarded and the post is never updated.
                        if (uploadResult.isFailure) {
                            if (post != null) {
                                _posts.value = _posts.value.map { if (it.id == postId) post else it }
                                _profilePosts.value = _profilePosts.value.map { if (it.id == postId) post else it }
                            }
                            setActionMessage(uploadResult.exceptionOrNull()?.message ?: "Media upload failed")
                            onDone(false)
                            return@launch
                        }
                        // A successful upload with no URL is skipped, so uploadedUrls can be
                        // shorter than newUris.
                        uploadResult.getOrNull()?.let(uploadedUrls::add)
                    }
                }

                val result = repo.updatePost(
                    postId = postId,
                    userId = userId,
                    text = text,
                    mediaUrl = if (removeMedia) null else uploadedUrls.firstOrNull(),
                    mediaUrls = when {
                        removeMedia -> emptyList()
                        newUris.isNotEmpty() -> uploadedUrls
                        else -> null
                    },
                    keepExistingMedia = mediaChanged,
                    privacy = visibility,
                )
                if (result.isSuccess) {
                    val updated = result.getOrThrow()
                    val resolvedLocalUris = when {
                        // Local URIs are kept only when media was added but no upload returned a
                        // URL, so the post still has something to show.
                        uploadedUrls.isEmpty() && newUris.isNotEmpty() -> newUris.map { it.toString() }
                        else -> emptyList()
                    }
                    // Author and saved fields come from the local snapshot. Media falls back to
                    // the uploaded URLs when the response has none.
                    val preserved = updated.copy(
                        authorName = post?.authorName ?: updated.authorName,
                        authorAvatarUrl = post?.authorAvatarUrl ?: updated.authorAvatarUrl,
                        savedByMe = post?.savedByMe ?: updated.savedByMe,
                        mediaUrl = updated.mediaUrl ?: uploadedUrls.firstOrNull(),
                        mediaUrls = updated.mediaUrls.ifEmpty { uploadedUrls },
                        localMediaUri = resolvedLocalUris.firstOrNull(),
                        localMediaUris = resolvedLocalUris,
                    )
                    _posts.value = _posts.value.map { if (it.id == postId) preserved else it }
                    _profilePosts.value = _profilePosts.value.map { if (it.id == postId) preserved else it }
                    setActionMessage("Post updated")
                    onDone(true)
                } else {
                    if (post != null) {
                        _posts.value = _posts.value.map { if (it.id == postId) post else it }
                        _profilePosts.value = _profilePosts.value.map { if (it.id == postId) post else it }
                    }
                    setActionMessage(result.exceptionOrNull()?.message ?: "Edit failed")
                    onDone(false)
                }
            } finally {
                // Runs also on the early upload-failure return and on exceptions, so the
                // publishing flag is always cleared.
                setPublishing(false)
            }
        }
    }

}
