/*
 * Renders one conversation from the flows of ChatViewModel and keeps the screen's own UI state
 * (selection, open menu, reply focus, pending dialogs, media viewers) in remembered MutableStates
 * that it hands to the list content and to small callback classes. Data moves one way: view model
 * StateFlows become the header, rows and composer, user actions call view model methods, and
 * one-off effects arrive on the effect flow. Pickers, the camera and permission launchers turn
 * device results into local files, copied off the main thread, that go to sendMediaFromUriLocal.
 * Each dialog at the end shows while its state is non-null or true and resets that state when
 * closed. MessageMenuDialog, ImageGalleryDialog and the attach action classes are the smaller
 * pieces driven by that state.
 */
package com.velvirex.userapp.ui.chat

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.LocationManager
import android.net.Uri
import android.widget.Toast
import android.widget.VideoView
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Forward
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.velvirex.userapp.models.ChatMessage
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.utils.VelvirexMediaStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The reaction row in the message menu offers these emojis left to right, spread evenly, one
 * tappable Text per entry.
 */
private val QuickReactions = listOf("❤️", "👍", "😂", "😮", "😢", "🙏")

/**
 * One conversation: partner header with presence, the messages with replies, reactions and
 * delivery ticks, a message menu (react, reply, copy, forward, save, select, delete) and the
 * composer (text, photos, video, files, voice notes).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatScreen(
    userId: Int,
    userName: String,
    userAvatar: String?,
    orderId: String?,
    userType: String?,
    groupId: String?,
    onBackClick: () -> Unit,
    onUserClick: () -> Unit,
    onChatLinkClick: (String) -> Unit,
    viewModel: ChatViewModel = viewModel(),
) {
    // One context serves toasts, permission checks, the location service and the file copies
    // below.
    val context = LocalContext.current
    // Keyed on userId and groupId only, so a change to orderId, userType or userName alone does
    // not rerun initChat.
    LaunchedEffect(userId, groupId) {
        viewModel.initChat(userId, userName, orderId, userType, groupId)
    }
    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on the view model, so effects are collected once per view model instance and
    // collection stops when the screen leaves composition.
    LaunchedEffect(viewModel) {
        // ShowError runs in a child launch because showSnackbar suspends until the snackbar is
        // gone; without it, later effects would wait behind the visible snackbar.
        viewModel.effect.collect { effect ->
            when (effect) {
                is ChatViewModel.ChatEffect.ShowToast -> Toast.makeText(context, effect.msg, Toast.LENGTH_SHORT).show()
                is ChatViewModel.ChatEffect.ShowError -> launch { snackbarHostState.showSnackbar(effect.message) }
                // CloseChat takes the same path as the back arrow.
                ChatViewModel.ChatEffect.CloseChat -> onBackClick()
            }
        }
    }

    val messagesState = viewModel.messages.collectAsState()
    val messages = messagesState.value
    // Rows are rebuilt only when the messages key changes; the list and auto-scroll use chatRows,
    // while the selection actions filter the raw messages.
    val chatRows = remember(messages) { buildChatRows(messages) }
    val replyTo by viewModel.replyTo.collectAsState()
    val isRecording by viewModel.isRecording.collectAsState()
    val conversations by viewModel.conversations.collectAsState()
    // Presence and playback values are passed on as State objects, so the header and list content
    // read .value where they use it.
    val isTypingState = viewModel.isPartnerTyping.collectAsState()
    val isOnlineState = viewModel.isPartnerOnline.collectAsState()
    val lastSeenState = viewModel.partnerLastSeen.collectAsState()
    val playingMessageId = viewModel.playingMessageId.collectAsState()
    val isAudioPlaying = viewModel.isAudioPlaying.collectAsState()
    val playbackProgress = viewModel.playbackProgress.collectAsState()

    // Ids of messages picked for bulk forward or delete; messages without an id can never be part
    // of it.
    val selectedIds = remember { mutableStateOf<Set<Long>>(emptySet()) }
    val highlightMessageId = remember { mutableStateOf<Long?>(null) }
    val reactionTarget = remember { mutableStateOf<ChatMessage?>(null) }
    val selectedMessageForMenu = remember { mutableStateOf<ChatMessage?>(null) }
    val playingVideo = remember { mutableStateOf<VideoPlayerState?>(null) }
    val imageGallery = remember { mutableStateOf<ImageGalleryState?>(null) }
    // The message awaiting delete confirmation, paired with whether "Delete for everyone" is
    // offered.
    val pendingDelete = remember { mutableStateOf<Pair<ChatMessage, Boolean>?>(null) }
    val messagesToForward = remember { mutableStateOf<List<ChatMessage>?>(null) }
    val inputText = remember { mutableStateOf("") }
    val showMenu = remember { mutableStateOf(false) }
    val confirmBlock = remember { mutableStateOf(false) }
    val confirmClearChat = remember { mutableStateOf(false) }
    val showAttachMenu = remember { mutableStateOf(false) }
    // A counter, not a flag: each increment reruns the focus effect below, even when focus is
    // requested twice in a row.
    val focusComposerTick = remember { mutableIntStateOf(0) }
    val focusRequester = remember { FocusRequester() }
    val listState = rememberLazyListState()
    val chatListScope = rememberCoroutineScope()
    // The selection top bar appears only when ids are selected and the message menu is closed, so
    // an open menu keeps the normal header.
    val selectionMode = selectedIds.value.isNotEmpty() && selectedMessageForMenu.value == null

    // Reruns only when the row count changes and jumps without animation to the last row; with 10
    // rows it scrolls to index 9. An update that keeps the count, such as a status tick, does not
    // scroll.
    LaunchedEffect(chatRows.size) {
        if (chatRows.isNotEmpty()) listState.scrollToItem(chatRows.size - 1)
    }
    // The value 0 at first composition is skipped so opening the chat does not raise the keyboard.
    // requestFocus throws when the requester is not attached, which is the case while the
    // recording row replaces the text field, hence runCatching.
    LaunchedEffect(focusComposerTick.intValue) {
        if (focusComposerTick.intValue > 0) runCatching { focusRequester.requestFocus() }
    }

    // Copies the picked content on the IO dispatcher, then sends the local file from the screen
    // scope. A null copy result only shows a toast and nothing is sent.
    fun sendPicked(uri: Uri, kind: VelvirexMediaStore.Kind, type: String) {
        chatListScope.launch {
            val file = withContext(Dispatchers.IO) { VelvirexMediaStore.copyFromUri(context, uri, kind) }
            if (file != null) viewModel.sendMediaFromUriLocal(file, type)
            else Toast.makeText(context, "Unable to open file", Toast.LENGTH_SHORT).show()
        }
    }
    // Each picked image gets its own coroutine and message; an empty result sends nothing.
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris ->
        uris.forEach { sendPicked(it, VelvirexMediaStore.Kind.IMAGE, "image") }
    }
    // Single pick; a null URI means the picker was cancelled.
    val videoPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let { sendPicked(it, VelvirexMediaStore.Kind.VIDEO, "video") }
    }
    // Any content type is accepted here and sent with the "document" type.
    val filePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { sendPicked(it, VelvirexMediaStore.Kind.DOCUMENT, "document") }
    }
    // TakePicturePreview returns a small in-memory bitmap or null on cancel. It is written as JPEG
    // at quality 90 into a new local file on IO, and that file is then sent as an image.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) chatListScope.launch {
            val file = withContext(Dispatchers.IO) {
                VelvirexMediaStore.newFile(context, VelvirexMediaStore.Kind.IMAGE, "jpg").also { f ->
                    f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                }
            }
            viewModel.sendMediaFromUriLocal(file, "image")
        }
    }
    // After a grant the same camera action as the button runs; a denial does nothing.
    val cameraPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) CameraClick(cameraLauncher)()
    }
    // Recording starts only after a grant; a denial leaves the composer unchanged.
    val recordPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) viewModel.startRecording()
    }
    // The support chat (as PartnerHeaderContent tells it) can be sent the user's position.
    val isSupport = userId == 0 || userName.contains("Support", ignoreCase = true)
    val locationPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission(), ChatScreenLocationPermissionLauncher)
    // Holds the call type across the permission request, because the permission result callback
    // receives only the grant map.
    val pendingCallType = remember { mutableStateOf("") }
    // The call starts only if every requested permission was granted; one denial drops it
    // silently.
    val callPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
        if (results.values.all { it }) startOutgoingCall(viewModel, userAvatar.orEmpty(), context, pendingCallType.value)
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        topBar = {
            if (selectionMode) {
                // Selection bar. Forward opens the forward dialog with the selected messages that
                // are still in the list and clears the selection either way. Delete clears the
                // selection first, then deletes each picked message for this user only, never for
                // everyone.
                TopAppBar(
                    title = { Text("${selectedIds.value.size} selected") },
                    navigationIcon = { ClearSelectionIconButton(selectedIds)() },
                    actions = {
                        IconButton(onClick = {
                            val picked = messages.filter { it.id != null && it.id in selectedIds.value }
                            if (picked.isNotEmpty()) messagesToForward.value = picked
                            selectedIds.value = emptySet()
                        }) { Icon(Icons.Default.Forward, contentDescription = "Forward") }
                        IconButton(onClick = {
                            val picked = messages.filter { it.id != null && it.id in selectedIds.value }
                            selectedIds.value = emptySet()
                            picked.forEach { viewModel.deleteMessage(it, false) }
                        }) { Icon(Icons.Default.Delete, contentDescription = "Delete") }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White),
                )
            } else {
                // PartnerHeaderContent is built from the presence states and then invoked as a
                // composable lambda.
                TopAppBar(
                    title = {
                        PartnerHeaderContent(
                            partnerId = userId,
                            displayPartnerName = userName,
                            partnerImage = userAvatar.orEmpty(),
                            onPartnerClick = onUserClick,
                            isTypingState = isTypingState,
                            isOnlineState = isOnlineState,
                            partnerLastSeenState = lastSeenState,
                        )()
                    },
                    navigationIcon = {
                        IconButton(onClick = onBackClick) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                        }
                    },
                    actions = {
                        ChatTopBarActions(viewModel, userAvatar.orEmpty(), callPermissionLauncher, context, pendingCallType, showMenu, confirmBlock, confirmClearChat)
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White),
                )
            }
        },
        containerColor = Color.White,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).imePadding()) {
            // weight(1f) gives the list all height left after the reply bar and composer, keeping
            // the composer pinned at the bottom above the keyboard.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                // The placeholder sits under the list in the same Box; the LazyColumn stays
                // composed even when there are no rows.
                if (messages.isEmpty()) {
                    Text(
                        "No messages yet. Say hello!",
                        modifier = Modifier.align(Alignment.Center),
                        color = Color(0xFF9CA3AF),
                    )
                }
                LazyColumn(
                    state = listState,
                    modifier = Modifier.fillMaxSize(),
                    content = LazyChatListContent(
                        chatRows = chatRows,
                        selectionMode = selectionMode,
                        onOpenUrl = onChatLinkClick,
                        selectedIds = selectedIds,
                        highlightMessageId = highlightMessageId,
                        reactionTarget = reactionTarget,
                        selectedMessageForMenu = selectedMessageForMenu,
                        viewModel = viewModel,
                        context = context,
                        chatListScope = chatListScope,
                        listState = listState,
                        playingMessageId = playingMessageId,
                        isAudioPlaying = isAudioPlaying,
                        playbackProgress = playbackProgress,
                        playingVideo = playingVideo,
                        imageGallery = imageGallery,
                    ),
                )
            }
            // The reply bar shows only while the view model holds a reply target.
            replyTo?.let { reply ->
                Row(
                    Modifier.fillMaxWidth().background(Color(0xFFF9FAFB)).padding(start = 16.dp, top = 6.dp, bottom = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The stripe's height follows the text column but never goes below 32dp.
                    Box(Modifier.width(3.dp).heightIn(min = 32.dp).background(primaryOrange))
                    Spacer(Modifier.width(8.dp))
                    Column(Modifier.weight(1f)) {
                        // Own messages read "yourself"; every other message shows the partner name
                        // passed to this screen.
                        Text(
                            "Replying to ${if (reply.isMine) "yourself" else userName}",
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = primaryOrange,
                        )
                        // Media messages without copyable text fall back to their type string, or
                        // to an empty line when the type is null.
                        Text(
                            viewModel.copyMessageText(reply).ifBlank { reply.type ?: "" },
                            fontSize = 13.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            color = Color(0xFF4B5563),
                        )
                    }
                    // Clearing goes through the view model, so replyTo emits null and this bar
                    // leaves composition.
                    IconButton(onClick = ClearReplyToClick(viewModel)) {
                        Icon(Icons.Default.Close, contentDescription = "Cancel reply")
                    }
                }
            }
            HorizontalDivider(color = Color(0xFFF3F4F6))
            // While recording, this row replaces the whole composer, so the text field and its
            // focus requester are not composed.
            if (isRecording) {
                Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Mic, contentDescription = null, tint = Color(0xFFDC2626))
                    Spacer(Modifier.width(8.dp))
                    Text("Recording…", modifier = Modifier.weight(1f))
                    // false discards the recording; true on the next button sends it.
                    TextButton(onClick = { viewModel.stopRecording(false) }) { Text("Cancel") }
                    TextButton(onClick = { viewModel.stopRecording(true) }) { Text("Send", color = primaryOrange) }
                }
            } else {
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    IconButton(onClick = ShowAttachMenuClick(showAttachMenu)) {
                        Icon(Icons.Default.AttachFile, contentDescription = "Attach", tint = Color(0xFF6B7280))
                    }
                    // With the camera permission already granted the preview capture opens at
                    // once; otherwise the permission result callback opens it.
                    IconButton(onClick = {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            CameraClick(cameraLauncher)()
                        } else {
                            cameraPermission.launch(Manifest.permission.CAMERA)
                        }
                    }) {
                        Icon(Icons.Default.PhotoCamera, contentDescription = "Camera", tint = Color(0xFF6B7280))
                    }
                    // The location button exists only for the chat flagged as support above.
                    if (isSupport) {
                        IconButton(onClick = {
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                // Uses the most recent last known fix among enabled providers,
                                // picked by its time; with no provider or no cached fix the lambda
                                // receives null.
                                val lm = context.applicationContext.getSystemService(LocationManager::class.java)
                                RequestLocationAndSendLambda(viewModel)(lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time })
                            } else {
                                locationPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                            }
                        }) {
                            Icon(Icons.Default.LocationOn, contentDescription = "Send location", tint = Color(0xFF6B7280))
                        }
                    }
                    // The field grows up to five lines, then scrolls inside.
                    OutlinedTextField(
                        value = inputText.value,
                        onValueChange = InputTextChangedCallback(viewModel, inputText),
                        placeholder = { Text("Message") },
                        modifier = Modifier.weight(1f).focusRequester(focusRequester),
                        shape = RoundedCornerShape(24.dp),
                        maxLines = 5,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = primaryOrange,
                            unfocusedBorderColor = Color(0xFFE5E7EB),
                        ),
                    )
                    // Whitespace-only text counts as empty, so the mic button shows instead of
                    // Send.
                    if (inputText.value.isNotBlank()) {
                        IconButton(onClick = SendMessageClick(viewModel, inputText)) {
                            Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Send", tint = primaryOrange)
                        }
                    } else {
                        // Same check-then-request pattern as the camera: recording starts directly
                        // when permission exists, otherwise after the grant.
                        IconButton(onClick = {
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                                viewModel.startRecording()
                            } else {
                                recordPermission.launch(Manifest.permission.RECORD_AUDIO)
                            }
                        }) {
                            Icon(Icons.Default.Mic, contentDescription = "Record voice message", tint = Color(0xFF6B7280))
                        }
                    }
                }
            }
        }
    }

    // Dismissing the sheet by swipe or outside tap resets the same flag that the attach actions
    // reset.
    if (showAttachMenu.value) {
        ModalBottomSheet(onDismissRequest = { showAttachMenu.value = false }) {
            AttachMenuContent(imagePicker, showAttachMenu, videoPicker, filePicker).invoke(this)
        }
    }

    // The reaction handler captures reactionTarget when this composes, so closeMenu clearing it
    // before onReact still reacts to the right message. Delete for everyone needs an own message
    // that is neither FAILED nor SENDING and not already the deleted placeholder: a sent own
    // message qualifies, a failed one gets only "Delete for me".
    selectedMessageForMenu.value?.let { menuMessage ->
        MessageMenuDialog(
            message = menuMessage,
            onDismiss = {
                selectedMessageForMenu.value = null
                reactionTarget.value = null
                selectedIds.value = emptySet()
            },
            onReact = reactionTarget.value?.let { target ->
                ReactionEmojiSelected(viewModel, target, selectedIds, reactionTarget)
            },
            onReply = ReplyFromMenu(viewModel, menuMessage, imageGallery, playingVideo, focusComposerTick),
            onCopy = { CopyMessageText(viewModel, context)(menuMessage) },
            onForward = { ForwardMessage(imageGallery, messagesToForward)(menuMessage) },
            onDownload = { DownloadMessageMedia(viewModel)(menuMessage) },
            onSelect = {
                menuMessage.id?.let { selectedIds.value = setOf(it) }
            },
            onDelete = {
                val canEveryone = menuMessage.isMine && menuMessage.status != ChatMessage.MessageStatus.FAILED &&
                    menuMessage.status != ChatMessage.MessageStatus.SENDING &&
                    menuMessage.content != "This message was deleted"
                DeleteMessageRequest(imageGallery, pendingDelete)(menuMessage, canEveryone)
            },
            closeMenu = {
                selectedMessageForMenu.value = null
                reactionTarget.value = null
            },
            clearSelection = { selectedIds.value = emptySet() },
        )
    }

    // The delete choices are buttons in the text slot; the confirm slot is left empty on purpose
    // of layout, and dismissing deletes nothing.
    pendingDelete.value?.let { (msg, canEveryone) ->
        AlertDialog(
            onDismissRequest = { pendingDelete.value = null },
            title = { Text("Delete message?") },
            text = {
                Column {
                    TextButton(onClick = {
                        pendingDelete.value = null
                        viewModel.deleteMessage(msg, false)
                    }) { Text("Delete for me") }
                    // Without canEveryone only the local delete is offered.
                    if (canEveryone) {
                        TextButton(onClick = {
                            pendingDelete.value = null
                            viewModel.deleteMessage(msg, true)
                        }) { Text("Delete for everyone", color = Color(0xFFDC2626)) }
                    }
                }
            },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { pendingDelete.value = null }) { Text("Cancel") } },
        )
    }

    // The forward list shows the view model's conversations; one tap forwards every message in
    // toForward to that single conversation.
    messagesToForward.value?.let { toForward ->
        Dialog(onDismissRequest = { messagesToForward.value = null }) {
            Surface(shape = RoundedCornerShape(16.dp), color = Color.White) {
                Column(Modifier.padding(16.dp)) {
                    Text("Forward to", fontWeight = FontWeight.Bold, fontSize = 18.sp)
                    if (conversations.isEmpty()) {
                        Text("No chats yet", color = Color(0xFF6B7280), modifier = Modifier.padding(vertical = 12.dp))
                    }
                    LazyColumn(
                        modifier = Modifier.heightIn(max = 420.dp),
                        content = ForwardConversationsContent(conversations) { targetId ->
                            messagesToForward.value = null
                            // State is cleared before forwarding so the dialog closes at once
                            // regardless of how the send goes.
                            viewModel.forwardMessages(toForward, listOf(targetId))
                        },
                    )
                    TextButton(onClick = { messagesToForward.value = null }, modifier = Modifier.align(Alignment.End)) {
                        Text("Cancel")
                    }
                }
            }
        }
    }

    // Blocking happens only from the confirm button; the flag is reset before the call.
    if (confirmBlock.value) {
        AlertDialog(
            onDismissRequest = { confirmBlock.value = false },
            title = { Text("Block $userName?") },
            text = { Text("Blocked contacts can't message you. You can unblock them from the chat list.") },
            confirmButton = {
                TextButton(onClick = {
                    confirmBlock.value = false
                    viewModel.blockUser()
                }) { Text("Block", color = Color(0xFFDC2626)) }
            },
            dismissButton = { TextButton(onClick = { confirmBlock.value = false }) { Text("Cancel") } },
        )
    }

    // Dismissal and Cancel only reset the flag; ClearChatButtonContent handles the confirm.
    if (confirmClearChat.value) {
        AlertDialog(
            onDismissRequest = { confirmClearChat.value = false },
            title = { Text("Clear this chat?") },
            text = { Text("All messages in this chat will be removed.") },
            confirmButton = { ClearChatButtonContent(viewModel, confirmClearChat).invoke { Text("Clear", color = Color(0xFFDC2626)) } },
            dismissButton = { TextButton(onClick = { confirmClearChat.value = false }) { Text("Cancel") } },
        )
    }

    // Reply from the gallery goes through ReplyToMessage, which also receives the gallery state
    // and the focus counter.
    imageGallery.value?.let { gallery ->
        ImageGalleryDialog(gallery, onDismiss = ClearImageGallery(imageGallery), onReply = ReplyToMessage(viewModel, imageGallery, focusComposerTick))
    }

    // Every player state is keyed on the video, so opening another video starts from zero
    // duration, paused, at position zero with no view.
    playingVideo.value?.let { video ->
        val videoDurationMs = remember(video) { mutableStateOf(0) }
        val videoPlaying = remember(video) { mutableStateOf(false) }
        val videoPositionMs = remember(video) { mutableStateOf(0) }
        // Filled in by the view factory so the play button can reach the VideoView.
        val videoViewRef = remember(video) { mutableStateOf<VideoView?>(null) }
        Dialog(onDismissRequest = ClearPlayingVideo(playingVideo), properties = DialogProperties(usePlatformDefaultWidth = false)) {
            Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
                // The factory runs when the AndroidView is first created; the same close callback
                // is given to it as to the close button and dialog dismissal.
                AndroidView(
                    factory = VideoPlayerViewFactory(video.url, videoDurationMs, videoPlaying, videoPositionMs, ClearPlayingVideo(playingVideo), videoViewRef),
                    modifier = Modifier.fillMaxWidth(),
                )
                IconButton(onClick = ClearPlayingVideo(playingVideo), modifier = Modifier.align(Alignment.TopEnd).padding(8.dp)) {
                    Icon(Icons.Default.Close, contentDescription = "Close", tint = Color.White)
                }
                // The icon follows videoPlaying: Pause while playing, PlayArrow otherwise.
                IconButton(onClick = VideoPlayToggle(videoViewRef, videoPlaying), modifier = Modifier.align(Alignment.BottomCenter).padding(24.dp)) {
                    Icon(if (videoPlaying.value) Icons.Default.Pause else Icons.Default.PlayArrow, contentDescription = if (videoPlaying.value) "Pause" else "Play", tint = Color.White)
                }
            }
        }
    }
}

/**
 * Action menu for one message. Every row first closes the menu; Reply, Copy, Forward, Save and
 * Delete also clear the selection before running their action.
 */
