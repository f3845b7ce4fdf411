/*
 * Converts between a cached Room story row and the PromotionalStory model in both directions.
 * fromModel flattens the model's resolved media items and its poll into JSON strings, and toModel
 * parses them back. A blank, missing or malformed blob becomes a null items list or a null poll
 * rather than an exception. The other columns copy across one to one, except that a missing cover
 * image is stored as an empty string.
 */
package com.velvirex.userapp.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velvirex.userapp.models.PromotionalStory
import com.velvirex.userapp.models.SocialPollDto
import com.velvirex.userapp.models.StoryMediaItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Cached story. Multi-item stories are stored as a JSON blob in [itemsJson]
 * and parsed back via Gson in [toModel].
 */
@Entity(tableName = "stories")
data class StoryEntity(
    @PrimaryKey val id: Long,
    val title: String,
    val imageUrl: String,
    val actionUrl: String,
    val serviceType: String,
    val userId: Int?,
    val userName: String?,
    val userAvatar: String?,
    val authorType: String?,
    val createdAt: String?,
    val expiresAt: String?,
    val itemsJson: String?,
    val ctaLabel: String?,
    val ctaType: String?,
    val viewCount: Int,
    val likeCount: Int,
    val likedByMe: Boolean,
    val pollJson: String? = null
) {
    fun toModel(): PromotionalStory {
        val items = try {
            if (itemsJson.isNullOrBlank()) null
            else {
                // The TypeToken keeps the generic element type, which erasure would otherwise
                // lose; without it Gson would fill the list with maps instead of StoryMediaItem
                // objects.
                val listType = object : TypeToken<List<StoryMediaItem>>() {}.type
                Gson().fromJson<List<StoryMediaItem>>(itemsJson, listType)
            }
        } catch (e: Exception) {
            // Any parse failure drops only the items, so the rest of the row still loads.
            null
        }
        // The poll gets the same treatment: runCatching turns malformed poll JSON into a null
        // poll.
        return PromotionalStory(
            id = id,
            title = title,
            imageUrl = imageUrl,
            actionUrl = actionUrl,
            serviceType = serviceType,
            userId = userId,
            userName = userName,
            userAvatar = userAvatar,
            authorType = authorType,
            createdAt = createdAt,
            expiresAt = expiresAt,
            items = items,
            ctaLabel = ctaLabel,
            ctaType = ctaType,
            viewCount = viewCount,
            likeCount = likeCount,
            likedByMe = likedByMe,
            poll = pollJson?.let { runCatching { Gson().fromJson(it, SocialPollDto::class.java) }.getOrNull() }
        )
    }

    companion object {
        private val gson = Gson()

        fun fromModel(model: PromotionalStory): StoryEntity {
            val itemsJson = try {
                // An empty list is stored as null, so it reads back as null items rather than an
                // empty list.
                val items = model.resolvedItems()
                if (items.isEmpty()) null else gson.toJson(items)
            } catch (e: Exception) {
                null
            }
            return StoryEntity(
                id = model.id,
                title = model.title,
                imageUrl = model.coverImageUrl() ?: "",
                actionUrl = model.actionUrl,
                serviceType = model.serviceType,
                userId = model.userId,
                userName = model.userName,
                userAvatar = model.userAvatar,
                authorType = model.authorType,
                createdAt = model.createdAt,
                expiresAt = model.expiresAt,
                itemsJson = itemsJson,
                ctaLabel = model.ctaLabel,
                ctaType = model.ctaType,
                viewCount = model.viewCount,
                likeCount = model.likeCount,
                likedByMe = model.likedByMe,
                pollJson = model.poll?.let { gson.toJson(it) }
            )
        }
    }
}
