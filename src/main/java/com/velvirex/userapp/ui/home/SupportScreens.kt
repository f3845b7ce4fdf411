/*
 * Builds the help and support screens: a hub, a list of questions with answers that open and
 * close, a ticket form, a feedback form and a star review form. Every screen is wrapped in
 * SupportPage, which supplies the top bar with a back action, the page color and a scrolling
 * padded column. Rows are grouped inside SupportCard, with SupportDivider lines between them.
 * CreateTicketScreen and WriteReviewScreen keep only their form fields and pass results to caller
 * callbacks, while FeedbackScreen sends its text itself through SupportRepository from a
 * coroutine. SupportButton is the submit button on every form; it is blocked and shows a spinner
 * while its busy flag is true.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Help
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R
import com.velvirex.userapp.data.repository.SupportRepository
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.theme.primaryOrange
import kotlinx.coroutines.launch

/** Ticket categories: the key is sent to the server, the label is shown. */
internal val SUPPORT_CATEGORIES = listOf(
    "general" to "General",
    "order" to "Order or delivery",
    "payment" to "Payment or wallet",
    "account" to "Account and login",
    "technical" to "App problem",
    "feedback" to "Feedback"
)

/**
 * Color of the error lines shown under the ticket and feedback forms.
 */
private val supportError = Color(0xFFDC2626)

/** Help hub: help articles, a new ticket, feedback, or an email to support. */
@Composable
fun SupportCenterScreen(
    onBackClick: () -> Unit,
    onHelpCenterClick: () -> Unit,
    onCreateTicketClick: () -> Unit,
    onFeedbackClick: () -> Unit,
) {
    // The context is captured during composition so the email row's action can use it later, when
    // it is tapped.
    val context = LocalContext.current
    SupportPage(title = "Help & Support", onBackClick = onBackClick) {
        Text(
            "How can we help you?",
            color = settingsInk,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 4.dp)
        )
        // Four rows share one card, and a divider goes only between neighbours, never before the
        // first row or after the last.
        SupportCard {
            SupportRow(Icons.AutoMirrored.Filled.Help, stringResource(R.string.help_center), "Answers to common questions", onHelpCenterClick)
            SupportDivider()
            SupportRow(Icons.Default.ConfirmationNumber, "Create a Ticket", "Report a problem to our team", onCreateTicketClick)
            SupportDivider()
            SupportRow(Icons.Default.Favorite, "Send Feedback", "Tell us what you think of the app", onFeedbackClick)
            SupportDivider()
            // Unlike the other three rows, this one takes no caller callback: its action is built
            // here from the captured context.
            SupportRow(Icons.Default.Email, "Email Support", "Write to us by email", ContactSupportAction(context))
        }
    }
}

/** Common questions with expandable answers, and the ways to reach a person. */
@Composable
fun HelpCenterScreen(
    onBackClick: () -> Unit,
    onCreateTicketClick: () -> Unit,
) {
    // Captured here so the email row's lambda below can hand it to contactSupport when tapped.
    val context = LocalContext.current
    // The questions and answers are fixed in code, and this list is built again on every
    // recomposition because it is not remembered.
    val faqs = listOf(
        "How do I top up my wallet?" to "Open Wallet and tap Top Up. Choose a saved card, a mobile wallet or crypto, enter the amount and confirm with your PIN.",
        "How do I track my order?" to "Open Order History and tap the order, or enter the tracking id in the track box on the home screen.",
        "I forgot my PIN. What should I do?" to "On the login screen tap Forgot PIN. We send a code to your phone or email, and you can then set a new PIN.",
        "How do I cancel a ride or an order?" to "Open the active ride or order and tap Cancel. Orders that are already on the way may not be cancellable.",
        "How do I earn reward points?" to "You earn points on orders and when friends join with your referral code. See Rewards for your balance.",
        "How is my data protected?" to "Your PIN and session are stored encrypted on this device. Read the Privacy Policy in Settings for details."
    )
    SupportPage(title = stringResource(R.string.help_center), onBackClick = onBackClick) {
        Text(
            "Frequently asked questions",
            color = settingsInk,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 4.dp)
        )
        SupportCard {
            // Each pair is destructured, and index > 0 adds a divider only between items, so the
            // six entries give five dividers.
            faqs.forEachIndexed { index, (question, answer) ->
                if (index > 0) SupportDivider()
                // Each FaqItem keeps its own expanded flag, so opening one answer leaves the
                // others as they are.
                FaqItem(question, answer)
            }
        }
        Text(
            "Still need help?",
            color = settingsInk,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(horizontal = 4.dp)
        )
        // Second card: a ticket row that reuses the caller's ticket callback, and an email row.
        SupportCard {
            SupportRow(Icons.Default.ConfirmationNumber, "Create a Ticket", "Our team answers within a day", onCreateTicketClick)
            SupportDivider()
            // A null subtitle makes SupportRow draw only the title line for this row.
            SupportRow(Icons.Default.Email, "Email Support", null) { contactSupport(context) }
        }
    }
}

