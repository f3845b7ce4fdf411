/*
 * Maps one chat message between the ChatMessage model and a flat Room row in the messages table,
 * with text, call, document, image, voice and video messages sharing the same columns. toModel
 * picks how to build the ChatMessage from the type string or the is-flags, then copies every
 * stored field onto it. fromModel does the reverse, storing status as the enum name and reactions
 * as a JSON string. parseStatus reads that name back, so a saved status returns the same value.
 */
package com.velvirex.userapp.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velvirex.userapp.models.ChatMessage
import com.velvirex.userapp.models.MessageReaction
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The imageUrl and voicePath properties are stored in the image_preview and voice_preview columns,
 * so queries on this table must use those column names.
 */
@Entity(tableName = "messages")
data class MessageEntity(
    @PrimaryKey var id: Long = 0L,
    var content: String? = null,
    var timestamp: String? = null,
    var senderId: Int? = null,
    var receiverId: Int? = null,
    var senderType: String? = null,
    var receiverType: String? = null,
    var isMine: Boolean = false,
    var status: String? = null,
    @ColumnInfo(name = "image_preview") var imageUrl: String? = null,
    var isImage: Boolean = false,
    @ColumnInfo(name = "voice_preview") var voicePath: String? = null,
    var isVoice: Boolean = false,
    var videoPath: String? = null,
    var isVideo: Boolean = false,
    var type: String? = null,
    var duration: String? = null,
    var callId: String? = null,
    var callStatus: String? = null,
    var callType: String? = null,
    var localPath: String? = null,
    var documentUrl: String? = null,
    var documentName: String? = null,
    var documentSize: String? = null,
    var isDocument: Boolean = false,
    var replyToId: Long? = null,
    var replyToPreview: String? = null,
    var replyToName: String? = null,
    var reactionsJson: String? = null
) {
    fun toModel(): ChatMessage {
        // Reactions become an empty list when reactionsJson is null, blank or malformed, or when
        // Gson returns null, so bad stored JSON never makes toModel throw.
        val reactions = try {
            if (reactionsJson.isNullOrBlank()) mutableListOf<MessageReaction>()
            else Gson().fromJson<List<MessageReaction>>(reactionsJson, object : TypeToken<List<MessageReaction>>() {}.type) ?: mutableListOf<MessageReaction>()
        } catch (_: Exception) { mutableListOf<MessageReaction>() }

        // Special handling for deleted messages
        if (content == "This message was deleted") {
            // content cannot be null here because it has just matched the literal. This path
            // forces type to "text" and clears reactions, and it leaves out the media, call,
            // document and reply fields.
            return ChatMessage(content!!, timestamp ?: "", isMine).apply {
                this.id = this@MessageEntity.id
                this.senderId = this@MessageEntity.senderId
                this.receiverId = this@MessageEntity.receiverId
                this.senderType = this@MessageEntity.senderType ?: "user"
                this.receiverType = this@MessageEntity.receiverType ?: "user"
                this.type = "text"
                this.reactions = mutableListOf()
                this.status = parseStatus(this@MessageEntity.status)
            }
        }

        // Each branch tests the type string or its flag, and the branches run in order. So a row
        // with type "image" and isDocument true becomes a document, because the document branch is
        // tested before the image branch.
        val msg = when {
            type == "call" || type == "missed_call" -> {
                ChatMessage(content ?: "", timestamp ?: "", isMine).apply {
                    this.type = type
                    this.callId = this@MessageEntity.callId
                    this.callStatus = this@MessageEntity.callStatus
                    this.callType = this@MessageEntity.callType
                }
            }
            type == "document" || isDocument -> {
                ChatMessage.createDocumentMessage(
                    documentName ?: "Document",
                    documentSize ?: "",
                    timestamp ?: "",
                    isMine
                ).apply {
                    this.documentUrl = this@MessageEntity.documentUrl
                }
            }
            type == "image" || isImage -> {
                // The image source is imageUrl, then localPath, then an empty string. The trailing
                // true argument marks the message as an image.
                ChatMessage(imageUrl ?: localPath ?: "", timestamp ?: "", isMine, true)
            }
            type == "voice" || isVoice -> {
                ChatMessage.createVoiceMessage(voicePath ?: localPath ?: "", timestamp ?: "", isMine)
            }
            type == "video" || isVideo -> {
                ChatMessage.createVideoMessage(videoPath ?: localPath ?: "", timestamp ?: "", isMine)
            }
            else -> {
                ChatMessage(content ?: "", timestamp ?: "", isMine)
            }
        }
        // Shared fields are copied onto whichever message was built. This overwrites type with the
        // stored value even when it is null, so the type a factory set does not survive.
        msg.apply {
            this.id = this@MessageEntity.id
            this.senderId = this@MessageEntity.senderId
            this.receiverId = this@MessageEntity.receiverId
            this.senderType = this@MessageEntity.senderType ?: "user"
            this.receiverType = this@MessageEntity.receiverType ?: "user"
            this.type = this@MessageEntity.type
            this.duration = this@MessageEntity.duration
            this.callId = this@MessageEntity.callId
            this.callStatus = this@MessageEntity.callStatus
            this.callType = this@MessageEntity.callType
            this.localPath = this@MessageEntity.localPath
            this.documentUrl = this@MessageEntity.documentUrl
            this.documentName = this@MessageEntity.documentName
            this.documentSize = this@MessageEntity.documentSize
            this.isDocument = this@MessageEntity.isDocument
            this.replyToId = this@MessageEntity.replyToId
            this.replyToMessage = this@MessageEntity.replyToPreview
            this.replyToName = this@MessageEntity.replyToName
            // A stored URL or path takes priority. If it is null and the built message is flagged
            // as that media kind, localPath is used. For example, voicePath null with isVoice true
            // and localPath "/a.m4a" gives "/a.m4a". Otherwise the value the factory set is kept.
            this.imageUrl = this@MessageEntity.imageUrl ?: if (this.isImage) this.localPath else this.imageUrl
            this.voicePath = this@MessageEntity.voicePath ?: if (this.isVoice) this.localPath else this.voicePath
            this.videoPath = this@MessageEntity.videoPath ?: if (this.isVideo) this.localPath else this.videoPath
            this.reactions = reactions
            this.status = parseStatus(this@MessageEntity.status)
        }
        return msg
    }

    companion object {
        private val gson = Gson()

        /**
         * Matching ignores case, so "read" gives READ. Null or any unlisted value, such as
         * "pending", falls back to SENT.
         */
        private fun parseStatus(raw: String?): ChatMessage.MessageStatus {
            return when (raw?.uppercase()) {
                "DELIVERED" -> ChatMessage.MessageStatus.DELIVERED
                "READ" -> ChatMessage.MessageStatus.READ
                "SENDING" -> ChatMessage.MessageStatus.SENDING
                "FAILED" -> ChatMessage.MessageStatus.FAILED
                else -> ChatMessage.MessageStatus.SENT
            }
        }
        /**
         * The status name written here is what parseStatus expects. An empty reaction list is
         * stored as null, which toModel reads back as an empty list.
         */
        fun fromModel(model: ChatMessage): MessageEntity {
            return MessageEntity(
                id = model.id ?: System.currentTimeMillis(),
                content = model.content,
                timestamp = model.timestamp,
                senderId = model.senderId,
                receiverId = model.receiverId,
                senderType = model.senderType,
                receiverType = model.receiverType,
                isMine = model.isMine,
                status = model.status.name,
                imageUrl = model.imageUrl,
                isImage = model.isImage,
                voicePath = model.voicePath,
                isVoice = model.isVoice,
                videoPath = model.videoPath,
                isVideo = model.isVideo,
                type = model.type,
                duration = model.duration,
                callId = model.callId,
                callStatus = model.callStatus,
                callType = model.callType,
                localPath = model.localPath,
                documentUrl = model.documentUrl,
                documentName = model.documentName,
                documentSize = model.documentSize,
                isDocument = model.isDocument,
                replyToId = model.replyToId,
                replyToPreview = model.replyToMessage,
                replyToName = model.replyToName,
                reactionsJson = if (model.reactions.isEmpty()) null else gson.toJson(model.reactions)
            )
        }
    }
}
