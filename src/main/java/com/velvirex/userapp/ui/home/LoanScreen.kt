package com.velvirex.userapp.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.LoanOffer
import com.velvirex.userapp.ui.auth.ConsumeWalletPinResult
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.theme.primaryOrange
import kotlin.math.pow

private val LoanPurposes = listOf("Personal Use", "Business", "Education", "Medical", "Home Repair")

/**
 * Loan application: offer picker, amount and duration, purpose, summary and apply.
 *
 * Applying stages the draft in [LoanViewModel], opens the wallet PIN gate through [navController]
 * and submits once the PIN comes back to this entry.
 */
@Composable
fun LoanScreen(
    preSelectedOfferId: String? = null,
    onBack: () -> Unit,
    navController: NavController?,
    viewModel: LoanViewModel = viewModel(),
) {
    val offer by viewModel.offer.collectAsState()
    val latest by viewModel.latestForOffer.collectAsState()
    val applyState = viewModel.state.collectAsState()

    val offers = remember { mutableStateOf(LoanViewModel.defaultOffers()) }
    val amount = remember { mutableFloatStateOf(0f) }
    val months = remember { mutableFloatStateOf(1f) }
    val selectedPurpose = remember { mutableStateOf("") }
    val agreedToTerms = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }
    val showErrorDialog = remember { mutableStateOf(false) }

    LaunchedEffect(preSelectedOfferId) {
        viewModel.loadOffer(preSelectedOfferId)
    }
    LaunchedEffect(Unit) {
        try {
            val response = ApiClient.apiService.getLoanOffers().await()
            val list = response.data.orEmpty()
            if (response.success && list.isNotEmpty()) offers.value = list
        } catch (_: Exception) {
        }
    }
    // Starts the form from the offer's defaults whenever another offer is loaded.
    LaunchedEffect(offer?.id) {
        val o = offer ?: return@LaunchedEffect
        amount.floatValue = o.defaultAmount.coerceIn(o.minAmount, o.maxAmount).toFloat()
        months.floatValue = o.defaultMonths.coerceIn(1, o.maxMonths.coerceAtLeast(1)).toFloat()
        selectedPurpose.value = o.purposeDefault ?: LoanPurposes.first()
    }

    ConsumeWalletPinResult(navController) { pin -> viewModel.submitPendingWithPin(pin) }

    val current = offer
    val interestRatePct = current?.interestRate ?: 0.0
    val n = months.floatValue.toInt().coerceAtLeast(1)
    val principal = amount.floatValue.toDouble()
    val monthlyRate = interestRatePct / 12.0 / 100.0
    val emi = if (monthlyRate == 0.0) {
        principal / n
    } else {
        principal * monthlyRate * (1 + monthlyRate).pow(n) / ((1 + monthlyRate).pow(n) - 1)
    }
    val processingFee = principal * 0.02
    val totalRepayable = emi * n + processingFee
    val hasPending = latest?.status.equals("pending", ignoreCase = true)

    val state = applyState.value
    if (state is LoanApplyState.Success || state is LoanApplyState.Error) {
        val isSuccess = state is LoanApplyState.Success
        Dialog(onDismissRequest = { viewModel.reset() }) {
            Card(
                shape = RoundedCornerShape(24.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
            ) {
                LoanResultDialogContent(
                    isSuccess = isSuccess,
                    title = if (isSuccess) "Application sent" else "Application failed",
                    body = when (state) {
                        is LoanApplyState.Success -> state.message
                        is LoanApplyState.Error -> state.message
                        else -> ""
                    },
                    onDismiss = { viewModel.reset() },
                    statusLabel = if (state is LoanApplyState.Success) state.status else "failed",
                ).invoke(this)
            }
        }
    }

    if (showErrorDialog.value) {
        AlertDialog(
            onDismissRequest = { showErrorDialog.value = false },
            confirmButton = {
                TextButton(onClick = { showErrorDialog.value = false }) { Text("OK") }
            },
            title = { Text("Loan") },
            text = { Text(errorMessage.value) },
        )
    }

    Scaffold(
        topBar = {
            VelvirexTopBar(
                title = "Apply for Loan",
                onBackClick = onBack,
                backgroundColor = Color.White,
                contentColor = Color.Black,
            )
        },
        containerColor = Color(0xFFF9FAFB),
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState()),
        ) {
            if (preSelectedOfferId.isNullOrBlank()) {
                Text(
                    text = "Loan offers",
                    color = Color(0xFF111827),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(start = 20.dp, top = 16.dp, bottom = 10.dp),
                )
                val offersRow = LoanOffersRowContent(offers) { route -> navController?.navigate(route) }
                LazyRow(
                    modifier = Modifier.height(140.dp),
                    contentPadding = PaddingValues(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    offersRow(this)
                }
            }

            if (current == null) {
                Text(
                    text = "Loading…",
                    color = Color(0xFF6B7280),
                    modifier = Modifier.padding(20.dp),
                )
            } else {
                LoanForm(
                    offer = current,
                    amount = amount.floatValue,
                    onAmountChange = { amount.floatValue = it },
                    months = months.floatValue,
                    onMonthsChange = { months.floatValue = it },
                    selectedPurpose = selectedPurpose.value,
                    onPurposeChange = { selectedPurpose.value = it },
                )

                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 8.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                ) {
                    with(LoanSummaryContent(emi, interestRatePct, processingFee, totalRepayable)) { invoke() }
                }

                latest?.let { app ->
                    Text(
                        text = "Last application: ${app.status.uppercase()} · ৳${app.amount.toInt()}" +
                            (if (app.note.isNotBlank()) " · ${app.note}" else ""),
                        color = if (hasPending) primaryOrange else Color(0xFF374151),
                        fontSize = 13.sp,
                        modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
                    )
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .toggleable(
                            value = agreedToTerms.value,
                            onValueChange = remember { LoanAgreedToTermsHandler(agreedToTerms) },
                            role = Role.Checkbox,
                        )
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Checkbox(
                        checked = agreedToTerms.value,
                        onCheckedChange = null,
                        colors = CheckboxDefaults.colors(checkedColor = primaryOrange),
                    )
                    Text(
                        text = "I agree to the loan terms and repayment schedule",
                        color = Color(0xFF374151),
                        fontSize = 13.sp,
                    )
                }

                val applyClick = ApplyLoanClick(
                    navController = navController,
                    viewModel = viewModel,
                    interestRatePct = interestRatePct,
                    emi = emi,
                    processingFee = processingFee,
                    totalRepayable = totalRepayable,
                    errorMessage = errorMessage,
                    showErrorDialog = showErrorDialog,
                    amount = amount,
                    months = months,
                    selectedPurpose = selectedPurpose,
                )
                Button(
                    onClick = { applyClick() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp)
                        .height(56.dp),
                    enabled = agreedToTerms.value && !hasPending && applyState.value !is LoanApplyState.Loading,
                    shape = RoundedCornerShape(28.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = primaryOrange),
                ) {
                    ApplyButtonLabel(hasPending, applyState).invoke(this)
                }
            }
        }
    }
}

