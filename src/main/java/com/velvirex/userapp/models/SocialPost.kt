/*
 * Holds one feed post as immutable data and derives display values from it. Reaction state is
 * spread over likes, likedByMe, myReaction and reactionCounts, and withReactionValue keeps these
 * consistent by returning an updated copy. Media resolution prefers on-device URIs over remote
 * URLs.
 */
package com.velvirex.userapp.models

data class SocialPost(
    val id: String,
    val authorUserId: Int? = null,
    val authorName: String,
    val authorAvatarUrl: String? = null,
    val timeLabel: String,
    val text: String,
    val mediaUrl: String? = null,
    val mediaUrls: List<String> = emptyList(),
    val isVideo: Boolean = false,
    val likes: Int = 0,
    val comments: Int = 0,
    val shares: Int = 0,
    val viewCount: Int = 0,
    val likedByMe: Boolean = false,
    val myReaction: String? = null,
    val reactionCounts: Map<String, Int> = emptyMap(),
    val savedByMe: Boolean = false,
    val privacy: String = "public",
    val localMediaUri: String? = null,
    val localMediaUris: List<String> = emptyList(),
    val soundtrack: SoundtrackInfo? = null,
    val hashtags: List<String> = emptyList(),
    val mentions: List<SocialMention> = emptyList(),
    val poll: SocialPoll? = null,
    val authorVerified: Boolean = false,
) {
    /**
     * Matching ignores case, and any unrecognized value shows as "Public".
     */
    fun privacyLabel(): String =
        when (privacy.lowercase()) {
            "only me", "only_me", "private" -> "Only me"
            "friends" -> "Friends"
            else -> "Public"
        }

    /**
     * When fromApi gives null, a bare likedByMe flag is read as STAR.
     */
    fun resolvedMyReaction(): PostReactionType? =
        PostReactionType.fromApi(myReaction)
            ?: if (likedByMe) PostReactionType.STAR else null

    fun resolvedMyReactionKey(): String? =
        myReaction?.takeIf { it.isNotBlank() }
            ?: if (likedByMe) PostReactionType.STAR.apiValue else null

    /**
     * Zero counts are dropped and the sort is stable, so ties keep map order. For example, {a:2,
     * b:5, c:0} gives [b, a].
     */
    fun rankedReactionKeys(): List<String> {
        val ranked = reactionCounts.entries
            .filter { it.value > 0 }
            .sortedByDescending { it.value }
            .map { it.key }
        // With no positive counts but likes = 3, the result is [STAR].
        if (ranked.isNotEmpty()) return ranked
        return if (likes > 0) listOf(PostReactionType.STAR.apiValue) else emptyList()
    }

    /**
     * Keys that fromApi cannot map are dropped, and the STAR fallback applies if none remain.
     */
    fun rankedReactionTypes(): List<PostReactionType> =
        rankedReactionKeys().mapNotNull { PostReactionType.fromApi(it) }
            .ifEmpty { if (likes > 0) listOf(PostReactionType.STAR) else emptyList() }

    fun withReaction(newReaction: PostReactionType?): SocialPost =
        withReactionValue(newReaction?.apiValue)

    fun withReactionValue(newValue: String?): SocialPost {
        val previous = resolvedMyReactionKey()
        if (previous == newValue) return this

        // Without per-reaction counts, attribute the existing likes to the previous reaction.
        val nextCounts = reactionCounts.toMutableMap()
        // Example: likes = 4 with no counts and previous "star" seeds {star:4}. Switching to "x"
        // then gives {star:3, x:1}, and likes stays 4.
        if (nextCounts.isEmpty() && likes > 0 && previous != null) {
            nextCounts[previous] = likes
        }

        if (previous != null) {
            // A missing key defaults to 1, so it ends at 0 and is removed instead of going
            // negative.
            val nextCount = ((nextCounts[previous] ?: 1) - 1).coerceAtLeast(0)
            if (nextCount == 0) nextCounts.remove(previous) else nextCounts[previous] = nextCount
        }

        // A null or blank value only removes the old reaction, and likedByMe becomes false.
        if (!newValue.isNullOrBlank()) {
            nextCounts[newValue] = (nextCounts[newValue] ?: 0) + 1
        }

        val totalLikes = nextCounts.values.sum().coerceAtLeast(0)
        return copy(
            likes = totalLikes,
            likedByMe = !newValue.isNullOrBlank(),
            myReaction = newValue,
            reactionCounts = nextCounts,
        )
    }

    /**
     * Each source tries its list first, then its single field. Blank entries are skipped, and the
     * result is empty if nothing remains.
     */
    fun resolvedMediaUrls(): List<String> {
        val locals = localMediaUris.filter { it.isNotBlank() }
            .ifEmpty { listOfNotNull(localMediaUri?.takeIf { it.isNotBlank() }) }
        if (locals.isNotEmpty()) return locals
        val remote = mediaUrls.filter { it.isNotBlank() }
            .ifEmpty { listOfNotNull(mediaUrl?.takeIf { it.isNotBlank() }) }
        return remote
    }
}
