/*
 * Builds the mobile recharge form and the operator picker it opens. RechargeScreen owns the
 * number, picked operator, amount and sheet-visibility state. On every recomposition it runs
 * operatorFromPrefix on the number, and a detected operator wins over a picked one.
 * MobileRechargeFields only renders and filters input, and it sends every change back up through
 * its callbacks. MobileOperatorSheet reports a choice through onSelected and leaves closing to the
 * caller. Prefix lookup and the sheet both read MobileOperators, so an entry added there appears
 * in both.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.utils.WalletManager

/** Bangladeshi mobile operators, with the number prefixes each one owns. */
internal val MobileOperators = listOf(
    "Grameenphone" to listOf("017", "013"),
    "Robi" to listOf("018"),
    "Airtel" to listOf("016"),
    "Banglalink" to listOf("019", "014"),
    "Teletalk" to listOf("015"),
)

/**
 * Badge fill per operator name. OperatorBadge uses primaryOrange for any name missing from this
 * map, so keys must match the names in MobileOperators exactly.
 */
private val OperatorColors = mapOf(
    "Grameenphone" to Color(0xFF19AAF8),
    "Robi" to Color(0xFFE2231A),
    "Airtel" to Color(0xFFED1C24),
    "Banglalink" to Color(0xFFF58220),
    "Teletalk" to Color(0xFF6AB023),
)

/**
 * The operator that owns a BD mobile number, from its first three digits ("017…" is
 * Grameenphone). A leading 880 country code is read as 0. Null when the prefix is unknown or the
 * number is too short.
 */
fun operatorFromPrefix(number: String): String? {
    // Non-digits are dropped first, so spaces, dashes and '+' do not matter. Example: "+880
    // 1712-345678" becomes "8801712345678", then "0" plus "1712345678", giving "01712345678".
    val digits = number.filter { it.isDigit() }.let { if (it.startsWith("880")) "0${it.drop(3)}" else it }
    // Fewer than three digits cannot give a prefix. Examples are "01", or a bare "880", which
    // becomes "0".
    if (digits.length < 3) return null
    val prefix = digits.take(3)
    // The first entry whose prefix list holds the three digits wins. "017" resolves to the entry
    // listing "017", while an unlisted prefix such as "011" gives null. A prefix repeated across
    // entries would only ever match the earlier one.
    return MobileOperators.firstOrNull { (_, prefixes) -> prefix in prefixes }?.first
}

/**
 * Mobile recharge form: number, operator (found from the number, or picked), amount.
 * [onRecharge] receives the number, operator and amount as typed.
 */
@Composable
fun RechargeScreen(
    userBalance: Double,
    onBack: () -> Unit,
    onTopUp: () -> Unit,
    onRecharge: (String, String, String) -> Unit,
) {
    // State lives here, not in the fields composable, and survives recomposition but not leaving
    // the screen.
    var number by remember { mutableStateOf("") }
    var pickedOperator by remember { mutableStateOf("") }
    var amount by remember { mutableStateOf("") }
    var showOperatorSheet by remember { mutableStateOf(false) }
    // Recomputed on every recomposition from the current number, so deleting digits can turn
    // detection off again.
    val detected = operatorFromPrefix(number)
    // A detected operator overrides the pick, but pickedOperator is kept. If the number stops
    // matching a known prefix, the earlier pick shows again. With neither, operator is the empty
    // string.
    val operator = detected ?: pickedOperator

    // The sheet is composed only while the flag is set; both dismissal and a choice clear the
    // flag, which removes it.
    if (showOperatorSheet) {
        MobileOperatorSheet(
            onDismiss = { showOperatorSheet = false },
            onSelected = {
                pickedOperator = it
                showOperatorSheet = false
            },
        )
    }

    // The Recharge button in the bottom bar passes number, operator and amount as they stand,
    // empty strings included.
    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .statusBarsPadding()
                    .padding(horizontal = 4.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBack) { rechargeScreenLambda2() }
                Text(
                    text = "Mobile Recharge",
                    color = Color.Black,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f),
                )
            }
        },
        bottomBar = {
            Button(
                onClick = { onRecharge(number, operator, amount) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp)
                    .height(54.dp),
                shape = RoundedCornerShape(27.dp),
                colors = ButtonDefaults.buttonColors(containerColor = primaryOrange),
            ) {
                Text("Recharge", fontSize = 16.sp, fontWeight = FontWeight.Bold, color = Color.White)
            }
        },
        containerColor = Color(0xFFF8FAFC),
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
        ) {
            RechargeBalanceRow(userBalance = userBalance, onTopUp = onTopUp)
            Spacer(Modifier.height(20.dp))
            // operatorDetected locks the operator row, so a detected operator cannot be replaced
            // by hand.
            MobileRechargeFields(
                number = number,
                onNumberChange = { number = it },
                operator = operator,
                operatorDetected = detected != null,
                onPickOperator = { showOperatorSheet = true },
                amount = amount,
                onAmountChange = { amount = it },
                quickAmounts = listOf("20", "50", "100", "200", "500"),
            )
        }
    }
}