@Composable
private fun MessageMenuDialog(
    message: ChatMessage,
    onDismiss: () -> Unit,
    onReact: ((String) -> Unit)?,
    onReply: () -> Unit,
    onCopy: () -> Unit,
    onForward: () -> Unit,
    onDownload: () -> Unit,
    onSelect: () -> Unit,
    onDelete: () -> Unit,
    closeMenu: () -> Unit,
    clearSelection: () -> Unit,
) {
    // A deleted message is recognised only by this exact placeholder content; for it only Select
    // and Delete remain.
    val deleted = message.content == "This message was deleted"
    // Media messages get Save instead of Copy; text messages get Copy instead of Save.
    val hasMedia = message.isImage || message.isVideo || message.isVoice || message.isDocument
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(16.dp), color = Color.White) {
            Column(Modifier.padding(vertical = 8.dp)) {
                // The reaction row shows only when the caller passed a handler, which ChatScreen
                // does only while a reaction target is set.
                if (onReact != null && !deleted) {
                    Row(
                        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                    ) {
                        QuickReactions.forEach { emoji ->
                            Text(
                                emoji,
                                fontSize = 24.sp,
                                modifier = Modifier.clickable {
                                    // The menu is closed before the reaction is sent.
                                    closeMenu()
                                    onReact(emoji)
                                }.padding(4.dp),
                            )
                        }
                    }
                    HorizontalDivider(color = Color(0xFFF3F4F6))
                }
                if (!deleted) {
                    MenuRow("Reply", Icons.AutoMirrored.Filled.Reply) { closeMenu(); clearSelection(); onReply() }
                    // Copy is hidden for images, videos, voice notes and documents.
                    if (!hasMedia) MenuRow("Copy", Icons.Default.ContentCopy) { closeMenu(); clearSelection(); onCopy() }
                    MenuRow("Forward", Icons.Default.Forward) { closeMenu(); clearSelection(); onForward() }
                    // Save is shown only when the message has media.
                    if (hasMedia) MenuRow("Save", Icons.Default.Download) { closeMenu(); clearSelection(); onDownload() }
                }
                // clearSelection is not called here, so the one-item selection set by onSelect
                // stays and turns the top bar into selection mode.
                MenuRow("Select", Icons.Default.CheckCircle) { closeMenu(); onSelect() }
                // Delete is shown for every message, including deleted ones; the caller decides
                // which delete options to offer.
                MenuRow("Delete", Icons.Default.Delete) { closeMenu(); clearSelection(); onDelete() }
            }
        }
    }
}

