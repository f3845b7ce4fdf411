package com.velvirex.userapp.ui.chat

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.data.SocialRepository
import com.velvirex.userapp.models.SocialMention
import com.velvirex.userapp.models.SocialPoll
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.models.SocialPostDto
import com.velvirex.userapp.models.SoundtrackInfo
import com.velvirex.userapp.models.User
import com.velvirex.userapp.utils.ChatUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

// Social feed view model: publishing posts and follow/unfollow updates run in the view model's scope.
class SocialFeedViewModel(application: Application) : AndroidViewModel(application) {

    private val repo = SocialRepository()

    private val _posts = MutableStateFlow<List<SocialPost>>(emptyList())

    private val _following = MutableStateFlow<List<User>>(emptyList())

    private val _reels = MutableStateFlow<List<SocialPost>>(emptyList())

    fun createPost(
        text: String,
        authorName: String,
        authorAvatarUrl: String?,
        mediaUri: Uri? = null,
        mediaUris: List<Uri> = emptyList(),
        privacy: String = "public",
        soundtrack: SoundtrackInfo? = null,
        mentions: List<SocialMention> = emptyList(),
        pollPayload: Map<String, Any>? = null,
        localPoll: SocialPoll? = null,
        authorVerified: Boolean = false,
        onDone: (Boolean) -> Unit
    ) {
        // A non-empty mediaUris list takes precedence; mediaUri is used only when that list is
        // empty.
        val allUris = when {
            mediaUris.isNotEmpty() -> mediaUris
            mediaUri != null -> listOfNotNull(mediaUri)
            else -> emptyList()
        }
        viewModelScope.launch {
            setPublishing(true)
            try {
                val uploadedPaths = mutableListOf<String>()
                var hasVideo = false
                for (uri in allUris) {
                    val mime = runCatching {
                        getApplication<Application>().contentResolver.getType(uri)
                    }.getOrNull() ?: ""
                    // If the content resolver throws or returns null, mime is "" and only the path
                    // check decides.
                    val isVideo = mime.startsWith("video") || looksLikeVideoPath(uri.toString())
                    if (isVideo) hasVideo = true
                    val context = when {
                        isVideo -> "video"
                        else -> "post"
                    }
                    val upload = repo.uploadMedia(getApplication(), userId, uri, context)
                    // The first failed upload stops the whole post; return@launch skips
                    // createPost, and the finally block still clears the publishing flag.
                    upload.onFailure { e ->
                        setActionMessage(e.message ?: "Media upload failed")
                        onDone(false)
                        return@launch
                    }
                    upload.getOrNull()?.let { uploadedPaths.add(it) }
                }
                // The first uploaded path serves as the single media path, e.g. [a, b] gives
                // thumbPath = a.
                val thumbPath = uploadedPaths.firstOrNull()
                val isVideoPost = hasVideo
                val hashtagList = extractHashtags(text)
                val soundtrackMap = soundtrack?.let {
                    mapOf(
                        "soundId" to it.soundId,
                        "title" to it.title,
                        "artist" to it.artist,
                        "previewUrl" to it.previewUrl
                    )
                }
                val result = repo.createPost(
                    userId = userId,
                    textContent = text,
                    mediaPath = thumbPath,
                    mediaUrls = uploadedPaths.ifEmpty { null },
                    isVideo = isVideoPost,
                    privacy = SocialPostDto.privacyApiValue(privacy),
                    hashtags = hashtagList,
                    soundtrack = soundtrackMap,
                    mentions = mentions,
                    poll = pollPayload
                )
                result.onSuccess { dto ->
                    val authorId = dto.authorUserId ?: userId
                    // A server name of "User" is treated as a placeholder and replaced by the name
                    // passed in.
                    val displayName = dto.authorName?.takeUnless { it == "User" } ?: authorName
                    val displayAvatar = dto.authorAvatarUrl
                        ?: ChatUtils.getFullMediaUrl(authorAvatarUrl, "uploads/profile/")
                            .takeIf { url -> url.isNotBlank() }
                    val localUrls = allUris.map { it.toString() }
                    // Server fields win; local values only fill gaps. isVideo and authorVerified
                    // are true if either side says so.
                    val post = dto.copy(
                        authorUserId = authorId,
                        authorName = displayName,
                        authorAvatarUrl = displayAvatar,
                        mediaUrl = dto.mediaUrl ?: thumbPath,
                        mediaUrls = dto.mediaUrls.ifEmpty { uploadedPaths },
                        isVideo = dto.isVideo || isVideoPost,
                        localMediaUri = if (uploadedPaths.isEmpty()) localUrls.firstOrNull() else null,
                        localMediaUris = if (uploadedPaths.isEmpty()) localUrls else emptyList(),
                        soundtrack = dto.soundtrack ?: soundtrack,
                        mentions = dto.mentions.ifEmpty { mentions },
                        poll = dto.poll ?: localPoll,
                        authorVerified = dto.authorVerified || authorVerified
                    )
                    // New posts are prepended so the feed stays newest first; video posts also go
                    // to the front of the reels list.
                    _posts.value = listOf(post) + _posts.value
                    if (post.isVideo) _reels.value = listOf(post) + _reels.value
                    onDone(true)
                }.onFailure {
                    val thumbPath = uploadedPaths.firstOrNull()
                    val localPost = SocialPost(
                        id = "local_${System.currentTimeMillis()}",
                        authorUserId = userId,
                        authorName = authorName,
                        authorAvatarUrl = ChatUtils.getFullMediaUrl(authorAvatarUrl, "uploads/profile/")
                            .takeIf { it.isNotBlank() },
                        timeAgo = "Just now",
                        textContent = text.ifBlank { "Shared a new moment" },
                        mediaUrl = thumbPath,
                        mediaUrls = uploadedPaths,
                        isVideo = isVideoPost,
                        likesCount = 0,
                        commentsCount = 0,
                        sharesCount = 0,
                        privacy = SocialPostDto.privacyApiValue(privacy),
                        localMediaUri = if (uploadedPaths.isEmpty()) allUris.map { it.toString() }.firstOrNull() else null,
                        localMediaUris = if (uploadedPaths.isEmpty()) allUris.map { it.toString() } else emptyList(),
                        soundtrack = soundtrack,
                        hashtags = hashtagList,
                        mentions = mentions,
                        poll = localPoll,
                        authorVerified = authorVerified
                    )
                    _posts.value = listOf(localPost) + _posts.value
                    if (localPost.isVideo) _reels.value = listOf(localPost) + _reels.value
                    setActionMessage("Saved locally \u2014 server unavailable")
                    onDone(true)
                }
            } finally {
                // This runs on success, failure and the early return after an upload error.
                setPublishing(false)
            }
        }
    }

    fun followUser(targetUserId: Int, currentlyFollowing: Boolean) {
        // Ids of zero or below are ignored and change nothing.
        if (targetUserId <= 0) return
        // This snapshot is restored wholesale if the server call fails, undoing the optimistic
        // change below.
        val previous = _following.value
        if (currentlyFollowing) {
            _following.value = _following.value.filterNot { it.userId == targetUserId }
        } else if (_following.value.none { it.userId == targetUserId }) {
            // This placeholder User carries only the id until fuller data replaces it.
            _following.value = _following.value + User(userId = targetUserId)
        }
        viewModelScope.launch {
            val result = if (currentlyFollowing) {
                repo.unfollowUser(userId, targetUserId)
            } else {
                repo.followUser(userId, targetUserId)
            }
            result.onFailure {
                _following.value = previous
                setActionMessage(it.message ?: "Could not update follow")
            }
        }
    }

}