/** Balance line with the "ADD MONEY" shortcut. */
@Composable
internal fun RechargeBalanceRow(userBalance: Double, onTopUp: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xFFFFF1EE))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text("Available balance", color = Color(0xFF64748B), fontSize = 12.sp)
            Text(
                text = WalletManager.formatBalanceAmount(userBalance),
                color = Color(0xFF111827),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        TextButton(onClick = onTopUp) { rechargeScreenLambda4() }
    }
}

/** Number, operator and amount inputs shared by the recharge and bill-pay forms. */
@Composable
internal fun MobileRechargeFields(
    number: String,
    onNumberChange: (String) -> Unit,
    operator: String,
    operatorDetected: Boolean,
    onPickOperator: () -> Unit,
    amount: String,
    onAmountChange: (String) -> Unit,
    quickAmounts: List<String>,
) {
    // One colour set, shared by both text fields so they match.
    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedBorderColor = primaryOrange,
        unfocusedBorderColor = Color(0xFFE2E8F0),
        focusedContainerColor = Color.White,
        unfocusedContainerColor = Color.White,
    )
    Text("Mobile number", color = Color(0xFF111827), fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(6.dp))
    // Input keeps digits and '+' only, capped at 14 characters; "+8801712345678" fits exactly.
    // Pasted text is filtered the same way.
    OutlinedTextField(
        value = number,
        onValueChange = { input -> onNumberChange(input.filter { it.isDigit() || it == '+' }.take(14)) },
        modifier = Modifier.fillMaxWidth(),
        placeholder = rechargeScreenLambda5,
        leadingIcon = rechargeScreenLambda6,
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
        colors = fieldColors,
    )
    Spacer(Modifier.height(16.dp))
    Text("Operator", color = Color(0xFF111827), fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(6.dp))
    // Clickable only when no operator was detected, so the sheet opens only for unknown or
    // too-short numbers.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(Color.White)
            .border(1.dp, Color(0xFFE2E8F0), RoundedCornerShape(14.dp))
            .clickable(enabled = !operatorDetected, onClick = onPickOperator)
            .padding(horizontal = 14.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The badge appears once any operator name is set, whether detected or picked.
        if (operator.isNotBlank()) {
            OperatorBadge(operator)
            Spacer(Modifier.width(10.dp))
        }
        // A blank operator shows the grey placeholder instead.
        Text(
            text = operator.ifBlank { "Select operator" },
            color = if (operator.isBlank()) Color(0xFF94A3B8) else Color(0xFF111827),
            modifier = Modifier.weight(1f),
        )
        if (operatorDetected) {
            Text("Auto", color = Color(0xFF94A3B8), fontSize = 12.sp)
        }
    }
    Spacer(Modifier.height(16.dp))
    Text("Amount", color = Color(0xFF111827), fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(6.dp))
    // Digits only, at most six, so the largest amount is 999999 and no decimal point or sign can
    // be typed.
    OutlinedTextField(
        value = amount,
        onValueChange = { input -> onAmountChange(input.filter { it.isDigit() }.take(6)) },
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text("Minimum ৳10", color = Color(0xFF94A3B8)) },
        prefix = { Text("৳ ") },
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        colors = fieldColors,
    )
    Spacer(Modifier.height(10.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // A chip is highlighted only when the amount text equals its value exactly, so typing
        // "050" selects none. Tapping a chip sets the amount through the same callback as typing
        // but skips the field's filter, which the fixed values do not need.
        quickAmounts.forEach { value ->
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(18.dp))
                    .background(if (amount == value) primaryOrange else Color(0xFFF1F5F9))
                    .clickable { onAmountChange(value) }
                    .padding(horizontal = 14.dp, vertical = 8.dp),
            ) {
                Text(
                    text = "৳$value",
                    color = if (amount == value) Color.White else Color(0xFF111827),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

/**
 * Round badge holding the first character of the name, filled with the operator's colour.
 */
@Composable
private fun OperatorBadge(name: String) {
    Box(
        modifier = Modifier
            .size(28.dp)
            .clip(CircleShape)
            .background(OperatorColors[name] ?: primaryOrange),
        contentAlignment = Alignment.Center,
    ) {
        // Only the first character is shown; an empty name gives an empty badge.
        Text(name.take(1), color = Color.White, fontWeight = FontWeight.Bold, fontSize = 13.sp)
    }
}

/**
 * Bottom sheet listing every entry of MobileOperators in order, each with its prefixes. A tap
 * reports the name, and the caller decides whether to close.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MobileOperatorSheet(
    onDismiss: () -> Unit,
    onSelected: (String) -> Unit,
) {
    // skipPartiallyExpanded opens the sheet fully rather than at half height.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = Color.White,
        dragHandle = operatorSelectionBottomSheetLambda1,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 32.dp),
        ) {
            Text(
                text = "Select Operator",
                color = Color(0xFF111827),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 16.dp),
            )
            MobileOperators.forEach { (name, prefixes) ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .clickable { onSelected(name) }
                        .padding(vertical = 12.dp, horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    OperatorBadge(name)
                    Spacer(Modifier.width(12.dp))
                    Text(name, color = Color(0xFF111827), fontSize = 16.sp, modifier = Modifier.weight(1f))
                    // Prefixes are listed as written, e.g. "018" or "017, 013".
                    Text(prefixes.joinToString(", "), color = Color(0xFF94A3B8), fontSize = 12.sp)
                }
            }
        }
    }
}