/**
 * The whole row is the click target; the icon is decorative and has no content description.
 */
@Composable
private fun MenuRow(label: String, icon: androidx.compose.ui.graphics.vector.ImageVector, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(label) },
        leadingContent = { Icon(icon, contentDescription = null) },
        modifier = Modifier.clickable(onClick = onClick),
    )
}

/**
 * Full-screen photo viewer over the gallery's messages, starting at the given index and stepping
 * with Previous and Next.
 */
@Composable
private fun ImageGalleryDialog(gallery: ImageGalleryState, onDismiss: () -> Unit, onReply: (ChatMessage) -> Unit) {
    // The start index is clamped into the list range and reset when the gallery changes. With 3
    // photos and startIndex 5 it becomes 2; with an empty list the range is 0..0.
    val index = remember(gallery) { mutableIntStateOf(gallery.startIndex.coerceIn(0, (gallery.messages.size - 1).coerceAtLeast(0))) }
    // With no photo at the index, as for an empty gallery, nothing is shown and the dialog never
    // opens.
    val current = gallery.messages.getOrNull(index.intValue) ?: return
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            // The image model comes from resolvePlayablePath given the local copy, the remote URL
            // and the chat upload prefix.
            AsyncImage(
                model = VelvirexMediaStore.resolvePlayablePath(current.localPath, current.imageUrl, "uploads/chat/"),
                contentDescription = "Photo",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
            Row(Modifier.fillMaxWidth().align(Alignment.TopCenter).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onDismiss) { Icon(Icons.Default.Close, contentDescription = "Close", tint = Color.White) }
                // The counter is one-based: index 0 of 3 reads "1 / 3".
                Text("${index.intValue + 1} / ${gallery.messages.size}", color = Color.White, modifier = Modifier.weight(1f))
                IconButton(onClick = { onReply(current) }) {
                    Icon(Icons.AutoMirrored.Filled.Reply, contentDescription = "Reply", tint = Color.White)
                }
            }
            Row(Modifier.fillMaxWidth().align(Alignment.BottomCenter).padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                // Previous is disabled on the first photo, and the guard keeps the index from
                // dropping below zero.
                TextButton(onClick = { if (index.intValue > 0) index.intValue-- }, enabled = index.intValue > 0) { Text("Previous", color = Color.White) }
                // Next is disabled on the last photo, so the index never passes size minus one.
                TextButton(
                    onClick = { if (index.intValue < gallery.messages.size - 1) index.intValue++ },
                    enabled = index.intValue < gallery.messages.size - 1,
                ) { Text("Next", color = Color.White) }
            }
        }
    }
}

