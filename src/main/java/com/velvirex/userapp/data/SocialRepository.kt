/*
 * Wraps the app's social HTTP endpoints for feeds, posts, comments, reactions, media uploads,
 * story highlights, polls, follows, saves, boosts and reports, and returns Kotlin Result values.
 * Most methods make one call on the shared api service, await it, turn a false success flag into a
 * failure, and map returned DTOs to UI models with toUiModel. Some create methods build a local
 * model when the server succeeds but sends no data. The upload methods send multipart requests and
 * read the raw JSON reply. The profile and cover methods then make a second call that stores the
 * uploaded name on the user's profile.
 */
package com.velvirex.userapp.data

import android.content.Context
import android.net.Uri
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.CatalogSound
import com.velvirex.userapp.models.MonetizationStatus
import com.velvirex.userapp.models.SocialComment
import com.velvirex.userapp.models.SocialCommentDto
import com.velvirex.userapp.models.SocialEngagementUser
import com.velvirex.userapp.models.SocialMention
import com.velvirex.userapp.models.SocialPoll
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.models.SocialPostDto
import com.velvirex.userapp.models.SocialStats
import com.velvirex.userapp.models.StoryHighlight
import com.velvirex.userapp.models.TrendingHashtag
import com.velvirex.userapp.models.UpdateProfileRequest
import com.velvirex.userapp.models.User
import com.velvirex.userapp.utils.VelvirexMediaStore
import com.velvirex.userapp.utils.FileUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Holds no state besides the api handle, so calls do not depend on each other and can run in any
 * order.
 */
class SocialRepository {
    /**
     * The service is fetched once, when the repository is built, and every method uses this same
     * instance.
     */
    private val api = ApiClient.getApiService()

    /**
     * Passes cursor and limit to the server unchanged, and maps each post DTO to a SocialPost.
     */
    suspend fun fetchFeed(
        userId: Int,
        cursor: String? = null,
        limit: Int = 20,
    ): Result<List<SocialPost>> = runCatching {
        val res = api.getSocialFeed(userId, cursor, limit).await()
        // error throws IllegalStateException, and runCatching turns it into Result.failure. The
        // message is res.message if present, then res.error, then the fixed text. Every endpoint
        // check below follows this pattern.
        if (!res.success) error(res.message ?: res.error ?: "Failed to load feed")
        // A null data list gives an empty result rather than a failure.
        res.data.orEmpty().map { it.toUiModel() }
    }

    suspend fun fetchUserPosts(
        userId: Int,
        cursor: String? = null,
        limit: Int = 20,
    ): Result<List<SocialPost>> = runCatching {
        val res = api.getUserPosts(userId, cursor, limit).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to load posts")
        res.data.orEmpty().map { it.toUiModel() }
    }

