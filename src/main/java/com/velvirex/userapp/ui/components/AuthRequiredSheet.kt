/*
 * Shows a full-screen dimmed overlay with a centred card that asks the user to sign up or log in
 * before using a service, in English or Bengali depending on isBengali. The main composable builds
 * the heading, message and trust line from serviceLabel, then lays out the scrim, a lock badge,
 * the texts and three buttons. System back, a scrim tap and "Not now" all go to onDismiss, while
 * the other two buttons go to onSignUp and onLogin. Nothing here hides the overlay, so the caller
 * must remove it from composition in those callbacks.
 */
package com.velvirex.userapp.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.theme.primaryOrange

/**
 * serviceLabel does two jobs: if it is non-blank it is quoted in the message, and it is also
 * matched against payment service names to pick the trust line; a blank label gives generic
 * wording for both.
 */
@Composable
fun AuthRequiredSheet(
    serviceLabel: String,
    isBengali: Boolean,
    onSignUp: () -> Unit,
    onLogin: () -> Unit,
    onDismiss: () -> Unit
) {
    // While this is composed, system back is intercepted and routed to onDismiss instead of the
    // default back navigation.
    BackHandler(onBack = onDismiss)

    val heading =
        if (isBengali) "অ্যাকাউন্ট লাগবে" else "Account required"
    // Language is checked first, then blankness, giving four possible messages. isBlank treats a
    // whitespace-only label like "  " as blank. A non-blank label is inserted untrimmed, so "
    // Wallet " appears in the quotes with its spaces.
    val message = if (isBengali) {
        if (serviceLabel.isBlank()) {
            "এই সেবা নিতে সাইন আপ বা লগইন করুন। আগে সার্ভিসগুলো দেখে নিতে পারেন।"
        } else {
            "“$serviceLabel” ব্যবহার করতে সাইন আপ বা লগইন করুন — দ্রুত, নিরাপদ।"
        }
    } else {
        if (serviceLabel.isBlank()) {
            "Sign up or log in to continue. You can still browse services first."
        } else {
            "Sign up or log in to use “$serviceLabel” — quick and secure."
        }
    }
    // The trust line is a separate helper because it depends on what the label means (payment or
    // not), not just on whether it is empty.
    val trustLine = authTrustLine(serviceLabel, isBengali)

    // Both clickables pass indication = null, so neither shows a ripple. Remembering the sources
    // keeps the same instances across recompositions.
    val scrim = remember { MutableInteractionSource() }
    val cardInteraction = remember { MutableInteractionSource() }

    // The scrim fills the screen behind the card at 45% black, and any tap that reaches it
    // dismisses the overlay.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .semantics(mergeDescendants = false) {}
            .background(Color.Black.copy(alpha = 0.45f))
            .clickable(
                interactionSource = scrim,
                indication = null,
                onClick = onDismiss
            ),
        contentAlignment = Alignment.Center
    ) {
        // The horizontal padding keeps at least 24dp between the card and each screen edge.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .widthIn(max = 400.dp)
                // Consume taps on the card so they don't reach the dismissing scrim.
                .clickable(
                    interactionSource = cardInteraction,
                    indication = null,
                    onClick = {}
                ),
            shape = RoundedCornerShape(28.dp),
            color = Color(0xFFFFF8F6),
            tonalElevation = 8.dp,
            shadowElevation = 12.dp
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 22.dp, vertical = 26.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The 56dp circle with orange at 12% alpha sits behind a 26dp lock. The icon has
                // no content description because the heading text already carries the meaning.
                Box(
                    modifier = Modifier
                        .size(56.dp)
                        .clip(CircleShape)
                        .background(primaryOrange.copy(alpha = 0.12f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.Lock,
                        contentDescription = null,
                        modifier = Modifier.size(26.dp),
                        tint = primaryOrange
                    )
                }

                Spacer(Modifier.height(16.dp))
                Text(
                    text = heading,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    color = Color(0xFF111827)
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    text = message,
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center,
                    color = Color(0xFF374151),
                    lineHeight = 22.sp
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    text = trustLine,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    color = Color(0xFF9CA3AF),
                    lineHeight = 18.sp
                )

                Spacer(Modifier.height(22.dp))

                // spacedBy puts 10dp between the three buttons: filled sign-up first, then
                // outlined login, then the plain dismiss text.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Button(
                        onClick = onSignUp,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        shape = RoundedCornerShape(19.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = primaryOrange
                        )
                    ) {
                        authSignUpButtonContent(isBengali)
                    }
                    OutlinedButton(
                        onClick = onLogin,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        shape = RoundedCornerShape(19.dp),
                        border = BorderStroke(1.dp, Color(0xFFE5E7EB))
                    ) {
                        authLoginButtonContent(isBengali)
                    }
                    // This calls the same onDismiss as back and the scrim, so the caller cannot
                    // tell which of the three closed the overlay.
                    TextButton(
                        onClick = onDismiss,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        authDismissButtonContent(isBengali)
                    }
                }
            }
        }
    }
}

/**
 * The label is trimmed and lowercased, then matched only as a whole string. For example, " Wallet
 * " becomes "wallet" and gets the payment line, but "Wallet history" matches nothing and gets the
 * generic line. Lowercasing leaves the Bengali entries unchanged.
 */
private fun authTrustLine(serviceLabel: String, isBengali: Boolean): String {
    val label = serviceLabel.trim().lowercase()
    val paymentServices = setOf(
        "wallet",
        "top up",
        "topup",
        "recharge",
        "pay",
        "payment",
        "withdraw",
        "send money",
        "orders",
        "order",
        "ওয়ালেট",
        "টপ আপ",
        "রিচার্জ"
    )
    // The first two branches both need a payment match and differ only in language. A blank label
    // trims to "", which is not in the set, so it falls through to the generic line for the chosen
    // language.
    return when {
        label in paymentServices && isBengali -> "ওয়ালেট ও পেমেন্ট শুধু লগইন করা অ্যাকাউন্টে।"
        label in paymentServices && !isBengali -> "Wallet and payments stay on your account only."
        isBengali -> "ফ্রি অ্যাকাউন্ট খুলে অর্ডার ও প্রগ্রেস সেভ করুন।"
        else -> "Create a free account to save progress and continue."
    }
}

/** Label of the filled sign-up button. */
@Composable
private fun authSignUpButtonContent(isBengali: Boolean) {
    // White text is meant to contrast with the primaryOrange container set on the button at the
    // call site.
    Text(
        text = if (isBengali) "সাইন আপ" else "Sign up",
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold,
        color = Color.White
    )
}

/** Label of the outlined login button. */
@Composable
private fun authLoginButtonContent(isBengali: Boolean) {
    // Orange text on the outlined button matches the sign-up button's fill, keeping both actions
    // in the brand colour.
    Text(
        text = if (isBengali) "লগইন" else "Log in",
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold,
        color = primaryOrange
    )
}

/** Label of the plain dismiss button. */
@Composable
private fun authDismissButtonContent(isBengali: Boolean) {
    // Smaller grey text makes dismissal the least prominent of the three actions.
    Text(
        text = if (isBengali) "এখন নয়" else "Not now",
        fontSize = 14.sp,
        color = Color(0xFF6B7280)
    )
}
