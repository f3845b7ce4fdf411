/*
 * Renders the bottom action button that starts sending an OTP for a new card, passing the card
 * form's shared states, the auth repository and the coroutine scope on to requestOtp. The shared
 * busy flag both disables the button and switches its label to a waiting message.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.components.VastButton
import kotlinx.coroutines.CoroutineScope

@Composable
private fun SendOtpButtonContent(
    busyState: MutableState<Boolean>, context: Context, scope: CoroutineScope, userId: Int, phone: String, holderNameState: MutableState<String>, cardNumberState: MutableState<String>, expiryDateState: MutableState<String>, selectedCardTypeState: MutableState<String>, cvvState: MutableState<String>, errorTextState: MutableState<String>, auth: AuthRepository, showOtpDialogState: MutableState<Boolean>
) {
    VastButton(
        if (busyState.value) "Please wait…" else "Send OTP & save card",
        { if (!busyState.value) requestOtp(context, scope, userId, phone, holderNameState, cardNumberState, expiryDateState, selectedCardTypeState, cvvState, errorTextState, busyState, auth, showOtpDialogState) }, Modifier.padding(20.dp).navigationBarsPadding(), enabled = !busyState.value
    )
}