    suspend fun createPost(
        userId: Int,
        text: String,
        mediaUrl: String? = null,
        mediaUrls: List<String>? = null,
        isVideo: Boolean = false,
        privacy: String? = null,
        hashtags: List<String>? = null,
        soundtrack: Map<String, Any?>? = null,
        mentions: List<SocialMention>? = null,
        poll: Map<String, Any?>? = null,
    ): Result<SocialPost> = runCatching {
        // Non-blank media list, falling back to the single media url
        val urls = mediaUrls.orEmpty().filter { it.isNotBlank() }
            .ifEmpty { listOfNotNull(mediaUrl?.takeIf { it.isNotBlank() }) }
        // For example, mediaUrls ["", "a.jpg"] gives urls ["a.jpg"]. If mediaUrls is null and
        // mediaUrl is "b.jpg", urls is ["b.jpg"]. If both are blank or null, urls is empty.
        // privacy is put in the body even when it is null.
        val body = mutableMapOf<String, Any?>(
            "userId" to userId,
            "text" to text,
            "privacy" to privacy,
        )
        // Both media keys are sent together, with mediaUrl set to the first entry of the list.
        // Both are left out when there is no media.
        if (urls.isNotEmpty()) {
            body["mediaUrl"] = urls.first()
            body["mediaUrls"] = urls
        }
        // A video post is also given type "reel". When isVideo is false, neither key is sent.
        if (isVideo) {
            body["isVideo"] = true
            body["type"] = "reel"
        }
        if (!hashtags.isNullOrEmpty()) body["hashtags"] = hashtags
        if (soundtrack != null) body["soundtrack"] = soundtrack
        if (!mentions.isNullOrEmpty()) {
            // Only userId and displayName of each mention go to the server.
            body["mentions"] = mentions.map { mapOf("userId" to it.userId, "displayName" to it.displayName) }
        }
        if (poll != null) body["poll"] = poll
        val res = api.createSocialPost(body).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to create post")
        // If the call succeeds but returns no post, a local post is built, with an id taken from
        // the current time in milliseconds. It carries only the text, media and video flag.
        // Hashtags, soundtrack, mentions, poll and privacy are not in this fallback.
        res.data?.toUiModel() ?: SocialPostDto(
            id = System.currentTimeMillis(),
            userId = userId,
            text = text,
            mediaUrl = urls.firstOrNull(),
            mediaUrls = urls.takeIf { it.isNotEmpty() },
            isVideo = isVideo,
        ).toUiModel()
    }

    suspend fun fetchSounds(query: String? = null): Result<List<CatalogSound>> = runCatching {
        // A blank query, such as "  ", is sent as null.
        val res = api.getSounds(if (query.isNullOrBlank()) null else query).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to load sounds")
        // mapNotNull drops any sound whose toUiModel returns null.
        res.data.orEmpty().mapNotNull { it.toUiModel() }
    }

    /** Uploads an image/video via multipart. */
    suspend fun uploadMedia(
        context: Context,
        userId: Int,
        uri: Uri,
        type: String = "post", // post | reel | video
    ): Result<String> = runCatching {
        // If the Uri cannot be turned into a file, the result is a failure and no request is sent.
        val file = FileUtils.getFileFromUri(context, uri)
            ?: error("Could not read selected media")
        val detectedMime = context.contentResolver.getType(uri)?.takeIf { it.isNotBlank() }
        // Any one of four checks marks the upload as video. For example, with type "post", no MIME
        // type from the resolver and a file named clip.MOV, the lowercased extension "mov" is in
        // the set, so isVideo is true.
        val isVideo = type.equals("video", ignoreCase = true) ||
            type.equals("reel", ignoreCase = true) ||
            detectedMime?.startsWith("video") == true ||
            file.extension.lowercase() in setOf("mp4", "mov", "webm", "mkv", "3gp")
        val mime = detectedMime ?: if (isVideo) "video/mp4" else "image/*"
        // A video sent with type "post" is uploaded as "video", while "reel" and "video" stay as
        // they are. Images keep the type given.
        val uploadType = if (isVideo && type == "post") "video" else type
        // 80 × 1024 × 1024 = 83,886,080 bytes.
        val videoMax = 80L * 1024L * 1024L
        // A video with no extension, or one outside the set, is sent with an .mp4 name. For
        // example, capture.avi is sent as capture.mp4, but the MIME type still comes from the
        // detection above.
        val filename = when {
            isVideo && file.extension.isBlank() -> "${file.nameWithoutExtension}.mp4"
            isVideo && file.extension.lowercase() !in setOf("mp4", "mov", "webm", "mkv", "3gp") ->
                "${file.nameWithoutExtension}.mp4"
            else -> file.name
        }
        // The size check runs before any network call, so an oversized video fails without
        // uploading anything.
        if (isVideo && file.length() > videoMax) {
            error("Video too large (max ${VelvirexMediaStore.humanSize(videoMax)})")
        }
        val userIdBody = userId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        val typeBody = uploadType.toRequestBody("text/plain".toMediaTypeOrNull())
        val imagePart = MultipartBody.Part.createFormData(
            "file",
            filename,
            file.asRequestBody(mime.toMediaTypeOrNull()),
        )
        // uploadType is sent both as the endpoint argument and as the type form field.
        val response = api.uploadImage(uploadType, userIdBody, typeBody, imagePart).await()
        // The reply is read as raw JSON. Here the returned path depends only on its url, path or
        // filename fields.
        val json = JSONObject(response.string())
        // The order is url, then path, then a path built from filename. For example,
        // {"filename":"a.jpg"} with uploadType "video" gives "uploads/video/a.jpg".
        var dbPath = json.optString("url").ifBlank { json.optString("path") }
        if (dbPath.isBlank()) {
            val fn = json.optString("filename")
            if (fn.isNotBlank()) dbPath = "uploads/$uploadType/$fn"
        }
        // ifBlank returns dbPath when it is not blank and throws otherwise, so a reply with none
        // of the three fields becomes a failure.
        dbPath.ifBlank { error("Upload returned empty url") }
    }

