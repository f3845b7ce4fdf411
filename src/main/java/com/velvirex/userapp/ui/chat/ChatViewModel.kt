/*
 * Runs one open chat screen, either one-to-one or a group. One-to-one messages come from a
 * Room-backed repository that syncMessages keeps in step with the server. Sends write a SENDING
 * row first and then replace it with the server's copy. Group messages live only in the in-memory
 * _messages list. Socket listeners registered in setupSocket feed delivery, read, delete,
 * reaction, typing and presence updates into coroutines on viewModelScope. initChat must run
 * before sending, because partnerId, partnerType and groupId are read from fields it sets;
 * onCleared unregisters the listeners and releases the player and recorder.
 */
package com.velvirex.userapp.ui.chat

import android.app.Application
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.media.audiofx.LoudnessEnhancer
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.db.ChatDatabase
import com.velvirex.userapp.db.ChatRepository
import com.velvirex.userapp.db.ConversationRepository
import com.velvirex.userapp.db.MessageEntity
import com.velvirex.userapp.models.ChatMessage
import com.velvirex.userapp.models.Conversation
import com.velvirex.userapp.models.MarkReadRequest
import com.velvirex.userapp.models.MessageReaction
import com.velvirex.userapp.services.IncomingChatHandler
import com.velvirex.userapp.services.LocalNotificationService
import com.velvirex.userapp.utils.ChatUtils
import com.velvirex.userapp.utils.SocketManager
import com.velvirex.userapp.utils.VelvirexMediaStore
import io.socket.emitter.Emitter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import com.velvirex.userapp.ui.chat.retryMessage as retryMessageNow

/**
 * One open conversation: messages come from Room (kept in step with the server by
 * ChatRepository), sends go to POST messages, and the socket brings new messages, delivery and
 * read receipts, deletions, reactions, typing and presence of the partner.
 */
class ChatViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * One-shot UI events sent through _effect; CloseChat follows a block so the screen can leave
     * the chat.
     */
    sealed class ChatEffect {
        data class ShowToast(val msg: String) : ChatEffect()
        data class ShowError(val message: String) : ChatEffect()
        object CloseChat : ChatEffect()
    }

    /**
     * Internal so top-level helpers in this package can reach the repository.
     */
    internal val chatRepository = ChatRepository(application)
    private val conversationRepository = ConversationRepository(application)
    private val messageDao = ChatDatabase.getInstance(application).messageDao()
    private val conversationDao = ChatDatabase.getInstance(application).conversationDao()
    /**
     * Source of the stored user id read into currentUserId.
     */
    private val prefs = application.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    private val socket = SocketManager.getInstance()
    private val gson = Gson()

    /** 0 when no user is stored. */
    internal val currentUserId: Int = prefs.getInt("user_id", 0)
    /**
     * Set once by initChat; 0 until then, and the send and typing paths use it as the receiver.
     */
    internal var partnerId: Int = 0
        private set
    internal var partnerName: String = "User"
    internal var partnerType: String = "user"
    /**
     * Non-null only for group chats; this switches history, sending, incoming handling and
     * reactions to the in-memory list.
     */
    private var groupId: String? = null
    /**
     * Guards initChat so a second call does not register socket listeners or start collectors
     * twice.
     */
    private var initialized = false

    /**
     * Buffered, so effects sent while no one collects wait for a collector; with receiveAsFlow
     * each effect reaches only one collector.
     */
    internal val _effect = Channel<ChatEffect>(Channel.BUFFERED)
    val effect: Flow<ChatEffect> = _effect.receiveAsFlow()

    /**
     * Filled by Room collection for one-to-one chats and directly by the group paths; internal for
     * package-level writers.
     */
    internal val _messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val messages: StateFlow<List<ChatMessage>> = _messages.asStateFlow()

    /**
     * The message being answered; sendMessage reads it and clears it before sending.
     */
    private val _replyTo = MutableStateFlow<ChatMessage?>(null)
    val replyTo: StateFlow<ChatMessage?> = _replyTo.asStateFlow()

    private val _isPartnerTyping = MutableStateFlow(false)
    val isPartnerTyping: StateFlow<Boolean> = _isPartnerTyping.asStateFlow()

    private val _isPartnerOnline = MutableStateFlow(false)
    val isPartnerOnline: StateFlow<Boolean> = _isPartnerOnline.asStateFlow()

    private val _partnerLastSeen = MutableStateFlow("")
    val partnerLastSeen: StateFlow<String> = _partnerLastSeen.asStateFlow()

    /** The user's chats, offered as forward targets. */
    val conversations: StateFlow<List<Conversation>> = conversationRepository.getActiveConversations().asFlow()
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    private val _isRecording = MutableStateFlow(false)
    val isRecording: StateFlow<Boolean> = _isRecording.asStateFlow()

    // Voice playback state, shared with StartAudioPlayback.
    internal var mediaPlayer: MediaPlayer? = null
    /**
     * Id of a voice message whose player is still being prepared; stopAudio resets it.
     */
    internal var preparingMessageId: Long? = null
    internal val _playingMessageId = MutableStateFlow<Long?>(null)
    val playingMessageId: StateFlow<Long?> = _playingMessageId.asStateFlow()
    internal val _isAudioPlaying = MutableStateFlow(false)
    val isAudioPlaying: StateFlow<Boolean> = _isAudioPlaying.asStateFlow()
    internal val _playbackProgress = MutableStateFlow(0f)
    val playbackProgress: StateFlow<Float> = _playbackProgress.asStateFlow()
    /**
     * Polling job from startPlaybackTimer; it must be cancelled before the player is released.
     */
    private var playbackTimer: Job? = null
    /**
     * Kept so stopAudio can abandon the same focus request that was granted.
     */
    private var audioFocusRequest: AudioFocusRequest? = null
    private var loudness: LoudnessEnhancer? = null

    private var recorder: MediaRecorder? = null
    private var recordingFile: File? = null
    /**
     * Wall-clock start, used by stopRecording for the one-second minimum and as a fallback
     * duration.
     */
    private var recordingStartedAt = 0L

    /**
     * True after a "typing" emit that has not yet been followed by "stop_typing"; it stops
     * repeated emits while the user keeps typing.
     */
    private var typingSent = false
    private var typingStopJob: Job? = null
    private var partnerTypingJob: Job? = null
    /** Incoming ids already reported as read, so each is sent once. */
    private val readReported = mutableSetOf<Long>()

    // ── Opening ──────────────────────────────────────────────────────────

    fun initChat(
        partnerId: Int,
        partnerName: String,
        orderId: String? = null,
        userType: String? = null,
        groupId: String? = null,
    ) {
        // Later calls, such as from a recreated screen, keep the first partner and do not reopen
        // the chat.
        if (initialized) return
        initialized = true
        this.partnerId = partnerId
        this.partnerName = partnerName
        // A blank or missing type falls back to "user"; this value goes to the server as
        // receiverType.
        this.partnerType = userType?.takeIf { it.isNotBlank() } ?: "user"
        this.groupId = groupId?.takeIf { it.isNotBlank() }
        // Removes any shown notification for this partner, since the chat is now open.
        LocalNotificationService.cancelChatNotification(getApplication(), partnerId)
        // Records the open partner for IncomingChatHandler; onCleared clears it only if it still
        // holds this id.
        IncomingChatHandler.openChatPartnerId = partnerId

        // Group chats load once over HTTP; one-to-one chats observe Room and ask the repository to
        // sync.
        if (this.groupId != null) {
            loadGroupHistory()
        } else {
            viewModelScope.launch {
                // This collection runs until viewModelScope is cancelled, so every later Room
                // change reaches the collector.
                chatRepository.getMessages(currentUserId, partnerId).asFlow()
                    .collect(ChatViewModelInitChatCollector<ChatMessage>(orderId, this@ChatViewModel))
            }
            // Without a stored user id there is nothing to sync against, so only the local rows
            // are shown.
            if (currentUserId != 0) chatRepository.syncMessages(currentUserId, partnerId)
        }
        // Seeds the presence header from the cached conversation; user_status events from the
        // socket later override it.
        viewModelScope.launch {
            conversationRepository.getConversation(partnerId)?.let { conv ->
                _isPartnerOnline.value = conv.isOnline
                _partnerLastSeen.value = ChatUtils.formatLastSeen(conv.lastSeen)
            }
        }
        // Runs after the fields above are set, because the listeners compare against partnerId.
        setupSocket()
    }

    /**
     * Group history replaces _messages entirely; a failure leaves the list as it was and shows an
     * error.
     */
    private fun loadGroupHistory() {
        val gid = groupId ?: return
        viewModelScope.launch {
            try {
                val response = ApiClient.apiService.getGroupMessages(gid, currentUserId).await()
                if (response.success) {
                    // A null data list becomes an empty chat. isMine is derived by comparing each
                    // sender with the stored user id.
                    _messages.value = (response.data ?: emptyList()).onEach {
                        it.isMine = it.senderId == currentUserId
                        // Gson can leave a non-null Kotlin field null, so a missing status is
                        // defaulted to SENT.
                        @Suppress("SENSELESS_COMPARISON")
                        if (it.status == null) it.status = ChatMessage.MessageStatus.SENT
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Group history failed", e)
                _effect.send(ChatEffect.ShowError("Could not load messages"))
            }
        }
    }

    // ── Socket ───────────────────────────────────────────────────────────

    private val onNewMessage = Emitter.Listener { args -> handleIncoming(args) }
    /**
     * Socket callbacks do not run on the main thread; the work is moved into a coroutine on
     * viewModelScope.
     */
    private val onDelivered = Emitter.Listener { args ->
        val data = args.firstOrNull() as? JSONObject ?: return@Listener
        viewModelScope.launch { markSocketDelivered(data) }
    }
    private val onRead = Emitter.Listener { args ->
        val data = args.firstOrNull() as? JSONObject ?: return@Listener
        viewModelScope.launch { applySocketStatus(data, ChatMessage.MessageStatus.READ) }
    }
    private val onDeleted = Emitter.Listener { args ->
        val data = args.firstOrNull() as? JSONObject ?: return@Listener
        // A missing or zero id means the event cannot be matched, so it is ignored.
        val id = data.optLong("messageId", 0)
        // When forEveryone is absent it is treated as true.
        if (id != 0L) viewModelScope.launch { applySocketDelete(data.optBoolean("forEveryone", true), id) }
    }
    private val onReactions = Emitter.Listener { args ->
        val data = args.firstOrNull() as? JSONObject ?: return@Listener
        val id = data.optLong("messageId", 0)
        // Events without a reactions array are dropped; an empty array still applies and clears
        // the reactions.
        val arr = data.optJSONArray("reactions") ?: return@Listener
        // Entries that are not JSON objects are skipped by mapNotNull.
        val list = (0 until arr.length()).mapNotNull { i ->
            arr.optJSONObject(i)?.let { MessageReaction(it.optInt("userId"), it.optString("emoji")) }
        }
        // The id check comes after parsing, so a zero id still parses the array but applies
        // nothing.
        if (id != 0L) viewModelScope.launch { applySocketReactions(id, list) }
    }
    private val onTyping = Emitter.Listener { args ->
        val data = args.firstOrNull() as? JSONObject ?: return@Listener
        // The sender is taken from senderId, or from userId when senderId is absent; for example,
        // a payload with only userId 7 counts as 7.
        if (data.optInt("senderId", data.optInt("userId")) != partnerId) return@Listener
        _isPartnerTyping.value = true
        // Each typing event restarts the six-second timeout, so the indicator stays on while
        // events keep arriving.
        partnerTypingJob?.cancel()
        partnerTypingJob = viewModelScope.launch {
            // Clears the indicator if no stop_typing or new message arrives within six seconds of
            // the last typing event.
            delay(6_000)
            _isPartnerTyping.value = false
        }
    }
    private val onStopTyping = Emitter.Listener { args ->
        val data = args.firstOrNull() as? JSONObject ?: return@Listener
        if (data.optInt("senderId", data.optInt("userId")) == partnerId) {
            partnerTypingJob?.cancel()
            _isPartnerTyping.value = false
        }
    }
    /**
     * Only the partner's status is applied; the status string "online" is the only value treated
     * as online.
     */
    private val onUserStatus = Emitter.Listener { args ->
        val data = args.firstOrNull() as? JSONObject ?: return@Listener
        if (data.optInt("userId") != partnerId) return@Listener
        val online = data.optString("status") == "online"
        _isPartnerOnline.value = online
        // Last seen is refreshed only when the partner goes offline; while online the old label is
        // kept.
        if (!online) _partnerLastSeen.value = ChatUtils.formatLastSeen(data.optString("lastSeen"))
    }

    /**
     * Needs a stored user id, because the socket connects under that id.
     */
    private fun setupSocket() {
        if (currentUserId == 0) return
        socket.connect(currentUserId.toString())
        IncomingChatHandler.start(getApplication())
        // The listeners are fields, so onCleared can pass the same instances to off.
        socket.on("new_message", onNewMessage)
        socket.on("message_delivered", onDelivered)
        socket.on("messages_read", onRead)
        socket.on("message_deleted", onDeleted)
        socket.on("message_reactions", onReactions)
        socket.on("typing", onTyping)
        socket.on("stop_typing", onStopTyping)
        socket.on("user_status", onUserStatus)
        // Asks the server for the partner's current status; the answer arrives through
        // user_status.
        if (partnerId > 0) {
            socket.emit("check_user_status", JSONObject().put("userId", partnerId).put("userType", partnerType))
        }
    }

    /**
     * Socket `new_message`. One-to-one messages are stored by IncomingChatHandler and reach this
     * chat through Room; here a group chat appends its own messages, and a message from the
     * partner ends their typing indicator.
     */
    private fun handleIncoming(args: Array<out Any?>) {
        // Payloads that are not JSON objects are ignored.
        val json = args.firstOrNull() as? JSONObject ?: return
        val sender = json.optInt("senderId")
        // A zero sender is invalid, and the user's own messages are ignored because the send paths
        // already add them.
        if (sender == 0 || sender == currentUserId) return
        // optString returns the text "null" for a JSON null, so that value is treated like a blank
        // group id.
        val msgGroup = json.optString("groupId").takeIf { it.isNotBlank() && it != "null" }
        if (groupId == null) {
            // In a one-to-one chat only a direct message from the partner ends their typing
            // indicator; the message list is left to Room.
            if (msgGroup == null && sender == partnerId) _isPartnerTyping.value = false
            return
        }
        // In a group chat, messages for other groups or direct messages are dropped.
        if (msgGroup != groupId) return
        // If parsing fails or returns null, the message is logged or skipped and the list is left
        // unchanged.
        val msg = try {
            gson.fromJson(json.toString(), ChatMessage::class.java)
        } catch (e: Exception) {
            Log.e(TAG, "Bad new_message", e)
            return
        } ?: return
        msg.isMine = false
        msg.status = ChatMessage.MessageStatus.DELIVERED
        // Duplicates by id are dropped, so a repeated event appends the message only once.
        if (_messages.value.none { it.id == msg.id }) _messages.value = _messages.value + msg
    }

    // ── Sending ──────────────────────────────────────────────────────────

    fun sendMessage(text: String) {
        // Whitespace-only input sends nothing.
        val content = text.trim()
        if (content.isEmpty()) return
        if (currentUserId == 0) {
            _effect.trySend(ChatEffect.ShowError("Please log in to send messages"))
            return
        }
        // The reply is captured before clearReplyTo, so the coroutine below still has it.
        val reply = _replyTo.value
        clearReplyTo()
        // Sending ends the user's typing state, emitting stop_typing if typing had been announced.
        sendTypingStatus(false)
        if (groupId != null) {
            sendGroupMessage(content)
            return
        }
        // An optimistic SENDING row that the UI shows until the server answers.
        val local = ChatMessage(content, nowIso(), true).apply {
            senderId = currentUserId
            receiverId = partnerId
            receiverType = partnerType
            status = ChatMessage.MessageStatus.SENDING
            type = "text"
            if (reply != null) {
                replyToId = reply.id
                replyToMessage = replyPreview(reply)
                // The quoted name is "You" for the user's own message and the partner name
                // otherwise.
                replyToName = if (reply.isMine) "You" else partnerName
                replyToType = reply.type ?: "text"
            }
        }
        viewModelScope.launch {
            // The row is saved first; tempId is read only after saveMessage returns, and when it
            // is null no temp row is removed or marked failed.
            chatRepository.saveMessage(local)
            val tempId = local.id
            val payload = mutableMapOf<String, Any?>(
                "senderId" to currentUserId,
                "receiverId" to partnerId,
                "receiverType" to partnerType,
                "message" to content,
                "type" to "text",
            )
            // Reply fields are sent only when replying, and they reuse the preview values already
            // stored on the local row.
            if (reply != null) {
                payload["replyToId"] = reply.id
                payload["replyToMessage"] = local.replyToMessage
                payload["replyToName"] = local.replyToName
                payload["replyToType"] = local.replyToType
            }
            try {
                val response = ApiClient.apiService.sendMessage(payload).await()
                val sent = response.data
                if (response.success && sent != null) {
                    // The server copy has its own id, so the temp row is deleted to avoid showing
                    // the message twice.
                    if (tempId != null && tempId != sent.id) chatRepository.deleteMessage(tempId)
                    sent.isMine = true
                    sent.status = ChatMessage.MessageStatus.SENT
                    // If the server omits the reply link, the local reply fields are copied over
                    // so the quote stays visible.
                    if (sent.replyToId == null) {
                        sent.replyToId = local.replyToId
                        sent.replyToMessage = local.replyToMessage
                        sent.replyToName = local.replyToName
                    }
                    chatRepository.saveMessage(sent)
                } else {
                    // A rejected send marks the temp row FAILED so it can be retried, and shows
                    // the server's reason when there is one.
                    markFailed(tempId, response.message ?: "Message not sent")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Send failed", e)
                markFailed(tempId, "Message not sent")
            }
        }
    }

    /**
     * The effect is sent even when there is no temp row to mark.
     */
    private suspend fun markFailed(tempId: Long?, reason: String) {
        if (tempId != null) chatRepository.updateMessageStatus(tempId, ChatMessage.MessageStatus.FAILED)
        _effect.send(ChatEffect.ShowToast(reason))
    }

    /**
     * Group sends have no optimistic row; the message appears only once the server returns it.
     */
    private fun sendGroupMessage(content: String) {
        val gid = groupId ?: return
        viewModelScope.launch {
            try {
                val response = ApiClient.apiService.sendGroupMessage(
                    mapOf("groupId" to gid, "senderId" to currentUserId, "message" to content, "type" to "text")
                ).await()
                val sent = response.data
                if (response.success && sent != null) {
                    sent.isMine = true
                    sent.status = ChatMessage.MessageStatus.SENT
                    _messages.value = _messages.value + sent
                } else {
                    _effect.send(ChatEffect.ShowToast(response.message ?: "Message not sent"))
                }
            } catch (e: Exception) {
                Log.e(TAG, "Group send failed", e)
                _effect.send(ChatEffect.ShowToast("Message not sent"))
            }
        }
    }

    /** Sends each message's text (or media caption) to the given chats. */
    fun forwardMessages(messages: List<ChatMessage>, toUserIds: List<Int>) {
        // Nothing is sent without a user, messages or targets.
        if (currentUserId == 0 || messages.isEmpty() || toUserIds.isEmpty()) return
        viewModelScope.launch {
            var sentCount = 0
            // Requests go one after another, one per target and message; 2 targets and 3 messages
            // make 6 requests.
            for (target in toUserIds) {
                for (m in messages) {
                    val payload = mutableMapOf<String, Any?>(
                        "senderId" to currentUserId,
                        "receiverId" to target,
                        "receiverType" to "user",
                        "message" to (m.content ?: ""),
                        "type" to (m.type ?: "text"),
                    )
                    // Media references are passed on as existing URLs or paths, so nothing is
                    // uploaded again.
                    m.imageUrl?.let { payload["imageUrl"] = it }
                    m.videoPath?.let { payload["videoPath"] = it }
                    m.voicePath?.let { payload["voicePath"] = it }
                    // The document name goes with its URL and may be null.
                    m.documentUrl?.let { payload["documentUrl"] = it; payload["documentName"] = m.documentName }
                    try {
                        val response = ApiClient.apiService.sendMessage(payload).await()
                        val sent = response.data
                        if (response.success && sent != null) {
                            sent.isMine = true
                            sent.status = ChatMessage.MessageStatus.SENT
                            chatRepository.saveMessage(sent)
                            // Counts successes over all pairs; one success is enough for the
                            // "Forwarded" toast.
                            sentCount++
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "Forward failed", e)
                    }
                }
            }
            _effect.send(ChatEffect.ShowToast(if (sentCount > 0) "Forwarded" else "Could not forward"))
        }
    }

    /** Uploads a local file as an image, video, voice or document message. */
    internal fun sendMediaMessage(file: File, type: String, durationMs: Int? = null) {
        if (currentUserId == 0) return
        // Oversized videos are refused before any row is saved.
        if (type == "video" && file.length() > VelvirexMediaStore.MAX_VIDEO_BYTES) {
            viewModelScope.launch { sendVideoTooLargeToast() }
            return
        }
        val local = ChatMessage("", nowIso(), true).apply {
            senderId = currentUserId
            receiverId = partnerId
            receiverType = partnerType
            status = ChatMessage.MessageStatus.SENDING
            localPath = file.absolutePath
            this.type = type
            // Content holds a text label for the media kind so previews have something to show.
            content = when (type) {
                "image" -> "📷 Photo"
                "video" -> "🎥 Video Message"
                "voice" -> "🎤 Voice Message"
                else -> "📄 Document: ${file.name}"
            }
            if (type == "document") {
                documentName = file.name
                documentSize = VelvirexMediaStore.humanSize(file.length())
            }
            // A known duration is stored as a display label on the optimistic row.
            durationMs?.let { duration = ChatUtils.formatDuration(it) }
        }
        viewModelScope.launch {
            chatRepository.saveMessage(local)
            val tempId = local.id
            try {
                // Only images are compressed, off the main thread; other types upload the original
                // file.
                val upload = if (type == "image") {
                    withContext(Dispatchers.IO) { VelvirexMediaStore.compressImageForUpload(getApplication(), file) }
                } else file
                val mime = when (type) {
                    "image" -> "image/*"
                    "video" -> "video/*"
                    "voice" -> "audio/*"
                    else -> "application/octet-stream"
                }
                val user = MultipartBody.Part.createFormData("userId", currentUserId.toString())
                val receiver = MultipartBody.Part.createFormData("receiverId", partnerId.toString())
                // The form part is named after the type, so the server field matches the chosen
                // endpoint.
                val part = MultipartBody.Part.createFormData(type, upload.name, upload.asRequestBody(mime.toMediaTypeOrNull()))
                val api = ApiClient.apiService
                // Each type has its own endpoint; any type other than image, video or voice uses
                // the document endpoint.
                val response = when (type) {
                    "image" -> api.sendImageMessage(user, receiver, part)
                    "video" -> api.sendVideoMessage(user, receiver, part)
                    "voice" -> api.sendVoiceMessage(user, receiver, part)
                    else -> api.sendDocumentMessage(user, receiver, part)
                }.await()
                val sent = response.data
                if (response.success && sent != null) {
                    if (tempId != null && tempId != sent.id) chatRepository.deleteMessage(tempId)
                    sent.isMine = true
                    sent.status = ChatMessage.MessageStatus.SENT
                    // The server copy keeps the original file's path, so the media stays playable
                    // from the device.
                    sent.localPath = file.absolutePath
                    // If the server sends no duration, the locally measured one is kept.
                    if (sent.duration.isNullOrBlank()) sent.duration = local.duration
                    chatRepository.saveMessage(sent)
                } else {
                    markFailed(tempId, response.message ?: "Upload failed")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Media send failed", e)
                markFailed(tempId, "Upload failed")
            }
        }
    }

    /** Sends the user's position to the support chat as a map link. */
    fun sendLocationToAdmin(lat: Double, lng: Double) {
        // The coordinates become a map link inside an ordinary text message, so all of
        // sendMessage's rules apply.
        sendMessage("📍 My location: https://maps.google.com/?q=$lat,$lng")
    }

    /**
     * Debounces typing: the first call emits "typing", and each call restarts a four-second timer
     * that sends stop; calls at 0, 1 and 2 seconds give one "typing" and a stop at about 6
     * seconds.
     */
    fun sendTypingStatus(isTyping: Boolean) {
        if (currentUserId == 0 || partnerId <= 0) return
        // Any pending automatic stop is cancelled, whether typing continues or stops now.
        typingStopJob?.cancel()
        if (isTyping) {
            if (!typingSent) emitTyping("typing")
            typingSent = true
            typingStopJob = viewModelScope.launch {
                delay(4_000)
                sendTypingStatus(false)
            }
        } else if (typingSent) {
            typingSent = false
            emitTyping("stop_typing")
        }
    }

    private fun emitTyping(event: String) {
        socket.emit(
            event,
            JSONObject().put("senderId", currentUserId).put("receiverId", partnerId).put("receiverType", partnerType),
        )
    }

    // ── Reading ──────────────────────────────────────────────────────────

    /** Reports the partner's messages in the list as read, each once. */
    fun markAsRead(list: List<ChatMessage>) {
        // Group chats and logged-out users never report reads.
        if (currentUserId == 0 || groupId != null) return
        // Keeps only real partner messages with ids that are not yet READ and were not reported
        // earlier.
        val unread = list.filter {
            !it.isMine && !it.isDateHeader && it.id != null && it.senderId == partnerId &&
                it.status != ChatMessage.MessageStatus.READ && it.id !in readReported
        }
        if (unread.isEmpty()) return
        val ids = unread.mapNotNull { it.id }
        // Ids are recorded before the request, so repeated calls during the request do not resend
        // them.
        readReported += ids
        viewModelScope.launch {
            // The unread badge is cleared locally first, whether or not the server call succeeds.
            withContext(Dispatchers.IO) { conversationDao.clearUnreadCount(partnerId) }
            try {
                ApiClient.apiService.markMessagesAsRead(MarkReadRequest(currentUserId, partnerId, ids)).await()
                ids.forEach { chatRepository.updateMessageStatus(it, ChatMessage.MessageStatus.READ) }
            } catch (e: Exception) {
                // On failure the ids are forgotten again, so a later call can retry them.
                readReported -= ids.toSet()
                Log.w(TAG, "mark-read failed", e)
            }
        }
    }

    // ── Reply, copy, react, delete ───────────────────────────────────────

    fun setReplyTo(message: ChatMessage) {
        _replyTo.value = message
    }

    fun clearReplyTo() {
        _replyTo.value = null
    }

    /**
     * Call logs are copied as their display text; other messages as their content, or empty text
     * when there is none.
     */
    fun copyMessageText(message: ChatMessage): String =
        if (message.isCallLog) message.callLogDisplayText() else message.content.orEmpty()

    fun toggleReaction(message: ChatMessage, emoji: String) {
        // Messages without an id cannot be reacted to; the emoji is trimmed before the suspend
        // overload runs.
        val id = message.id ?: return
        viewModelScope.launch { toggleReaction(message, emoji.trim(), id) }
    }

    fun toggleHeartReaction(message: ChatMessage) {
        toggleReaction(message, "❤️")
    }

    fun deleteMessage(message: ChatMessage, forEveryone: Boolean) {
        // Messages without an id are ignored.
        val id = message.id ?: return
        viewModelScope.launch { runDeleteMessage(id, forEveryone) }
    }

    fun retryMessage(message: ChatMessage) {
        // retryMessageNow is the package-level retryMessage imported under another name, so it
        // does not clash with this member.
        viewModelScope.launch { retryMessageNow(message) }
    }

    /** Replaces the stored message with the deleted placeholder (no media, no reactions). */
    internal suspend fun applyDeleteForEveryoneLocal(messageId: Long) {
        // A missing row is left alone; otherwise the row is written back as plain placeholder
        // text, without media, local file or reactions.
        withContext(Dispatchers.IO) {
            val entity = messageDao.getById(messageId) ?: return@withContext
            messageDao.insert(
                entity.copy(
                    content = "This message was deleted", type = "text",
                    imageUrl = null, isImage = false, voicePath = null, isVoice = false,
                    videoPath = null, isVideo = false, documentUrl = null, isDocument = false,
                    localPath = null, reactionsJson = null,
                )
            )
        }
    }

    internal suspend fun applyReactionsLocal(messageId: Long, reactions: List<MessageReaction>) {
        withContext(Dispatchers.IO) {
            val entity = messageDao.getById(messageId)
            if (entity != null) {
                // An empty list is stored as null.
                messageDao.insert(entity.copy(reactionsJson = if (reactions.isEmpty()) null else gson.toJson(reactions)))
            }
        }
        // Group messages are not shown from Room, so the in-memory copy is updated as well.
        if (groupId != null) {
            _messages.value = _messages.value.map { if (it.id == messageId) it.copy(reactions = reactions) else it }
        }
    }

    fun clearChat() {
        viewModelScope.launch {
            try {
                // Any exception here is reported as a server failure.
                chatRepository.clearChat(currentUserId, partnerId)
                _effect.send(ChatEffect.ShowToast("Chat cleared"))
            } catch (e: Exception) {
                _effect.send(ChatEffect.ShowError("Could not clear chat on the server"))
            }
        }
    }

    fun blockUser() {
        viewModelScope.launch {
            // The toast is sent before CloseChat so it is queued first in the channel.
            conversationRepository.blockConversation(partnerId, true)
            _effect.send(ChatEffect.ShowToast("User blocked"))
            _effect.send(ChatEffect.CloseChat)
        }
    }

    /** Files a support ticket against the partner. */
    fun reportUser() {
        // The report is a ticket that names the partner by name and id; either outcome shows a
        // toast.
        viewModelScope.launch {
            try {
                ApiClient.apiService.createTicket(
                    mapOf(
                        "subject" to "Report user",
                        "description" to "Reported from chat with $partnerName (user $partnerId)",
                        "user_id" to currentUserId,
                        "reported_user_id" to partnerId,
                        "category" to "chat_user",
                        "priority" to "medium",
                    )
                ).await()
                _effect.send(ChatEffect.ShowToast("Report sent"))
            } catch (e: Exception) {
                Log.e(TAG, "Report failed", e)
                _effect.send(ChatEffect.ShowToast("Could not send report"))
            }
        }
    }

    // ── Media ────────────────────────────────────────────────────────────

    fun downloadMedia(message: ChatMessage) {
        viewModelScope.launch(Dispatchers.IO) {
            // Checked before the download, because downloadMediaInternal returns false both when
            // the file already exists and when the download fails.
            val alreadySaved = isSavedLocally(message)
            val saved = downloadMediaInternal(message, true)
            // A successful download shows its own toast inside downloadMediaInternal.
            if (!saved) _effect.send(ChatEffect.ShowToast(if (alreadySaved) "Already saved on device" else "Download failed"))
        }
    }

    fun downloadMediaBatch(messages: List<ChatMessage>) {
        viewModelScope.launch(Dispatchers.IO) { runDownloadMediaBatch(messages) }
    }

    /** True when the message's media is already saved at its local path. */
    internal fun isSavedLocally(message: ChatMessage) = !message.localPath.isNullOrBlank() && File(message.localPath!!).exists()

    /** Downloads the message's remote media into the local media folder; true when a file was saved. */
    internal suspend fun downloadMediaInternal(message: ChatMessage, notify: Boolean): Boolean =
        withContext(Dispatchers.IO) {
            // Returns false when the file already exists, so callers must check that case
            // themselves.
            if (isSavedLocally(message)) return@withContext false
            // Picks the remote reference, media kind and server folder by flag; voice files use
            // their own folder.
            val (remote, kind, folder) = when {
                message.isImage -> Triple(message.imageUrl, VelvirexMediaStore.Kind.IMAGE, "uploads/chat/")
                message.isVideo -> Triple(message.videoPath, VelvirexMediaStore.Kind.VIDEO, "uploads/chat/")
                message.isVoice -> Triple(message.voicePath, VelvirexMediaStore.Kind.VOICE, "uploads/voice/")
                message.isDocument -> Triple(message.documentUrl, VelvirexMediaStore.Kind.DOCUMENT, "uploads/chat/")
                else -> return@withContext false
            }
            if (remote.isNullOrBlank()) return@withContext false
            // The relative server path is turned into a full URL; a null result counts as failure.
            val file = VelvirexMediaStore.cacheRemoteToLocal(
                getApplication(), ChatUtils.getFullMediaUrl(remote, folder), kind, message.documentName,
            ) ?: return@withContext false
            // The new path is stored, so isSavedLocally and openMedia find the file next time.
            message.localPath = file.absolutePath
            chatRepository.saveMessage(message)
            if (notify) _effect.send(ChatEffect.ShowToast("Saved to Velvirex media"))
            true
        }

    fun openMedia(message: ChatMessage) {
        viewModelScope.launch {
            // A stale path whose file is gone falls through to the download.
            val local = message.localPath?.let { File(it) }?.takeIf { it.exists() }
            val file = local ?: run {
                // Downloads silently, then reads the localPath that a successful download set on
                // the message.
                downloadMediaInternal(message, false)
                message.localPath?.let { File(it) }?.takeIf { it.exists() }
            }
            if (file == null) {
                _effect.send(ChatEffect.ShowToast("Unable to open file"))
            } else {
                openMediaWith(getApplication(), file, message)
            }
        }
    }

    fun playAudio(message: ChatMessage) {
        // Playback is keyed by message id, so messages without one cannot play.
        val id = message.id ?: return
        // Resolves a local file or the voice URL to something playable; null when neither gives a
        // path.
        val path = VelvirexMediaStore.resolvePlayablePath(message.localPath, message.voicePath, "uploads/voice/")
        if (path == null) {
            // trySend is used because this function does not suspend.
            _effect.trySend(ChatEffect.ShowToast("Unable to play voice"))
            return
        }
        startAudioPlayback(id, path, getApplication(), message)
    }

    fun seekAudio(progress: Float) {
        val mp = mediaPlayer ?: return
        try {
            // Nothing happens while the duration is unknown; a player in a bad state throws and
            // the error is ignored.
            val duration = mp.duration
            if (duration > 0) {
                // Progress is clamped to 0 to 1; at 120000 ms and 0.25 the player seeks to 30000
                // ms.
                mp.seekTo((duration * progress.coerceIn(0f, 1f)).toInt())
                _playbackProgress.value = progress.coerceIn(0f, 1f)
            }
        } catch (_: Exception) {
        }
    }

    internal fun stopAudio() {
        // The timer is stopped first so it cannot read the player while it is being released.
        playbackTimer?.cancel()
        playbackTimer = null
        try {
            // The enhancer is attached to the player's audio session and is released before the
            // player.
            loudness?.release()
        } catch (_: Exception) {
        }
        loudness = null
        // stop and release are wrapped separately, so one failing does not skip the other.
        mediaPlayer?.let { mp ->
            try {
                if (mp.isPlaying) mp.stop()
            } catch (_: Exception) {
            }
            try {
                mp.release()
            } catch (_: Exception) {
            }
        }
        // All playback state returns to idle, so no message shows as playing.
        mediaPlayer = null
        preparingMessageId = null
        _playingMessageId.value = null
        _isAudioPlaying.value = false
        _playbackProgress.value = 0f
        // Audio focus is handed back only if a request was made.
        audioFocusRequest?.let { request ->
            (getApplication<Application>().getSystemService(Context.AUDIO_SERVICE) as? AudioManager)
                ?.abandonAudioFocusRequest(request)
        }
        audioFocusRequest = null
    }

    internal fun requestPlaybackAudioFocus(): Boolean {
        // Without an AudioManager, playback is allowed to go ahead.
        val am = getApplication<Application>().getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return true
        // Asks for temporary focus for speech, so other audio can pause or duck while the note
        // plays.
        val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            .build()
        audioFocusRequest = request
        // Only a granted request returns true; the request is stored either way.
        return am.requestAudioFocus(request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /** Incoming voice notes are often quiet; a small gain is added to them. */
    internal fun attachVoiceLoudnessBoost(mp: MediaPlayer, incoming: Boolean) {
        // Only incoming notes are boosted.
        if (!incoming) return
        try {
            loudness = LoudnessEnhancer(mp.audioSessionId).apply {
                // LoudnessEnhancer takes its gain in millibels, so 600 adds 6 dB.
                setTargetGain(600)
                enabled = true
            }
        } catch (_: Exception) {
            loudness = null
        }
    }

    /**
     * Polls about every 200 ms and writes position divided by duration; at 30000 of 120000 ms the
     * progress is 0.25.
     */
    internal fun startPlaybackTimer() {
        playbackTimer?.cancel()
        playbackTimer = viewModelScope.launch {
            while (true) {
                // The loop ends once stopAudio clears the player, or when a player call throws.
                val mp = mediaPlayer ?: break
                try {
                    val duration = mp.duration
                    if (duration > 0) _playbackProgress.value = mp.currentPosition.toFloat() / duration
                } catch (_: Exception) {
                    break
                }
                delay(200)
            }
        }
    }

    /** "m:ss" or "h:mm:ss" to milliseconds; 0 when it can't be read. */
    internal fun parseDurationLabelMs(label: String?): Long {
        // A part that is not a number makes the whole function return 0, because the return leaves
        // the function from inside map.
        val parts = label?.trim()?.split(":")?.map { it.toLongOrNull() ?: return 0L } ?: return 0L
        return when (parts.size) {
            // "1:05" gives (1 × 60 + 5) × 1000 = 65000.
            2 -> (parts[0] * 60 + parts[1]) * 1000
            // "1:02:03" gives (3600 + 120 + 3) × 1000 = 3723000; any other number of parts gives
            // 0.
            3 -> (parts[0] * 3600 + parts[1] * 60 + parts[2]) * 1000
            else -> 0L
        }
    }

    internal suspend fun updateMessageDuration(message: ChatMessage) {
        val id = message.id ?: return
        withContext(Dispatchers.IO) {
            // Only the duration column is copied into the stored row; a missing row is skipped.
            messageDao.getById(id)?.let { messageDao.insert(it.copy(duration = message.duration)) }
        }
    }

    /** A local voice file that would not play: fetch the server copy and play that. */
    internal suspend fun recoverBrokenVoice(message: ChatMessage) {
        // Fetches the server copy of the voice file off the main thread.
        val file = withContext(Dispatchers.IO) {
            VelvirexMediaStore.cacheVoiceRemoteToLocal(getApplication(), message.voicePath)
        }
        if (file != null) {
            message.localPath = file.absolutePath
            updateLocalPath(message)
            // Playback restarts with the new path; if the fetch fails, nothing happens.
            playAudio(message)
        }
    }

    /**
     * Like recoverBrokenVoice but does not replay; a failed fetch shows a toast instead.
     */
    internal suspend fun recoverFailedVoice(message: ChatMessage) {
        val file = withContext(Dispatchers.IO) {
            VelvirexMediaStore.cacheVoiceRemoteToLocal(getApplication(), message.voicePath)
        }
        if (file != null) {
            message.localPath = file.absolutePath
            updateLocalPath(message)
        } else {
            _effect.send(ChatEffect.ShowToast("Unable to play voice"))
        }
    }

    private suspend fun updateLocalPath(message: ChatMessage) {
        // Only the localPath column is written; messages without an id are skipped.
        val id = message.id ?: return
        withContext(Dispatchers.IO) {
            messageDao.getById(id)?.let { messageDao.insert(it.copy(localPath = message.localPath)) }
        }
    }

    fun startRecording() {
        // A second start while recording is ignored.
        if (_isRecording.value) return
        // Any voice playback is stopped before the microphone is used.
        stopAudio()
        val app = getApplication<Application>()
        val file = VelvirexMediaStore.newFile(app, VelvirexMediaStore.Kind.VOICE, "m4a")
        try {
            @Suppress("DEPRECATION")
            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioSamplingRate(44_100)
                setAudioEncodingBitRate(96_000)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
            // State is set only after start succeeds.
            recordingFile = file
            recordingStartedAt = System.currentTimeMillis()
            _isRecording.value = true
        } catch (e: Exception) {
            Log.e(TAG, "Recording failed", e)
            recorder?.release()
            recorder = null
            // On failure the empty file is removed and the user sees a toast.
            file.delete()
            _effect.trySend(ChatEffect.ShowToast("Unable to record audio"))
        }
    }

    /** Stops the recorder; with send, the note is uploaded (notes under a second are dropped). */
    fun stopRecording(send: Boolean) {
        // Nothing happens when no recording is running.
        val rec = recorder ?: return
        val file = recordingFile
        val elapsed = (System.currentTimeMillis() - recordingStartedAt).toInt()
        // Fields are reset before stopping, so a repeated call returns at once.
        recorder = null
        recordingFile = null
        _isRecording.value = false
        val ok = try {
            // MediaRecorder.stop throws when no valid audio was captured, for example right after
            // start; that counts as a failed recording.
            rec.stop()
            true
        } catch (e: Exception) {
            false
        } finally {
            // The recorder is released whether stop succeeded or not.
            rec.release()
        }
        if (file == null) return
        // A cancelled, failed or under-one-second note is deleted; 800 ms is dropped and 1200 ms
        // is kept.
        if (!send || !ok || elapsed < 1_000) {
            file.delete()
            return
        }
        // Prefers the duration read from the file and falls back to elapsed wall time when the
        // reading is 0 or less.
        sendMediaMessage(file, "voice", ChatUtils.getAudioDuration(file.absolutePath).takeIf { it > 0 } ?: elapsed)
    }

    override fun onCleared() {
        super.onCleared()
        // Another chat that took over the slot is left as it is.
        if (IncomingChatHandler.openChatPartnerId == partnerId) IncomingChatHandler.openChatPartnerId = null
        // The partner's typing indicator is ended if this side had announced typing.
        if (typingSent) emitTyping("stop_typing")
        // Each listener is removed with the same instance passed to on in setupSocket.
        socket.off("new_message", onNewMessage)
        socket.off("message_delivered", onDelivered)
        socket.off("messages_read", onRead)
        socket.off("message_deleted", onDeleted)
        socket.off("message_reactions", onReactions)
        socket.off("typing", onTyping)
        socket.off("stop_typing", onStopTyping)
        socket.off("user_status", onUserStatus)
        // Releases the player, the enhancer and audio focus.
        stopAudio()
        // A recording in progress is stopped and released without being sent; a stop error is
        // ignored.
        recorder?.let {
            try {
                it.stop()
            } catch (_: Exception) {
            }
            it.release()
        }
        recorder = null
    }

    /**
     * Builds the quoted text for a reply: a fixed label for each media kind, the file name for
     * documents, and the text otherwise.
     */
    private fun replyPreview(m: ChatMessage): String = when {
        m.isImage -> "📷 Photo"
        m.isVideo -> "🎥 Video"
        m.isVoice -> "🎤 Voice message"
        m.isDocument -> m.documentName ?: "📄 Document"
        else -> m.content.orEmpty()
    }

    /**
     * Timestamp for optimistic rows: UTC with milliseconds and a literal Z; a new formatter is
     * made per call.
     */
    private fun nowIso(): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date())

    companion object {
        private const val TAG = "ChatViewModel"
    }
}