@Composable
private fun LoanForm(
    offer: LoanOffer,
    amount: Float,
    onAmountChange: (Float) -> Unit,
    months: Float,
    onMonthsChange: (Float) -> Unit,
    selectedPurpose: String,
    onPurposeChange: (String) -> Unit,
) {
    val sliderColors = SliderDefaults.colors(thumbColor = primaryOrange, activeTrackColor = primaryOrange)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp)
            .background(Color.White, RoundedCornerShape(16.dp))
            .padding(20.dp),
    ) {
        Text(offer.title, color = Color(0xFF111827), fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(
            text = listOfNotNull(offer.interest, offer.dueDate).joinToString(" · "),
            color = Color(0xFF6B7280),
            fontSize = 13.sp,
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text("Loan amount: ৳${amount.toInt()}", color = Color(0xFF111827), fontWeight = FontWeight.SemiBold)
        Slider(
            value = amount,
            onValueChange = { onAmountChange((it / 100f).toInt() * 100f) },
            valueRange = offer.minAmount.toFloat()..offer.maxAmount.toFloat(),
            colors = sliderColors,
        )
        Text(
            text = "৳${offer.minAmount.toInt()} – ৳${offer.maxAmount.toInt()}",
            color = Color(0xFF9CA3AF),
            fontSize = 12.sp,
        )
        Spacer(modifier = Modifier.height(12.dp))
        val maxMonths = offer.maxMonths.coerceAtLeast(1)
        Text("Duration: ${months.toInt()} months", color = Color(0xFF111827), fontWeight = FontWeight.SemiBold)
        if (maxMonths > 1) {
            Slider(
                value = months,
                onValueChange = { onMonthsChange(it.toInt().toFloat()) },
                valueRange = 1f..maxMonths.toFloat(),
                steps = (maxMonths - 2).coerceAtLeast(0),
                colors = sliderColors,
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
        Text("Purpose", color = Color(0xFF111827), fontWeight = FontWeight.SemiBold)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(LoanPurposes.size) { index ->
                val purpose = LoanPurposes[index]
                FilterChip(
                    selected = selectedPurpose == purpose,
                    onClick = { onPurposeChange(purpose) },
                    label = { Text(purpose) },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = primaryOrange,
                        selectedLabelColor = Color.White,
                    ),
                )
            }
        }
    }
}

@Composable
internal fun SummaryRow(label: String, value: String, bold: Boolean = false) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(label, color = Color(0xFF6B7280), fontSize = 14.sp)
        Text(
            text = value,
            color = Color(0xFF111827),
            fontSize = 14.sp,
            fontWeight = if (bold) FontWeight.Bold else FontWeight.Medium,
        )
    }
}