    /** Uploads an image and persists it as the user's profile photo via API. */
    suspend fun uploadAndSaveProfileImage(
        context: Context,
        userId: Int,
        uri: Uri,
    ): Result<String> = runCatching {
        // Same read step as uploadMedia, but without video detection or a size limit. The MIME
        // type falls back to image/jpeg.
        val file = FileUtils.getFileFromUri(context, uri)
            ?: error("Could not read selected image")
        val mime = context.contentResolver.getType(uri)?.takeIf { it.isNotBlank() } ?: "image/jpeg"
        val userIdBody = userId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        val typeBody = "profile".toRequestBody("text/plain".toMediaTypeOrNull())
        val imagePart = MultipartBody.Part.createFormData(
            "file",
            file.name,
            file.asRequestBody(mime.toMediaTypeOrNull()),
        )
        val uploadResponse = api.uploadImage("profile", userIdBody, typeBody, imagePart).await()
        val json = JSONObject(uploadResponse.string())
        // The upload fails only when a success field is present and false. A reply without that
        // field is treated as success.
        if (json.has("success") && !json.optBoolean("success", true)) {
            error(json.optString("message").ifBlank { "Upload failed" })
        }
        // A bare filename is preferred. Otherwise the last path segment of url or path is used,
        // without its query. For example, "/uploads/profile/p1.jpg?v=2" gives "p1.jpg".
        val dbPath = json.optString("filename").ifBlank {
            json.optString("url").ifBlank { json.optString("path") }
                .substringAfterLast('/')
                .substringBefore('?')
        }
        dbPath.ifBlank { error("Upload returned empty filename") }
        // This second call must follow the upload, because it stores the name the upload returned.
        // If it fails, the file is already uploaded but the result is a failure.
        val updateResponse = api.updateProfile(
            UpdateProfileRequest(userId = userId, profileImage = dbPath),
        ).await()
        if (!updateResponse.success) {
            error(updateResponse.message ?: updateResponse.error ?: "Failed to save profile image")
        }
        // The server's stored value is preferred, and dbPath is used only when that value is
        // missing or blank.
        updateResponse.data?.profileImage?.takeIf { it.isNotBlank() } ?: dbPath
    }

