/*
 * Renders a chat screen for an assistant. AiAssistantScreen collects the view model's state and
 * shows one of three bodies: the voice-mode view, the welcome view with suggestion chips, or a
 * scrolling list of message bubbles. The draft text lives in local composition state and is
 * cleared just before it is handed to viewModel.send. The mic icon checks RECORD_AUDIO permission
 * on each tap and either starts voice mode or requests the permission, whose result callback
 * starts voice mode when granted. Action cards inside bubbles call back into dispatchAction, which
 * forwards a non-blank navigate_to to onNavigateToService.
 */
package com.velvirex.userapp.ui.home

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.SuggestionChipDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.R
import com.velvirex.userapp.models.AiChatAction
import com.velvirex.userapp.ui.components.AiOrb
import com.velvirex.userapp.ui.components.MatchPageStatusBar

/**
 * Palette shared by every composable below; the two internal colors can also be used by other
 * files in the module, while the private ones stay in this file.
 */
private val aiBgDark = Color(0xFF0B1215)
private val aiSurfaceDark = Color(0xFF1A2226)
internal val aiTextWhite = Color(0xFFF8FAFC)
internal val aiTextDim = Color(0xFF94A3B8)
private val aiGlowGreen = Color(0xFFF95C00)

@Composable
fun AiAssistantScreen(
    onBackClick: () -> Unit,
    onNavigateToService: (String) -> Unit = {},
    viewModel: AiAssistantViewModel = viewModel(),
) {
    // Each emission of the view model's state flow recomposes the screen, and everything below
    // reads from this one snapshot.
    val state by viewModel.state.collectAsState()
    // The draft is held with plain remember, not in the view model, so it survives recomposition
    // but is lost when the screen leaves composition or the activity is recreated.
    var message by remember { mutableStateOf("") }
    val listState = rememberLazyListState()
    val context = LocalContext.current

    // Forwards an action's navigation target, if it has one.
    fun dispatchAction(action: AiChatAction) {
        // A null or blank target does nothing, so an empty navigate_to makes a tap a no-op; the
        // action's type is not consulted here.
        action.navigate_to?.takeIf { it.isNotBlank() }?.let { onNavigateToService(it) }
    }

    // The launcher has to be registered during composition, before any click can launch it; on
    // denial the callback does nothing and the screen stays in text mode.
    val micPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) viewModel.startVoiceMode(context)
    }

    // Keyed on the message count and the thinking flag, so it reruns when a message is appended or
    // thinking starts or stops, and scrolls to the newest item; with one message, lastIndex is 0.
    LaunchedEffect(state.messages.size, state.isThinking) {
        if (state.messages.isNotEmpty()) {
            listState.animateScrollToItem(state.messages.lastIndex.coerceAtLeast(0))
        }
    }

    MatchPageStatusBar(aiBgDark, false)

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = aiBgDark,
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Back is overloaded: in voice mode it only leaves voice mode and keeps the screen
                // open, and otherwise it calls onBackClick.
                IconButton(
                    onClick = {
                        if (state.isVoiceMode) viewModel.exitVoiceMode() else onBackClick()
                    },
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(aiSurfaceDark),
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_arrow_back),
                        contentDescription = "Back",
                        tint = aiTextWhite,
                        modifier = Modifier.size(20.dp),
                    )
                }
                Text(
                    text = "AI Assistant",
                    color = aiTextWhite,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.weight(1f),
                )
                // A 40dp spacer mirrors the 40dp back button, so the weighted title is centred
                // across the whole row rather than in the space to the right of the button.
                Spacer(modifier = Modifier.width(40.dp))
            }
        },
        bottomBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .navigationBarsPadding()
                    .imePadding(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A 28dp corner radius is half the 56dp height, which gives the input fully
                // rounded ends.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(56.dp)
                        .clip(RoundedCornerShape(28.dp))
                        .background(aiSurfaceDark)
                        .padding(horizontal = 20.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The placeholder is emitted only while the draft is empty; innerTextField
                        // must still be called in every case or the field would not draw or take
                        // input.
                        BasicTextField(
                            value = message,
                            onValueChange = { message = it },
                            modifier = Modifier.weight(1f),
                            textStyle = TextStyle(color = aiTextWhite, fontSize = 16.sp),
                            decorationBox = { innerTextField ->
                                if (message.isEmpty()) {
                                    Text(
                                        "Ask anything...",
                                        color = aiTextDim,
                                        fontSize = 16.sp,
                                    )
                                }
                                innerTextField()
                            },
                        )
                        // The tint follows isVoiceMode, so it changes while voice mode is active.
                        Icon(
                            painter = painterResource(R.drawable.ic_mic),
                            contentDescription = null,
                            tint = if (state.isVoiceMode) aiGlowGreen else aiTextDim,
                            modifier = Modifier
                                .size(24.dp)
                                .clickable {
                                    // Permission is checked on every tap rather than once, because
                                    // the user can revoke it between taps.
                                    val hasPermission = ContextCompat.checkSelfPermission(
                                        context, Manifest.permission.RECORD_AUDIO,
                                    ) == PackageManager.PERMISSION_GRANTED
                                    // Because the permission is already held, voice mode starts at
                                    // once and the launcher callback is skipped.
                                    if (hasPermission) {
                                        viewModel.startVoiceMode(context)
                                    } else {
                                        micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                                    }
                                },
                        )
                    }
                }
                Spacer(modifier = Modifier.width(12.dp))
                // The button is disabled while a reply is pending or while the draft is blank, so
                // "   " cannot be sent; its background colour also switches on the thinking flag.
                Box(
                    modifier = Modifier
                        .size(56.dp)
                        .clip(CircleShape)
                        .background(if (state.isThinking) aiTextDim else aiGlowGreen)
                        .clickable(
                            enabled = !state.isThinking && message.isNotBlank(),
                        ) {
                            // The draft is copied before it is cleared: message is a state
                            // delegate, so reading it after the reset would pass "" to send.
                            val text = message
                            message = ""
                            viewModel.send(text)
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    // A spinner replaces the send icon for as long as isThinking is true.
                    if (state.isThinking) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(22.dp),
                            color = aiBgDark,
                            strokeWidth = 2.dp,
                        )
                    } else {
                        Icon(
                            painter = painterResource(R.drawable.ic_send),
                            contentDescription = null,
                            tint = aiBgDark,
                            modifier = Modifier.size(24.dp),
                        )
                    }
                }
            }
        },
    ) { padding ->
        if (state.isVoiceMode) {
            // Voice mode is checked first, so it wins over the welcome view and the list whenever
            // isVoiceMode is set, whatever showWelcome holds.
            AiVoiceModeContent(
                padding = padding,
                state = state,
                onClose = viewModel::exitVoiceMode,
            )
        } else if (state.showWelcome) {
            // A chip sends its label text straight to the view model, as if typed; the draft field
            // is left untouched, and no isThinking check is applied on this path.
            AiWelcomeContent(
                padding = padding,
                agentId = state.agentId,
                onSuggestion = { viewModel.send(it) },
            )
        } else {
            // This list shares listState with the scroll effect above, which moves it to the
            // newest message.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                state = listState,
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Each bubble gets an action callback that goes through dispatchAction, so card
                // taps end up in onNavigateToService.
                items(state.messages) { msg ->
                    AiChatBubble(
                        msg = msg,
                        onAction = { action ->
                            dispatchAction(action)
                        },
                    )
                }
            }
        }
    }
}