/** Attach menu: pick photos. */
internal class ImageAttachAction(
    private val imagePicker: ManagedActivityResultLauncher<PickVisualMediaRequest, List<Uri>>,
    private val showAttachMenu: MutableState<Boolean>,
) : () -> Unit {
    /**
     * The sheet flag is reset before the picker launches, so the bottom sheet is gone when the
     * picker returns.
     */
    override fun invoke() {
        showAttachMenu.value = false
        // The picker is limited to images and may return several, each sent as its own message by
        // the launcher's callback.
        imagePicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}

/** Attach menu: pick one video. */
internal class VideoAttachAction(
    private val videoPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val showAttachMenu: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Same order as the image action: close the sheet, then launch.
     */
    override fun invoke() {
        showAttachMenu.value = false
        // The picker is limited to videos and returns at most one.
        videoPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly))
    }
}

/** Attach menu: pick any file. */
internal class FileAttachAction(
    private val filePicker: ManagedActivityResultLauncher<String, Uri?>,
    private val showAttachMenu: MutableState<Boolean>,
) : () -> Unit {
    /**
     * The sheet is closed first, as in the other attach actions.
     */
    override fun invoke() {
        showAttachMenu.value = false
        // The wildcard MIME type lets the user pick any kind of file.
        filePicker.launch("*/*")
    }
}