    /**
     * Follows the same upload-then-updateProfile steps as uploadAndSaveProfileImage, but uses the
     * "cover" type and the coverImage field.
     */
    suspend fun uploadAndSaveCoverImage(
        context: Context,
        userId: Int,
        uri: Uri,
    ): Result<String> = runCatching {
        val file = FileUtils.getFileFromUri(context, uri)
            ?: error("Could not read selected image")
        val mime = context.contentResolver.getType(uri)?.takeIf { it.isNotBlank() } ?: "image/jpeg"
        val userIdBody = userId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        val typeBody = "cover".toRequestBody("text/plain".toMediaTypeOrNull())
        val imagePart = MultipartBody.Part.createFormData(
            "file",
            file.name,
            file.asRequestBody(mime.toMediaTypeOrNull()),
        )
        val uploadResponse = api.uploadImage("cover", userIdBody, typeBody, imagePart).await()
        val json = JSONObject(uploadResponse.string())
        if (json.has("success") && !json.optBoolean("success", true)) {
            error(json.optString("message").ifBlank { "Upload failed" })
        }
        val dbPath = json.optString("filename").ifBlank {
            json.optString("url").ifBlank { json.optString("path") }
                .substringAfterLast('/')
                .substringBefore('?')
        }
        dbPath.ifBlank { error("Upload returned empty filename") }
        val updateResponse = api.updateProfile(
            UpdateProfileRequest(userId = userId, coverImage = dbPath),
        ).await()
        if (!updateResponse.success) {
            error(updateResponse.message ?: updateResponse.error ?: "Failed to save cover image")
        }
        updateResponse.data?.coverImage?.takeIf { it.isNotBlank() } ?: dbPath
    }

    /**
     * The reaction defaults to "star". The result is the updated post, or null when the server
     * returns no data.
     */
    suspend fun likePost(postId: String, userId: Int, reaction: String = "star"): Result<SocialPost?> = runCatching {
        val res = api.likeSocialPost(postId, mapOf("userId" to userId, "reaction" to reaction)).await()
        if (!res.success) error(res.message ?: res.error ?: "Like failed")
        res.data?.toUiModel()
    }

    suspend fun unlikePost(postId: String, userId: Int): Result<SocialPost?> = runCatching {
        val res = api.unlikeSocialPost(postId, userId).await()
        if (!res.success) error(res.message ?: res.error ?: "Unlike failed")
        res.data?.toUiModel()
    }

    /**
     * A null or blank reaction removes the like, and any other value is sent as the new reaction.
     * Its result comes straight from the method it calls, with no extra runCatching.
     */
    suspend fun setPostReaction(postId: String, userId: Int, reaction: String?): Result<SocialPost?> {
        return if (reaction.isNullOrBlank()) {
            unlikePost(postId, userId)
        } else {
            likePost(postId, userId, reaction)
        }
    }

    /**
     * viewerId is optional and is passed through as given. Each comment is mapped with the postId
     * it was requested for.
     */
    suspend fun fetchComments(postId: String, viewerId: Int? = null): Result<List<SocialComment>> = runCatching {
        val res = api.getSocialComments(postId, viewerId).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to load comments")
        res.data.orEmpty().map { it.toUiModel(postId) }
    }

    /**
     * Same pattern as fetchPostShares, but for users who reacted.
     */
    suspend fun fetchPostReactions(postId: String): Result<List<SocialEngagementUser>> = runCatching {
        val res = api.getPostReactions(postId).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to load reactions")
        res.data.orEmpty().map { it.toUiModel() }
    }

    suspend fun fetchPostShares(postId: String): Result<List<SocialEngagementUser>> = runCatching {
        val res = api.getPostShares(postId).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to load shares")
        res.data.orEmpty().map { it.toUiModel() }
    }

    /**
     * The server must return the updated comment. Empty data is a failure here, not null.
     */
    suspend fun toggleCommentReaction(
        postId: String,
        commentId: String,
        userId: Int,
        reaction: String,
    ): Result<SocialComment> = runCatching {
        val res = api.likeSocialComment(
            postId,
            commentId,
            mapOf("userId" to userId, "reaction" to reaction),
        ).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to react")
        res.data?.toUiModel(postId) ?: error("Empty comment response")
    }