/**
 * Voice mode view, built from state alone: the orb, voiceStatus, the live speechPreview, and the
 * latest reply when it came from the assistant. Close goes to the onClose callback.
 */
@Composable
fun AiVoiceModeContent(
    padding: PaddingValues,
    state: AiAssistantUiState,
    onClose: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        AiOrb(modifier = Modifier.size(200.dp))
        Spacer(Modifier.height(48.dp))
        Text(
            state.voiceStatus,
            color = aiTextDim,
            fontSize = 18.sp,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(24.dp))
        Text(
            state.speechPreview,
            color = aiTextWhite,
            fontSize = 22.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
        // The last message is shown only when it is the assistant's; right after the user speaks,
        // this line stays hidden until a reply is appended.
        if (state.messages.isNotEmpty() && state.messages.last().isUser.not()) {
            Spacer(Modifier.height(16.dp))
            Text(
                state.messages.last().text,
                color = aiGlowGreen,
                fontSize = 18.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // The weighted spacer takes all the leftover height, so the Close button sits at the
        // bottom even though the column is centred vertically.
        Spacer(Modifier.weight(1f))
        TextButton(onClick = onClose) {
            Text("Close", color = aiTextDim, fontSize = 16.sp)
        }
    }
}

/**
 * FlowRow requires the experimental layout opt-in.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AiWelcomeContent(
    padding: PaddingValues,
    agentId: String = "services",
    onSuggestion: (String) -> Unit = {},
) {
    // The chips wrap onto as many rows as the width needs, with 8dp gaps both horizontally and
    // vertically.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.height(40.dp))
        Text("Hi!", color = aiTextWhite, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        Text(
            text = "How can I help you?",
            modifier = Modifier.padding(top = 8.dp),
            color = aiTextWhite,
            fontSize = 24.sp,
        )
        Spacer(modifier = Modifier.height(32.dp))
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each pair holds a label and a drawable; the label string is also the exact text sent
            // to the assistant, so editing a label changes the query.
            val businessOptions = listOf(
                "Open Hishab" to R.drawable.ic_hishab,
                "How to track credit" to R.drawable.ic_hishab,
                "দেনা পাওনা হিসাব" to R.drawable.ic_hishab,
                "Book a ride" to R.drawable.ic_ride,
            )
            val consumerOptions = listOf(
                "লন্ড্রি বুক করো" to R.drawable.ic_laundry,
                "রিচার্জ করতে চাই" to R.drawable.ic_top_up,
                "Open Hishab" to R.drawable.ic_hishab,
                "Book a ride" to R.drawable.ic_ride,
                "Send a parcel" to R.drawable.ic_courier,
            )
            // Only the exact value "business" picks the business list; the default "services" and
            // any other value fall through to the consumer list.
            val options = if (agentId == "business") businessOptions else consumerOptions
            options.forEach { (text, icon) ->
                SuggestionChip(
                    onClick = { onSuggestion(text) },
                    label = { Text(text, color = aiTextWhite) },
                    icon = {
                        Icon(
                            painter = painterResource(icon),
                            contentDescription = null,
                            tint = aiTextWhite,
                            modifier = Modifier.size(18.dp),
                        )
                    },
                    colors = SuggestionChipDefaults.suggestionChipColors(
                        containerColor = aiSurfaceDark,
                    ),
                    shape = RoundedCornerShape(16.dp),
                    border = null,
                )
            }
        }
    }
}

/**
 * Draws one message with its action cards. User messages align to the end and assistant messages
 * to the start, each with a different background and text colour.
 */
@Composable
fun AiChatBubble(
    msg: AiUiMessage,
    onAction: (AiChatAction) -> Unit = {},
) {
    val horizontal = if (msg.isUser) Alignment.End else Alignment.Start
    val bubbleBg = if (msg.isUser) aiGlowGreen else aiSurfaceDark
    val textColor = if (msg.isUser) Color.Black else aiTextWhite

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = horizontal,
    ) {
        // The bottom corner on the sender's side is squared to 4dp: bottomEnd for the user and
        // bottomStart for the assistant.
        Surface(
            shape = RoundedCornerShape(
                topStart = 16.dp,
                topEnd = 16.dp,
                bottomEnd = if (msg.isUser) 4.dp else 16.dp,
                bottomStart = if (msg.isUser) 16.dp else 4.dp,
            ),
            color = bubbleBg,
        ) {
            Column(
                modifier = Modifier.padding(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(msg.text, color = textColor, fontSize = 15.sp)
                // The source caption appears only under assistant messages whose source is
                // non-blank and does not start with "offline", so "offline-cache" is hidden while
                // "api" is shown; the !! cannot throw here because isNullOrBlank has already ruled
                // out null.
                if (!msg.isUser && !msg.source.isNullOrBlank() && !msg.source!!.startsWith("offline")) {
                    Text(
                        msg.source!!,
                        color = aiTextDim,
                        fontSize = 11.sp,
                        modifier = Modifier.padding(top = 6.dp),
                    )
                }
            }
        }
        // A card is rendered only if the action has a non-blank navigate_to or its type is
        // "navigate". For example, a lead_submit action with no target produces no card.
        msg.actions.filter { !it.navigate_to.isNullOrBlank() || it.type == "navigate" }.forEach { action ->
            Spacer(modifier = Modifier.height(8.dp))
            // The card surface and the inner button both call onAction with the same action, so a
            // tap on either has the same effect.
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = Color(0xFF334155),
                modifier = Modifier.clickable { onAction(action) },
            ) {
                Column(
                    modifier = Modifier.padding(12.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The title falls back from service_name to label to the fixed text "Open".
                    Text(
                        action.service_name ?: action.label ?: "Open",
                        color = aiGlowGreen,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The details line is omitted when booking_details is null or blank, so an
                    // empty string adds no gap.
                    if (!action.booking_details.isNullOrBlank()) {
                        Text(
                            action.booking_details ?: "",
                            color = aiTextDim,
                            fontSize = 12.sp,
                        )
                    }
                    // The button text depends only on type ("lead_submit" shows Submit, "navigate"
                    // shows Open, anything else shows View); the click still goes to the same
                    // onAction either way.
                    TextButton(onClick = { onAction(action) }) {
                        Text(
                            when (action.type) {
                                "lead_submit" -> "Submit"
                                "navigate" -> "Open"
                                else -> "View"
                            },
                            color = aiTextWhite,
                            fontSize = 12.sp,
                        )
                    }
                }
            }
        }
    }
}
