/*
 * Models one chat entry as a Gson-mapped data class. It carries text, media, document, call-log
 * and reply fields from JSON, plus local-only UI state for bookings, service actions and date
 * headers. A message's kind is not stored in one place: each isX checker ORs a private flag, a
 * path or URL, and the type string, so any one of them can mark the message. The setX methods set
 * the flag and, when it is true, overwrite type, and the companion factories build typed messages
 * through them. callLogDisplayText turns the call fields into the text shown for a call entry.
 */
package com.velvirex.userapp.models

import android.content.Intent
import com.velvirex.userapp.utils.ChatUtils
import com.google.gson.annotations.SerializedName

data class ChatMessage(

    @SerializedName("id")
    var id: Long? = null,

    @SerializedName("message")
    var content: String? = null,

    @SerializedName("timestamp")
    var timestamp: String? = null,

    @SerializedName("senderId")
    var senderId: Int? = null,

    @SerializedName("receiverId")
    var receiverId: Int? = null,

    @SerializedName("senderType")
    private var _senderType: String? = "user",

    @SerializedName("receiverType")
    private var _receiverType: String? = "user",

    var isMine: Boolean = false,

    var status: MessageStatus = MessageStatus.SENT,

    @SerializedName(value = "imageUrl", alternate = ["image_url", "image"])
    var imageUrl: String? = null,

    @SerializedName(value = "isImage", alternate = ["is_image"])
    private var _isImage: Boolean = false,

    @SerializedName(value = "voicePath", alternate = ["voice_path", "voice"])
    var voicePath: String? = null,

    @SerializedName(value = "isVoice", alternate = ["is_voice"])
    private var _isVoice: Boolean = false,

    @SerializedName("type")
    var type: String? = null,

    @SerializedName(value = "videoPath", alternate = ["video_path", "video"])
    var videoPath: String? = null,

    @SerializedName(value = "isVideo", alternate = ["is_video"])
    private var _isVideo: Boolean = false,

    @SerializedName(value = "documentUrl", alternate = ["document_url", "document"])
    var documentUrl: String? = null,

    @SerializedName(value = "documentName", alternate = ["document_name"])
    var documentName: String? = null,

    @SerializedName(value = "documentSize", alternate = ["document_size"])
    var documentSize: String? = null,

    @SerializedName(value = "isDocument", alternate = ["is_document"])
    private var _isDocument: Boolean = false,

    @SerializedName("duration")
    var duration: String? = null,

    @SerializedName("callId")
    var callId: String? = null,

    @SerializedName("callStatus")
    var callStatus: String? = null,

    @SerializedName("callType")
    var callType: String? = null,

    @SerializedName("durationSeconds")
    var durationSeconds: Int? = null,

    // ── Reply Fields ──────────────────────────────────────────
    @SerializedName("replyToId")
    var replyToId: Long? = null,

    @SerializedName("replyToMessage")
    var replyToMessage: String? = null,

    @SerializedName("replyToName")
    var replyToName: String? = null,

    @SerializedName("replyToType")
    var replyToType: String? = null,

    @SerializedName("reactions")
    var reactions: List<MessageReaction> = ArrayList(),

    // ── Local & UI State ──────────────────────────────────────
    var localPath: String? = null,

    var isBooking: Boolean = false,

    var serviceName: String? = null,

    var serviceIcon: Int = 0,

    var bookingDetails: String? = null,

    var isServiceAction: Boolean = false,

    var actionLabel: String? = null,

    @Transient var serviceIntent: Intent? = null,

    var isDateHeader: Boolean = false,

    var dateHeaderText: String? = null
) {

    // Delivery state of a message; the primary and text constructors both start it at SENT.
    enum class MessageStatus {
        SENDING, SENT, DELIVERED, READ, FAILED
    }

    // ── Sender/Receiver Helpers ───────────────────────────────
    var senderType: String
        get() = _senderType ?: "user"
        set(value) { _senderType = value }

    // Like senderType, a null backing value reads as "user", so callers never see null even when
    // JSON sets the field to null.
    var receiverType: String
        get() = _receiverType ?: "user"
        set(value) { _receiverType = value }

    // Builds a plain text message; every field not named here keeps its primary-constructor
    // default, so type stays null and no media checker fires unless a field is set later.
    constructor(content: String, timestamp: String, isMine: Boolean) : this(
        id = null,
        content = content,
        timestamp = timestamp,
        isMine = isMine,
        status = MessageStatus.SENT
    )

    // When isImage is false, content becomes "" and type stays null, and isImage() only checks the
    // flag and type, so imageUrl alone does not make the message an image.
    constructor(imageUrl: String, timestamp: String, isMine: Boolean, isImage: Boolean) : this(
        content = if (isImage) "📷 Photo" else "",
        timestamp = timestamp,
        isMine = isMine,
        imageUrl = imageUrl,
        _isImage = isImage,
        type = if (isImage) "image" else null
    )

    // ── Type Checkers ─────────────────────────────────────────
    fun isImage(): Boolean = _isImage || type == "image"
    // Unlike isImage, a non-empty path is enough here, so a message with voicePath set counts as
    // voice even with the flag false and type null.
    fun isVoice(): Boolean = _isVoice || !voicePath.isNullOrEmpty() || type == "voice"
    fun isVideo(): Boolean = _isVideo || !videoPath.isNullOrEmpty() || type == "video"
    fun isDocument(): Boolean = _isDocument || !documentUrl.isNullOrEmpty() || type == "document"
    // Any non-blank callId marks a call log, whatever the type string says.
    fun isCallLog(): Boolean = type == "call" || type == "missed_call" || !callId.isNullOrBlank()
    // Does not require isCallLog(); a null callStatus is not in the set, so only type
    // "missed_call" or a listed status counts.
    fun isMissedCallLog(): Boolean = type == "missed_call" || callStatus in MISSED_CALL_STATUSES

    // Property forms of the checkers; assigning one goes through the matching setX below.
    var isImage: Boolean @JvmName("isImageProperty") get() = isImage(); @JvmName("setImageProperty") set(value) = setImage(value)
    var isVoice: Boolean @JvmName("isVoiceProperty") get() = isVoice(); @JvmName("setVoiceProperty") set(value) = setVoice(value)
    var isVideo: Boolean @JvmName("isVideoProperty") get() = isVideo(); @JvmName("setVideoProperty") set(value) = setVideo(value)
    var isDocument: Boolean @JvmName("isDocumentProperty") get() = isDocument(); @JvmName("setDocumentProperty") set(value) = setDocument(value)
    val isCallLog: Boolean @JvmName("isCallLogProperty") get() = isCallLog()

    // A null timestamp is passed to ChatUtils.parseIsoTimestamp as an empty string; the result
    // then depends on that parser.
    val timestampLong: Long
        get() = ChatUtils.parseIsoTimestamp(timestamp ?: "")

    // Non-call messages fall straight back to their content, or "" when content is null.
    fun callLogDisplayText(): String {
        if (!isCallLog()) return content ?: ""
        val isVideo = callType == "video"
        val label = if (isVideo) "Video call" else "Voice call"
        val secs = durationSeconds ?: 0
        // A non-blank duration string wins over durationSeconds; seconds are turned into
        // milliseconds for formatDuration, e.g. 65 seconds is passed as 65000.
        val durationText = duration?.takeIf { it.isNotBlank() }
            ?: if (secs > 0) ChatUtils.formatDuration(secs * 1000) else null
        return when {
            // Missed checks come first, so a missed call with a duration still shows as missed; an
            // incoming missed video call reads "Missed video call".
            isMissedCallLog() && !isMine -> "Missed ${if (isVideo) "video" else "voice"} call"
            // For own missed calls, "cancelled" gives "Video call · Cancelled", "busy" or
            // "rejected" gives "Declined", and any other case, including type "missed_call" with a
            // null status, gives "No answer".
            isMissedCallLog() && isMine -> when (callStatus) {
                "cancelled" -> "$label · Cancelled"
                "busy", "rejected" -> "$label · Declined"
                else -> "$label · No answer"
            }
            // An answered call shows direction and length, e.g. an own voice call with duration
            // "1:05" reads "Outgoing voice call · 1:05".
            !durationText.isNullOrBlank() -> "${if (isMine) "Outgoing" else "Incoming"} ${if (isVideo) "video" else "voice"} call · $durationText"
            else -> content?.takeIf { it.isNotBlank() } ?: label
        }
    }

    // Passing false only clears the flag; type and voicePath stay, so isVoice() can still return
    // true afterwards. The video, document and image setters behave the same way.
    @JvmName("setVoice")
    fun setVoice(value: Boolean) {
        _isVoice = value
        if (value) type = "voice"
    }

    @JvmName("setVideo")
    fun setVideo(value: Boolean) {
        _isVideo = value
        if (value) type = "video"
    }

    @JvmName("setDocument")
    fun setDocument(value: Boolean) {
        _isDocument = value
        if (value) type = "document"
    }

    @JvmName("setImage")
    fun setImage(value: Boolean) {
        _isImage = value
        if (value) type = "image"
    }

    companion object {
        /**
         * Statuses that make isMissedCallLog true even when type is not "missed_call".
         */
        private val MISSED_CALL_STATUSES = setOf("missed", "no_answer", "rejected", "cancelled", "busy")

        fun createServiceActionMessage(
            content: String, timestamp: String,
            actionLabel: String, intent: Intent
        ): ChatMessage {
            val msg = ChatMessage(content, timestamp, false)
            msg.isServiceAction = true
            msg.actionLabel = actionLabel
            msg.serviceIntent = intent
            return msg
        }

        fun createBookingMessage(
            serviceName: String, serviceIcon: Int,
            details: String, timestamp: String
        ): ChatMessage {
            // The content line is built from the service name, and the remaining booking fields
            // are local-only state.
            val msg = ChatMessage("Booking Request: $serviceName", timestamp, false)
            msg.isBooking = true
            msg.serviceName = serviceName
            msg.serviceIcon = serviceIcon
            msg.bookingDetails = details
            return msg
        }

        fun createVoiceMessage(
            voicePath: String, timestamp: String, isMine: Boolean
        ): ChatMessage {
            // Sets the path before the flag; either one alone already makes isVoice() true.
            val msg = ChatMessage("🎤 Voice Message", timestamp, isMine)
            msg.voicePath = voicePath
            msg.setVoice(true)
            return msg
        }

        fun createVideoMessage(
            videoPath: String, timestamp: String, isMine: Boolean
        ): ChatMessage {
            val msg = ChatMessage("🎥 Video Message", timestamp, isMine)
            msg.videoPath = videoPath
            msg.setVideo(true)
            return msg
        }

        fun createDocumentMessage(
            docName: String, docSize: String, timestamp: String, isMine: Boolean
        ): ChatMessage {
            // No documentUrl is set here, so isDocument() relies on the flag and the "document"
            // type set through setDocument.
            val msg = ChatMessage("📄 Document: $docName", timestamp, isMine)
            msg.documentName = docName
            msg.documentSize = docSize
            msg.setDocument(true)
            msg.type = "document"
            return msg
        }
    }
}