    suspend fun addComment(
        postId: String,
        userId: Int,
        text: String,
        parentId: String? = null,
        mentions: List<SocialMention>? = null,
    ): Result<SocialComment> = runCatching {
        // parentId is added only when it is not blank, so a top-level comment sends no parentId
        // key.
        val body = mutableMapOf<String, Any?>(
            "userId" to userId,
            "text" to text,
        )
        if (!parentId.isNullOrBlank()) body["parentId"] = parentId
        if (!mentions.isNullOrEmpty()) {
            body["mentions"] = mentions.map { mapOf("userId" to it.userId, "displayName" to it.displayName) }
        }
        val res = api.createSocialComment(postId, body).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to comment")
        // If no comment comes back, a local one is built with a time-based id. The request's
        // mentions are copied onto it, because the DTO is built without them.
        res.data?.toUiModel(postId)
            ?: SocialCommentDto(
                id = System.currentTimeMillis(),
                postId = postId,
                userId = userId,
                text = text,
                parentId = parentId,
            ).toUiModel(postId).copy(mentions = mentions ?: emptyList())
    }

    /**
     * mapNotNull drops hashtags whose mapping returns null.
     */
    suspend fun fetchTrendingHashtags(limit: Int = 20): Result<List<TrendingHashtag>> = runCatching {
        val res = api.getTrendingHashtags(limit).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to load hashtags")
        res.data.orEmpty().mapNotNull { it.toUiModel() }
    }

    suspend fun fetchHashtagPosts(
        tag: String,
        cursor: String? = null,
        limit: Int = 20,
    ): Result<List<SocialPost>> = runCatching {
        // Surrounding spaces and one leading # are removed, so " #Music " becomes "Music". Case is
        // kept.
        val t = tag.trim().removePrefix("#")
        val res = api.getHashtagPosts(t, cursor, limit).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to load tag posts")
        res.data.orEmpty().map { it.toUiModel() }
    }

    /**
     * userId may be null and is passed to the endpoint as null.
     */
    suspend fun fetchExplorePosts(
        userId: Int?,
        cursor: String? = null,
        limit: Int = 20,
    ): Result<List<SocialPost>> = runCatching {
        val res = api.getExplorePosts(userId, cursor, limit).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to load explore")
        res.data.orEmpty().map { it.toUiModel() }
    }

    /**
     * Highlights whose mapping returns null are dropped.
     */
    suspend fun fetchHighlights(userId: Int): Result<List<StoryHighlight>> = runCatching {
        val res = api.getStoryHighlights(userId).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to load highlights")
        res.data.orEmpty().mapNotNull { it.toUiModel() }
    }

    suspend fun createHighlight(
        userId: Int,
        title: String,
        coverUrl: String?,
        mediaUrls: List<String>?,
    ): Result<StoryHighlight> = runCatching {
        // All three keys are always sent, even when coverUrl or mediaUrls is null.
        val res = api.createStoryHighlight(
            userId,
            mapOf(
                "title" to title,
                "coverUrl" to coverUrl,
                "mediaUrls" to mediaUrls,
            ),
        ).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to create highlight")
        // The fallback id begins with "local_" followed by the current time in milliseconds.
        // mediaUrls of null becomes an empty list.
        res.data?.toUiModel()
            ?: StoryHighlight(
                id = "local_${System.currentTimeMillis()}",
                title = title,
                coverUrl = coverUrl,
                mediaUrls = mediaUrls.orEmpty(),
                ownerUserId = userId,
            )
    }

    suspend fun updateHighlight(
        userId: Int,
        highlightId: String,
        title: String? = null,
        coverUrl: String? = null,
        mediaUrls: List<String>? = null,
        addMediaUrl: String? = null,
    ): Result<StoryHighlight> = runCatching {
        // Only the fields that are supplied are sent. A blank title or addMediaUrl is skipped. An
        // empty coverUrl or an empty mediaUrls list is still sent, because those two are checked
        // only for null.
        val body = mutableMapOf<String, Any?>()
        if (!title.isNullOrBlank()) body["title"] = title
        if (coverUrl != null) body["coverUrl"] = coverUrl
        if (mediaUrls != null) body["mediaUrls"] = mediaUrls
        if (!addMediaUrl.isNullOrBlank()) body["addMediaUrl"] = addMediaUrl
        val res = api.updateStoryHighlight(userId, highlightId, body).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to update highlight")
        // The updated highlight must come back, or the result is a failure.
        res.data?.toUiModel() ?: error("Empty highlight response")
    }