/** Ticket form; submitting, the error and the created ticket number are owned by the caller. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateTicketScreen(
    onBack: () -> Unit,
    submitting: Boolean,
    error: String?,
    successMessage: String?,
    onSubmit: (String, String, String) -> Unit,
) {
    // This state holds the category key that is sent to the server, not the label, and it starts
    // at the first entry of SUPPORT_CATEGORIES.
    val categoryState = remember { mutableStateOf(SUPPORT_CATEGORIES.first().first) }
    val titleState = remember { mutableStateOf("") }
    val descriptionState = remember { mutableStateOf("") }
    val expandedState = remember { mutableStateOf(false) }
    // The stored key is mapped back to its label for display, so "payment" shows "Payment or
    // wallet", and a key missing from the list is shown as the key itself.
    val categoryLabel = SUPPORT_CATEGORIES.firstOrNull { it.first == categoryState.value }?.second ?: categoryState.value

    SupportPage(title = "Create a Ticket", onBackClick = onBack) {
        // The caller owns successMessage. While it is non-null, a card is drawn above the form,
        // and nothing here clears the fields, so they keep their text.
        if (successMessage != null) {
            SupportCard {
                TicketCreatedText(successMessage)(this, currentComposer, 0)
            }
        }
        // The open flag lives in expandedState and is changed through ExpandedToggle, and the
        // field inside gets the label and both states.
        ExposedDropdownMenuBox(
            expanded = expandedState.value,
            onExpandedChange = ExpandedToggle(expandedState),
        ) {
            CategoryField(categoryLabel, expandedState, categoryState)(this, currentComposer, 0)
        }
        // The title field is a single line. Its state object, not its value, goes to TitleChange.
        OutlinedTextField(
            value = titleState.value,
            onValueChange = TitleChange(titleState),
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Title") },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
        )
        // The description field starts at five lines tall and grows with its text.
        OutlinedTextField(
            value = descriptionState.value,
            onValueChange = DescriptionChange(descriptionState),
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Description") },
            minLines = 5,
            shape = RoundedCornerShape(12.dp),
        )
        // The caller supplies this error, and it is shown only while it is non-null.
        error?.let { Text(it, color = supportError, fontSize = 13.sp) }
        // The button is blocked and shows a spinner while submitting is true, so another tap
        // cannot start a second submit until the caller clears the flag. SubmitAction gets the
        // three state objects, not their values, so it reads whatever they hold at the moment of
        // the tap.
        SupportButton(
            text = "Submit Ticket",
            busy = submitting,
            onClick = SubmitAction(onSubmit, categoryState, titleState, descriptionState),
        )
    }
}

/** Free-text feedback, sent to support as a ticket of the "feedback" category. */
@Composable
fun FeedbackScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // remember keeps one repository for as long as this screen stays in composition, instead of
    // building a new one on each recomposition.
    val repo = remember { SupportRepository(context) }
    // This scope belongs to the composition, so a send that is still running is cancelled when the
    // screen leaves.
    val scope = rememberCoroutineScope()
    // These four values are the whole state of the form: the draft text, the in-flight flag, the
    // last failure message and the reference of the last ticket that was sent.
    var message by remember { mutableStateOf("") }
    var sending by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var sentTicket by remember { mutableStateOf<String?>(null) }

    SupportPage(title = "Feedback", onBackClick = onBack) {
        Text(
            "Tell us what you like and what we can do better.",
            color = Color(0xFF6B7280),
            fontSize = 14.sp,
            modifier = Modifier.padding(horizontal = 4.dp)
        )
        OutlinedTextField(
            value = message,
            onValueChange = { message = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Your feedback") },
            minLines = 6,
            shape = RoundedCornerShape(12.dp),
        )
        // The failure from the last attempt is shown only until the next attempt clears it.
        error?.let { Text(it, color = supportError, fontSize = 13.sp) }
        // The reference stays on screen after a success, even while the user types a new message.
        sentTicket?.let {
            Text(
                "Thank you for your feedback! Reference: $it",
                color = Color(0xFF2E7D32),
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(horizontal = 4.dp)
            )
        }
        // The button reads sending as busy, so it cannot be tapped again while a request is
        // running.
        SupportButton(text = "Send Feedback", busy = sending) {
            scope.launch {
                // The error is cleared before each attempt, so an old failure is not left next to
                // a new result.
                sending = true
                error = null
                // createTicket returns a Result. Every message goes out with the "feedback"
                // category and the same fixed title.
                val result = repo.createTicket("feedback", "App feedback", message)
                // sending is reset before the result is checked, so both success and failure leave
                // the button usable again.
                sending = false
                // On success, the returned value becomes the shown reference and the text box is
                // emptied. On failure, the exception's message is stored, and when that message is
                // null no error line appears.
                result
                    .onSuccess { sentTicket = it; message = "" }
                    .onFailure { error = it.message }
            }
        }
    }
}

