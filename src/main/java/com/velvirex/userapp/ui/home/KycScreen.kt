/*
 * Runs an identity-verification flow by reading the view model's current step and showing exactly
 * one screen for it. Forward actions such as capturing an image, confirming data or passing
 * liveness go to view model methods. Back buttons set the current step directly to the previous
 * step. After the step screen, the function adds a loading overlay while any busy flag is set and
 * an error message when one is present.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.ui.components.LoadingOverlay

/**
 * The view model is created by default through the Compose viewModel() helper, so callers usually
 * pass only the exit callback.
 */
@Composable
fun KycScreen(
    onBackClick: () -> Unit,
    viewModel: KycViewModel = viewModel()
) {
    val currentStep = viewModel.currentStep

    when (currentStep) {
        KycStep.OVERVIEW -> {
            KycOverviewScreen(
                onBackClick = onBackClick,
                onStartClick = { viewModel.startVerification() },
                isVerified = viewModel.isVerified,
                isPending = viewModel.verificationStatus.equals("PENDING", ignoreCase = true)
            )
        }
        KycStep.DOC_SELECTION -> {
            KycDocumentSelectionScreen(
                onBackClick = { viewModel.currentStep = KycStep.OVERVIEW },
                onDocSelected = { viewModel.onDocTypeSelected(it) }
            )
        }
        KycStep.SCANNER_FRONT -> {
            // The document type is inserted into the title and instruction text as it is stored,
            // so its raw value appears on screen.
            KycScannerScreen(
                title = "Scan ${viewModel.selectedDocType} Front",
                instruction = "Place the front side of your ${viewModel.selectedDocType} inside the frame.",
                onBackClick = { viewModel.currentStep = KycStep.DOC_SELECTION },
                onImageCaptured = { viewModel.onFrontImageCaptured(it) }
            )
        }
        KycStep.SCANNER_BACK -> {
            KycScannerScreen(
                title = "Scan ${viewModel.selectedDocType} Back",
                instruction = "Place the back side of your ${viewModel.selectedDocType} inside the frame.",
                onBackClick = { viewModel.currentStep = KycStep.SCANNER_FRONT },
                onImageCaptured = { viewModel.onBackImageCaptured(it) }
            )
        }
        KycStep.DUAL_REVIEW -> {
            KycDualReviewScreen(
                frontImage = viewModel.frontImage,
                backImage = viewModel.backImage,
                onBackClick = { viewModel.currentStep = KycStep.SCANNER_BACK },
                onRetakeFront = { viewModel.retakeFront() },
                onRetakeBack = { viewModel.retakeBack() },
                onConfirm = { viewModel.confirmDualImages() }
            )
        }
        // The back target depends on the document type. "NID" goes back to the dual review of
        // front and back images, and any other type goes back to the front scanner.
        KycStep.CONFIRMATION -> {
            KycConfirmationScreen(
                data = viewModel.extractedData,
                onBackClick = { 
                    val backStep = if (viewModel.selectedDocType == "NID") KycStep.DUAL_REVIEW else KycStep.SCANNER_FRONT
                    viewModel.currentStep = backStep 
                },
                onConfirm = { viewModel.confirmData(it) }
            )
        }
        KycStep.FACE_VERIFICATION -> {
            KycFaceVerificationScreen(
                onBackClick = { viewModel.currentStep = KycStep.CONFIRMATION },
                onLivenessPassed = { center, left, right, challenges ->
                    viewModel.onLivenessPassed(center, left, right, challenges)
                }
            )
        }
        KycStep.STATUS -> {
            KycStatusScreen(
                status = viewModel.verificationStatus,
                message = viewModel.statusMessage,
                verifiedAt = viewModel.verifiedAt,
                onDone = { 
                    if (viewModel.verificationStatus.uppercase() == "VERIFIED" || viewModel.verificationStatus.uppercase() == "PENDING") {
                        onBackClick()
                    } else {
                        viewModel.retry()
                    }
                }
            )
        }
    }

    // Shared Indicators
    if (viewModel.isAnalyzing || viewModel.isVerifying || viewModel.isSubmitting) {
        LoadingOverlay(isLoading = true)
    }

    // Error text appears only while errorMessage is non-null and is placed at the bottom centre,
    // inset 24 dp.
    viewModel.errorMessage?.let { msg ->
        Box(modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.BottomCenter) {
            Text(msg, color = androidx.compose.ui.graphics.Color.Red, textAlign = androidx.compose.ui.text.style.TextAlign.Center)
        }
    }
}