    /**
     * The result is Unit on success. Only the success flag is checked.
     */
    suspend fun deleteHighlight(userId: Int, highlightId: String): Result<Unit> = runCatching {
        val res = api.deleteStoryHighlight(userId, highlightId).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to delete highlight")
    }

    /**
     * The updated poll must come back, or the result is a failure.
     */
    suspend fun votePoll(pollId: String, userId: Int, optionId: String): Result<SocialPoll> = runCatching {
        val res = api.votePoll(pollId, mapOf("userId" to userId, "optionId" to optionId)).await()
        if (!res.success) error(res.message ?: res.error ?: "Vote failed")
        res.data?.toUiModel() ?: error("Empty poll response")
    }

    /**
     * The server's reply data is ignored, and only success or failure is reported.
     */
    suspend fun sharePost(postId: String, userId: Int): Result<Unit> = runCatching {
        val res = api.shareSocialPost(postId, mapOf("userId" to userId)).await()
        if (!res.success) error(res.message ?: res.error ?: "Share failed")
    }

    /**
     * Users are returned as the API gives them, with no mapping step.
     */
    suspend fun fetchFollowers(userId: Int): Result<List<User>> = runCatching {
        val res = api.getFollowers(userId).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to load followers")
        res.data.orEmpty()
    }

    suspend fun fetchFollowing(userId: Int): Result<List<User>> = runCatching {
        val res = api.getFollowing(userId).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to load following")
        res.data.orEmpty()
    }

    /**
     * Asks the contacts endpoint for the "friends" type only.
     */
    suspend fun fetchFriendsContacts(userId: Int): Result<List<User>> = runCatching {
        val res = api.getContacts(userId, type = "friends").await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to load friends")
        res.data.orEmpty()
    }

    /**
     * The target user goes in the path, and the follower goes in the body.
     */
    suspend fun follow(targetUserId: Int, followerId: Int): Result<Unit> = runCatching {
        val res = api.followUser(targetUserId, mapOf("followerId" to followerId)).await()
        if (!res.success) error(res.message ?: res.error ?: "Follow failed")
    }

    /**
     * The target user and the follower are both passed as call arguments, with no body.
     */
    suspend fun unfollow(targetUserId: Int, followerId: Int): Result<Unit> = runCatching {
        val res = api.unfollowUser(targetUserId, followerId).await()
        if (!res.success) error(res.message ?: res.error ?: "Unfollow failed")
    }

    /**
     * A success without data gives a default SocialStats instead of a failure.
     */
    suspend fun fetchSocialStats(userId: Int): Result<SocialStats> = runCatching {
        val res = api.getSocialStats(userId).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to load stats")
        res.data ?: SocialStats()
    }

    suspend fun fetchMonetizationStatus(userId: Int): Result<MonetizationStatus> = runCatching {
        val res = api.getMonetizationStatus(userId).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to load monetization")
        // When data is missing, a default status is built that carries the server message, or an
        // empty string.
        res.data ?: MonetizationStatus(message = res.message.orEmpty())
    }

    /**
     * Every returned item is marked as video, whatever flag the server set.
     */
    suspend fun fetchReels(
        userId: Int?,
        cursor: String? = null,
        limit: Int = 20,
    ): Result<List<SocialPost>> = runCatching {
        val res = api.getReelsFeed(userId, cursor, limit).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to load reels")
        (res.data ?: emptyList()).map { it.toUiModel().copy(isVideo = true) }
    }

    /**
     * Like fetchReels, but for reels related to postId, with a default limit of 12.
     */
    suspend fun fetchRelatedReels(
        userId: Int?,
        postId: String,
        limit: Int = 12,
    ): Result<List<SocialPost>> = runCatching {
        val res = api.getRelatedReels(userId, postId, limit).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to load related")
        (res.data ?: emptyList()).map { it.toUiModel().copy(isVideo = true) }
    }