/** Star rating and comment; the caller decides what a submitted review does. */
@Composable
fun WriteReviewScreen(
    onBackClick: () -> Unit,
    onSubmitReview: (Int, String) -> Unit,
) {
    // A rating of 0 means no star has been chosen, and it keeps the submit button disabled.
    var rating by remember { mutableIntStateOf(0) }
    var comment by remember { mutableStateOf("") }

    SupportPage(title = stringResource(R.string.write_a_review), onBackClick = onBackClick) {
        Text(
            "How was the service?",
            color = settingsInk,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 4.dp)
        )
        // Tapping star n sets rating to n, and every star up to n is drawn filled. For example,
        // with rating 3, stars 1 to 3 are filled and stars 4 and 5 are outlined.
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            (1..5).forEach { star ->
                IconButton(onClick = { rating = star }) {
                    Icon(
                        if (star <= rating) Icons.Default.Star else Icons.Default.StarBorder,
                        contentDescription = "$star stars",
                        tint = if (star <= rating) Color(0xFFFFB400) else Color(0xFF9CA3AF),
                        modifier = Modifier.size(36.dp)
                    )
                }
            }
        }
        // The comment is optional and has no effect on whether submit is enabled.
        OutlinedTextField(
            value = comment,
            onValueChange = { comment = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Comment (optional)") },
            minLines = 4,
            shape = RoundedCornerShape(12.dp),
        )
        // busy is always false here, so only the rating gates the button. The comment is trimmed
        // before it reaches the caller, so "  ok " arrives as "ok" and text made only of spaces
        // arrives empty.
        SupportButton(
            text = stringResource(R.string.submit),
            busy = false,
            enabled = rating > 0,
        ) { onSubmitReview(rating, comment.trim()) }
    }
}

/**
 * This is the shared page frame. The status bar is matched to the page background first, then the
 * Scaffold draws the top bar. The Column applies the Scaffold insets before verticalScroll and the
 * 16.dp padding after it, so that padding scrolls with the content.
 */
@Composable
private fun SupportPage(
    title: String,
    onBackClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Called on every recomposition of the page, with the page background and true.
    MatchPageStatusBar(settingsPageBg, true)
    Scaffold(
        containerColor = settingsPageBg,
        topBar = {
            VelvirexTopBar(
                title = title,
                onBackClick = onBackClick,
                backgroundColor = settingsPageBg,
                contentColor = settingsInk
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // content has no ColumnScope receiver, so callers cannot use Column-only modifiers
            // such as weight. The Column's 16.dp spacing goes between each of its children.
            content()
        }
    }
}

/**
 * A white card with no shadow. Its content gets a ColumnScope receiver and stacks with no gaps,
 * unlike the 16.dp gaps in SupportPage.
 */
@Composable
private fun SupportCard(content: @Composable androidx.compose.foundation.layout.ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Column { content() }
    }
}

@Composable
private fun SupportDivider() {
    // The divider is inset 16.dp at the start to line up with the row text padding, so it does not
    // reach the left edge of the card.
    HorizontalDivider(modifier = Modifier.padding(start = 16.dp), color = Color(0xFFF0F0F0))
}

/**
 * The whole row is the tap target. clickable comes before padding, so the ripple and hit area
 * include the padding.
 */
@Composable
private fun SupportRow(icon: ImageVector, title: String, subtitle: String?, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 32.dp tinted square behind an 18.dp icon, using primaryOrange at 10% alpha.
        Box(
            modifier = Modifier
                .size(32.dp)
                .background(primaryOrange.copy(alpha = 0.1f), RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, contentDescription = null, tint = primaryOrange, modifier = Modifier.size(18.dp))
        }
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) gives the text column all the width left after the icon and spacer.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = settingsInk, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            subtitle?.let { Text(it, color = Color(0xFF9CA3AF), fontSize = 12.sp) }
        }
    }
}

/**
 * A question row that shows and hides its answer. expanded is local remembered state, so every
 * item starts closed when it enters composition.
 */
@Composable
private fun FaqItem(question: String, answer: String) {
    var expanded by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { expanded = !expanded }
            .padding(horizontal = 16.dp, vertical = 14.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                question,
                color = settingsInk,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.weight(1f)
            )
            Icon(
                if (expanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                contentDescription = null,
                tint = Color(0xFF9CA3AF)
            )
        }
        // The answer is composed only while the item is open, and the arrow above flips to match.
        if (expanded) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(answer, color = Color(0xFF6B7280), fontSize = 14.sp, lineHeight = 20.sp)
        }
    }
}

/**
 * The submit button used on every form. enabled defaults to true, so callers pass only busy unless
 * they have their own rule.
 */
@Composable
private fun SupportButton(
    text: String,
    busy: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // The button is disabled when enabled is false or when busy is true. The fixed 52.dp height
    // keeps its size the same when the label is swapped for the spinner.
    Button(
        onClick = onClick,
        enabled = enabled && !busy,
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = primaryOrange)
    ) {
        // While busy, the spinner takes the label's place inside the same button.
        if (busy) {
            CircularProgressIndicator(modifier = Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
        } else {
            Text(text, color = Color.White, fontWeight = FontWeight.Bold)
        }
    }
}
