/*
 * Collects details for a new card, checks them locally, then requires an SMS one-time code sent to
 * the account phone before the card is stored on the device. Control runs in two steps. The bottom
 * button runs validateForm and, if it passes, asks the repository to send a code and opens the
 * dialog. The dialog's confirm button verifies that code and, only on success, writes the card to
 * SavedCardVault and calls onCardAdded. Both steps share the busy flag to disable their buttons
 * while a request runs, and errorText carries the latest validation or send failure into the form.
 */
package com.velvirex.userapp.ui.home

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.OtpSendRequest
import com.velvirex.userapp.models.OtpVerifyRequest
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.components.VastTextField
import com.velvirex.userapp.ui.laundry.LaundryStatusBar
import com.velvirex.userapp.utils.SavedCardVault
import kotlinx.coroutines.launch

/**
 * Screen entry point. onBackClick is handed to the top bar unchanged, and onCardAdded is called
 * only after the code is verified and the card has been written to the vault.
 */
@Composable
fun AddNewCardScreen(onBackClick: () -> Unit, onCardAdded: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Wrapped in remember so recompositions reuse one repository and one vault handle instead of
    // creating new ones on every state change.
    val repository = remember { AuthRepository(context.applicationContext) }
    val vault = remember { SavedCardVault.getInstance(context) }
    val user = remember { repository.getUser() }
    // Read on every recomposition rather than remembered. validateForm treats a value of zero or
    // below as not logged in and blocks the whole flow.
    val userId = repository.getCurrentUserId()

    // Digits of the account phone, limited to the last 11
    val phone = remember(user?.phone) {
        // A null phone gives an empty string. A 13-digit value keeps only its last 11 digits, and
        // a shorter value is kept whole, which validateForm then rejects for being under 11.
        val d = user?.phone?.filter { it.isDigit() } ?: ""
        if (d.length >= 11) d.takeLast(11) else d
    }

    // The brand name here decides which tile is outlined, and it is the value validateForm
    // compares against "Amex" to pick the CVV length.
    var selectedCardType by remember { mutableStateOf("Visa") }
    var cardHolderName by remember { mutableStateOf("") }
    var cardNumber by remember { mutableStateOf("") }
    var expiryDate by remember { mutableStateOf("") }
    var cvv by remember { mutableStateOf("") }
    var otpCode by remember { mutableStateOf("") }
    // Besides showing the dialog, this flag disables the Add Card button, so a second code cannot
    // be requested while one is pending.
    var otpDialog by remember { mutableStateOf(false) }
    // Set while a send or verify request runs. It disables both dialog buttons and the Add Card
    // button.
    var busy by remember { mutableStateOf(false) }
    var errorText by remember { mutableStateOf<String?>(null) }

    LaundryStatusBar(color = Color.White, darkIcons = true)

    // The dialog is composed only while otpDialog is true. Outside taps are ignored while busy, so
    // it stays open until a running verification finishes.
    if (otpDialog) {
        AlertDialog(
            onDismissRequest = { if (!busy) otpDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        val cleanOtp = otpCode.filter { it.isDigit() }
                        if (cleanOtp.length < 4) {
                            // The field already holds digits only, so this check fails just for
                            // codes of fewer than 4 digits, and no request is made.
                            Toast.makeText(context, "Enter OTP", Toast.LENGTH_SHORT).show()
                            return@TextButton
                        }
                        busy = true
                        scope.launch {
                            // Exceptions from the call are caught below and shown as a toast. The
                            // finally block clears busy on every outcome.
                            try {
                                // Sends the same phone and the same "save_card" purpose used when
                                // the code was requested, so verification matches that send.
                                val vr = repository.verifyOtp(
                                    OtpVerifyRequest(
                                        account = phone,
                                        otp = otpCode.filter { it.isDigit() },
                                        purpose = "save_card"
                                    )
                                )
                                // Only this branch stores the card. A failed or thrown
                                // verification leaves the vault untouched.
                                if (vr.success) {
                                    // Stores the trimmed holder name, the card number in its
                                    // spaced display form, and expiry as MM/YY. The cvv argument
                                    // is always an empty string; the typed CVV is only checked by
                                    // validateForm.
                                    vault.addNew(
                                        userId = userId,
                                        brand = selectedCardType,
                                        holderName = cardHolderName.trim(),
                                        pan = cardNumber,
                                        expiry = expiryDate,
                                        cvv = ""
                                    )
                                    // Closing the dialog here also re-enables the Add Card button
                                    // once busy is cleared in finally.
                                    otpDialog = false
                                    Toast.makeText(context, "Card saved", Toast.LENGTH_SHORT).show()
                                    onCardAdded()
                                } else {
                                    // The dialog stays open so the user can correct the code and
                                    // try again. The server's message is preferred over the
                                    // generic text.
                                    Toast.makeText(
                                        context,
                                        vr.message ?: "Invalid OTP",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            } catch (e: Exception) {
                                // A thrown error, such as a network failure, keeps the dialog open
                                // and shows the exception message, or a fallback if it has none.
                                Toast.makeText(
                                    context,
                                    e.message ?: "Verify failed",
                                    Toast.LENGTH_LONG
                                ).show()
                            } finally {
                                // Runs after both success and failure, so the confirm and cancel
                                // buttons become usable again.
                                busy = false
                            }
                        }
                    },
                    enabled = !busy
                ) {
                    Text(if (busy) "Please wait…" else "Verify & save")
                }
            },
            dismissButton = {
                TextButton(onClick = { otpDialog = false }, enabled = !busy) { Text("Cancel") }
            },
            title = { Text("Verify mobile number") },
            text = {
                Column {
                    // Shows the normalized digits from the phone value above, so the user sees
                    // exactly which number the code went to.
                    Text(
                        "Enter the SMS code sent to $phone to save this card. You will not need OTP for later top-ups with this card.",
                        color = Color(0xFF6B7280),
                        fontSize = 13.sp
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // Input is reduced to digits and capped at 8, so pasted text with spaces or
                    // dashes becomes a bare code.
                    VastTextField(
                        label = "OTP",
                        value = otpCode,
                        onValueChange = { input ->
                            otpCode = input.filter { it.isDigit() }.take(8)
                        },
                        placeholder = "6-digit code",
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
                    )
                }
            }
        )
    }

    Scaffold(
        topBar = {
            VelvirexTopBar(
                title = "Add new card",
                onBackClick = onBackClick,
                backgroundColor = Color.White,
                contentColor = Color.Black
            )
        },
        bottomBar = {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                shadowElevation = 8.dp
            ) {
                // Nothing is sent until every field passes validateForm. On success it requests a
                // code and opens the dialog rather than saving right away.
                Button(
                    onClick = {
                        val err = validateForm(
                            userId = userId,
                            phone = phone,
                            cardType = selectedCardType,
                            cardHolderName = cardHolderName,
                            cardNumber = cardNumber,
                            expiry = expiryDate,
                            cvv = cvv
                        )
                        if (err != null) {
                            // The same message is shown both under the form and as a toast, and it
                            // stays in place until the next attempt clears it.
                            errorText = err
                            Toast.makeText(context, err, Toast.LENGTH_SHORT).show()
                            return@Button
                        }
                        busy = true
                        errorText = null
                        scope.launch {
                            try {
                                // Requests the code over SMS for the normalized phone with purpose
                                // "save_card", which the verify step in the dialog repeats.
                                val resp = repository.sendOtp(
                                    OtpSendRequest(
                                        account = phone,
                                        channel = "sms",
                                        purpose = "save_card"
                                    )
                                )
                                // The dialog opens only when the server reports success, so
                                // verification can never start without a sent code.
                                if (resp.success) {
                                    otpDialog = true
                                    Toast.makeText(
                                        context,
                                        "OTP sent to $phone",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    // The server's message is preferred. It is stored in errorText
                                    // so it stays visible under the form after the toast
                                    // disappears.
                                    errorText = resp.message ?: "Failed to send OTP"
                                    Toast.makeText(
                                        context,
                                        errorText,
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            } catch (e: Exception) {
                                // Network or parsing failures land here. The dialog stays closed,
                                // so the user has to press Add Card again.
                                errorText = e.message ?: "OTP error"
                                Toast.makeText(context, errorText, Toast.LENGTH_LONG).show()
                            } finally {
                                // Clears busy on every path. Whether Add Card is enabled then
                                // depends only on otpDialog.
                                busy = false
                            }
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                        .height(50.dp),
                    enabled = !busy && !otpDialog,
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF3B79E4)),
                    shape = RoundedCornerShape(8.dp)
                ) {
                    Text(
                        "Add Card",
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .background(Color(0xFFF9FAFA))
                .padding(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Select card type",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                color = Color.Black
            )

            // Each pair links a brand name to its logo. Tapping a tile stores the name, and
            // exactly one tile is outlined: the one whose name equals selectedCardType.
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                modifier = Modifier.padding(vertical = 16.dp)
            ) {
                items(listOf("Visa" to R.drawable.visa, "Mastercard" to R.drawable.mastercard, "Amex" to R.drawable.american_express, "Nexus" to R.drawable.nexus_pay, "UnionPay" to R.drawable.unionpay)) { card -> CardTypeItem(card.second, selectedCardType == card.first) { selectedCardType = card.first } }
            }

            // Keeps only letters and whitespace, up to 100 characters, so digits, hyphens and
            // apostrophes are dropped as they are typed.
            VastTextField(
                label = "Card holder name",
                value = cardHolderName,
                onValueChange = { input ->
                    cardHolderName = input.filter { it.isLetter() || it.isWhitespace() }.take(100)
                },
                placeholder = "Enter card holder name"
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Keeps up to 16 digits and regroups them in fours. For example, typing
            // 4111111111111111 shows "4111 1111 1111 1111".
            VastTextField(
                label = "Card number",
                value = cardNumber,
                onValueChange = { input ->
                    val digits = input.filter { it.isDigit() }.take(16)
                    cardNumber = digits.chunked(4).joinToString(" ")
                },
                placeholder = "0000 0000 0000 0000",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )

            Spacer(modifier = Modifier.height(16.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top
            ) {
                Box(modifier = Modifier.weight(1f)) {
                    // Each keystroke is passed through formatExpiry, so the slash is inserted
                    // automatically and typed slashes are discarded.
                    VastTextField(
                        label = "Expiry date",
                        value = expiryDate,
                        onValueChange = { input ->
                            expiryDate = formatExpiry(input)
                        },
                        placeholder = "MM/YY",
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    )
                }
                Spacer(modifier = Modifier.width(16.dp))
                Box(modifier = Modifier.weight(1f)) {
                    // Accepts up to 4 masked digits. validateForm then requires exactly 3 or 4
                    // depending on the selected brand.
                    VastTextField(
                        label = "CVV",
                        value = cvv,
                        onValueChange = { input -> cvv = input.filter { it.isDigit() }.take(4) },
                        placeholder = "CVV",
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
                    )
                }
            }

            // Shown only for a non-blank message. It is set by a failed validation or a failed
            // code request, and cleared when a new request starts.
            if (!errorText.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = errorText!!,
                    color = Color(0xFFDC2626),
                    fontSize = 13.sp
                )
            }

            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "After OTP verification the card is saved encrypted on this device. Later top-ups and payments with this card will not ask for OTP again.",
                color = Color(0xFF6B7280),
                fontSize = 12.sp,
                lineHeight = 16.sp
            )
            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}

/**
 * Fixed-size 56 by 40 tile showing a brand logo. The caller decides selection and supplies the
 * click action.
 */
@Composable
fun CardTypeItem(
    icon: Int,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // The green outline is added only when the tile is selected, so switching brands moves the
    // outline to the new tile.
    Card(
        modifier = Modifier
            .size(56.dp, 40.dp)
            .clickable { onClick() }
            .then(
                if (isSelected) {
                    Modifier.border(1.dp, Color(0xFF22C55E), androidx.compose.foundation.shape.RoundedCornerShape(8.dp))
                } else Modifier
            ),
        shape = androidx.compose.foundation.shape.RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxSize()) {
            // The logo is scaled to fit inside a 4 dp inset. Its null contentDescription gives it
            // no spoken label.
            Image(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier
                    .padding(4.dp)
                    .fillMaxSize(),
                contentScale = ContentScale.Fit
            )
        }
    }
}

/**
 * Keeps at most four digits and inserts a slash after the first two once a third digit exists.
 */
internal fun formatExpiry(input: String): String {
    val d = input.filter { it.isDigit() }.take(4)
    // For example, "1" stays "1", "123" becomes "12/3", and "12/25" typed in full becomes "12/25"
    // again because the slash is stripped first.
    return if (d.length <= 2) d else "${d.substring(0, 2)}/${d.substring(2)}"
}

/**
 * Checks run in order and return the first failing message, or null when all pass. Login, holder
 * name, card number, expiry and CVV are checked in that sequence, so only one problem is reported
 * at a time.
 */
private fun validateForm(
    userId: Int,
    phone: String,
    cardType: String,
    cardHolderName: String,
    cardNumber: String,
    expiry: String,
    cvv: String
): String? {
    // A phone under 11 digits, including the empty value produced for a missing phone, blocks
    // saving just like a missing user id.
    if (userId <= 0 || phone.length < 11) return "Log in with a mobile number to save a card"
    if (cardHolderName.trim().length < 2) return "Enter card holder name"
    // The spaces added by the card number field are removed before the Luhn check, so "4111 1111
    // 1111 1111" is checked as 16 bare digits.
    val digits = cardNumber.filter { it.isDigit() }
    if (!SavedCardVault.luhnOk(digits)) return "Enter a valid card number"
    // Receives the formatted MM/YY string from formatExpiry, not bare digits.
    if (!SavedCardVault.expiryOk(expiry)) return "Expiry must be MM/YY"
    // Amex uses a 4-digit CVV, the other types 3
    val needCvv = if (cardType.equals("Amex", true)) 4 else 3
    // For example, with Amex selected "123" fails and "1234" passes, while any other brand needs
    // exactly 3 digits.
    if (cvv.filter { it.isDigit() }.length != needCvv) return "Enter a valid CVV"
    return null
}