    /**
     * The media keys are sent only when mediaChanged is true. Otherwise the post's media is not
     * part of the request.
     */
    suspend fun updatePost(
        postId: String,
        userId: Int,
        text: String,
        mediaUrl: String? = null,
        mediaUrls: List<String>? = null,
        mediaChanged: Boolean = false,
        isVideo: Boolean? = null,
        privacy: String? = null,
    ): Result<SocialPost> = runCatching {
        val body = mutableMapOf<String, Any?>(
            "userId" to userId,
            "text" to text,
        )
        if (mediaChanged) {
            // Non-blank media list, falling back to the single media url
            val urls = mediaUrls.orEmpty().filter { it.isNotBlank() }
                .ifEmpty { listOfNotNull(mediaUrl?.takeIf { it.isNotBlank() }) }
            // If media changed and no URL is left, mediaUrl is sent as null and mediaUrls as an
            // empty list.
            body["mediaUrl"] = urls.firstOrNull()
            body["mediaUrls"] = urls
        }
        if (isVideo != null) body["isVideo"] = isVideo
        // Privacy is converted with privacyApiValue before sending. createPost sends its privacy
        // string unconverted.
        if (!privacy.isNullOrBlank()) body["privacy"] = SocialPostDto.privacyApiValue(privacy)
        val res = api.updateSocialPost(postId, body).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to edit post")
        // The edited post must come back, or the result is a failure.
        res.data?.toUiModel() ?: error("Empty edit response")
    }

    suspend fun deletePost(postId: String, userId: Int): Result<Unit> = runCatching {
        val res = api.deleteSocialPost(postId, userId).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to delete post")
    }

    suspend fun savePost(postId: String, userId: Int): Result<Unit> = runCatching {
        val res = api.saveSocialPost(postId, mapOf("userId" to userId)).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to save post")
    }

    suspend fun unsavePost(postId: String, userId: Int): Result<Unit> = runCatching {
        val res = api.unsaveSocialPost(postId, userId).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to unsave post")
    }

    /**
     * Sends a save when saved is true and an unsave otherwise, returning that call's result.
     */
    suspend fun setPostSaved(postId: String, userId: Int, saved: Boolean): Result<Unit> =
        if (saved) savePost(postId, userId) else unsavePost(postId, userId)

    /**
     * Only the success flag is checked, and any data is ignored.
     */
    suspend fun hidePost(postId: String, userId: Int): Result<Unit> = runCatching {
        val res = api.hideSocialPost(postId, mapOf("userId" to userId)).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to hide post")
    }

    /**
     * The result is the server's message, or "Post promoted" when it sends none.
     */
    suspend fun boostPost(postId: String, userId: Int): Result<String> = runCatching {
        val res = api.boostSocialPost(postId, mapOf("userId" to userId)).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to promote post")
        res.message ?: "Post promoted"
    }

    /**
     * Same as boostPost, but for a product id.
     */
    suspend fun boostProduct(productId: String, userId: Int): Result<String> = runCatching {
        val res = api.boostProduct(productId, mapOf("userId" to userId)).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to promote product")
        res.message ?: "Product promoted"
    }

    /**
     * Reports are filed as support tickets, not through a social endpoint.
     */
    suspend fun reportPost(
        reporterId: Int,
        reportedUserId: Int?,
        postId: String,
        reason: String,
    ): Result<Unit> = runCatching {
        // Keys use snake_case, and category and priority are fixed. The subject includes the post
        // id, for example "Social post report: 42". reported_user_id may be null.
        val body = mapOf(
            "subject" to "Social post report: $postId",
            "description" to reason,
            "user_id" to reporterId,
            "reported_user_id" to reportedUserId,
            "category" to "social_post",
            "priority" to "normal",
        )
        val res = api.createTicket(body).await()
        if (!res.success) error(res.message ?: res.error ?: "Failed to report")
    }
}
