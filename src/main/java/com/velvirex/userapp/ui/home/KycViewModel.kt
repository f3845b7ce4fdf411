/*
 * Runs a step-by-step identity check for Compose screens, with every piece of UI state held in
 * mutableStateOf fields and currentStep choosing which screen shows. The flow goes from document
 * selection to the front capture, plus a back capture for "NID". analyzeDocument then runs
 * on-device ML Kit OCR, parses the text with regexes and merges the result with the backend's
 * analysis. After the user confirms the data, a liveness capture feeds verifyFace, which calls
 * submitKyc on success. Every branch of those steps ends on STATUS. Server status is fetched in
 * init through refreshStatus and cached in AuthRepository, and network work runs in viewModelScope
 * coroutines guarded by busy flags.
 */
package com.velvirex.userapp.ui.home

import android.app.Application
import android.graphics.Bitmap
import android.util.Base64
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.db.ConversationRepository
import com.velvirex.userapp.models.KycExtractedData
import com.velvirex.userapp.models.User
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import java.io.ByteArrayOutputStream
import java.util.regex.Pattern

class KycViewModel(application: Application) : AndroidViewModel(application) {
    private val apiService = ApiClient.getApiService()
    private val authRepository = AuthRepository(application)
    /**
     * Read once when the view model is built. refreshStatus does nothing when it is zero or
     * negative, but the other calls send it unchanged.
     */
    private val userId = authRepository.getCurrentUserId()

    // UI State
    var currentStep by mutableStateOf(KycStep.OVERVIEW)
    /**
     * "NID" is the only document type the code treats specially: it needs a back image, while any
     * other value goes from the front capture straight to analysis.
     */
    var selectedDocType by mutableStateOf("NID")
    
    // Image holders
    var frontImage by mutableStateOf<Bitmap?>(null)
    var backImage by mutableStateOf<Bitmap?>(null)
    var selfieImage by mutableStateOf<Bitmap?>(null)
    var selfieLeftImage by mutableStateOf<Bitmap?>(null)
    var selfieRightImage by mutableStateOf<Bitmap?>(null)
    
    // Extracted Data
    var extractedData by mutableStateOf<KycExtractedData?>(null)
    /**
     * Each busy flag is set at the start of its coroutine and reset in a finally block, so it
     * drops even when the network call throws.
     */
    var isAnalyzing by mutableStateOf(false)
    var isVerifying by mutableStateOf(false)
    var isSubmitting by mutableStateOf(false)
    var submissionSuccess by mutableStateOf(false)

    // Status Info
    var verificationStatus by mutableStateOf(authRepository.getUser()?.kycStatus ?: "NOT_SUBMITTED")
    var statusMessage by mutableStateOf(authRepository.getUser()?.rejectionReason)
    var verifiedAt by mutableStateOf(authRepository.getUser()?.kycVerifiedAt)

    /**
     * The comparison ignores case because refreshStatus stores the server string without
     * uppercasing it, unlike init.
     */
    val isVerified: Boolean
        get() = verificationStatus.equals("VERIFIED", ignoreCase = true)

    var errorMessage by mutableStateOf<String?>(null)

    /**
     * Lazy, so the ML Kit client is created only when OCR first runs.
     */
    private val textRecognizer: TextRecognizer by lazy {
        TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
    }

    /**
     * The cached status decides the starting screen before any network call. refreshStatus only
     * launches a coroutine, so this try/catch covers just the synchronous part.
     */
    init {
        try {
            verificationStatus = authRepository.getUser()?.kycStatus?.uppercase() ?: "NOT_SUBMITTED"
            // Verified or pending users go straight to the status screen
            if (verificationStatus == "VERIFIED" || verificationStatus == "PENDING") {
                currentStep = KycStep.STATUS
            }
            refreshStatus()
        } catch (e: Exception) {
            currentStep = KycStep.OVERVIEW
        }
    }

    /**
     * Fetches the status, updates state and the cached session, then reloads the profile and saves
     * it in two stores. Any exception is swallowed, so state keeps its cached values offline.
     */
    fun refreshStatus() {
        if (userId <= 0) return
        viewModelScope.launch {
            try {
                val statusResponse = apiService.getKycStatus(userId).await()
                if (statusResponse.success && statusResponse.data != null) {
                    val data = statusResponse.data as Map<*, *>
                    // A missing kyc_status keeps the current status, but verifiedAt and
                    // statusMessage become null whenever their keys are absent.
                    val newStatus = data["kyc_status"]?.toString() ?: verificationStatus
                    verificationStatus = newStatus
                    verifiedAt = data["kyc_verified_at"]?.toString()
                    statusMessage = data["rejection_reason"]?.toString()

                    authRepository.updateKycStatus(newStatus, verifiedAt, statusMessage)

                    // This only jumps forward to STATUS. Any other status, such as a rejection,
                    // leaves currentStep where it is.
                    if (newStatus.equals("VERIFIED", true) || newStatus.equals("PENDING", true)) {
                        currentStep = KycStep.STATUS
                    }

                    val profileResponse = apiService.getUserProfile(
                        userId,
                        System.currentTimeMillis()
                    ).await()

                    if (profileResponse.success && profileResponse.data != null) {
                        val user = profileResponse.data as User
                        ConversationRepository(getApplication()).saveCurrentUser(user)
                        // A failure while saving the session is ignored, so it cannot undo the
                        // ConversationRepository save made just before.
                        try {
                            authRepository.saveUserSession(user)
                        } catch (_: Exception) {
                        }
                    }
                }
            } catch (_: Exception) {
            }
        }
    }

    fun onDocTypeSelected(type: String) {
        // Once verified, document changes are ignored. Otherwise choosing a type starts the front
        // scan.
        if (isVerified) return
        selectedDocType = type
        currentStep = KycStep.SCANNER_FRONT
    }

    /**
     * Verified and pending users both land on STATUS. Only other statuses, such as NOT_SUBMITTED
     * or FAILED, start document selection.
     */
    fun startVerification() {
        if (isVerified) {
            currentStep = KycStep.STATUS
            return
        }
        if (verificationStatus.equals("PENDING", ignoreCase = true)) {
            currentStep = KycStep.STATUS
            return
        }
        currentStep = KycStep.DOC_SELECTION
    }

    fun onFrontImageCaptured(bitmap: Bitmap) {
        frontImage = bitmap
        // NID needs the back page first and passes through DUAL_REVIEW. Other types are analyzed
        // right after the front capture.
        if (selectedDocType == "NID") {
            currentStep = KycStep.SCANNER_BACK
        } else {
            analyzeDocument()
        }
    }

    fun onBackImageCaptured(bitmap: Bitmap) {
        backImage = bitmap
        currentStep = KycStep.DUAL_REVIEW
    }

    /** Confirm scanned pages and run OCR/analyze step. */
    fun confirmDualImages() {
        val front = frontImage
        val back = backImage
        // analyzeDocument repeats these checks because it is also reached straight from
        // onFrontImageCaptured.
        if (front == null) {
            errorMessage = "Front image missing. Please scan again."
            currentStep = KycStep.SCANNER_FRONT
            return
        }
        if (selectedDocType == "NID" && back == null) {
            errorMessage = "Back image missing. Please scan the back of your NID."
            currentStep = KycStep.SCANNER_BACK
            return
        }
        analyzeDocument()
    }

    fun retakeFront() {
        // Only the page being retaken is cleared; the other capture stays for the review screen.
        frontImage = null
        currentStep = KycStep.SCANNER_FRONT
    }

    fun retakeBack() {
        backImage = null
        currentStep = KycStep.SCANNER_BACK
    }

    /**
     * Any exception in the inner try, including a failed backend await, falls through to the
     * local-only path in its catch block.
     */
    private fun analyzeDocument() {
        viewModelScope.launch {
            isAnalyzing = true
            errorMessage = null
            try {
                // 1. Local OCR first
                val frontBitmap = frontImage
                if (frontBitmap == null) {
                    errorMessage = "Front image missing. Please scan again."
                    currentStep = KycStep.SCANNER_FRONT
                    return@launch
                }

                if (selectedDocType == "NID" && backImage == null) {
                    errorMessage = "NID back image is required."
                    currentStep = KycStep.SCANNER_BACK
                    return@launch
                }

                try {
                    // recognizeText returns "" for a null bitmap, so for non-NID documents the
                    // combined text is just the front text plus a newline.
                    val fullOcrPrimary = recognizeText(frontImage)
                    val fullOcrSecondary = recognizeText(backImage)
                    val fullOcrText = fullOcrPrimary + "\n" + fullOcrSecondary
                val localExtracted = parseOcr(fullOcrText)
                
                // 2. Try backend when available, but fall back to local OCR if network/backend fails.
                var finalData = localExtracted
                val frontBase64 = frontImage?.let { bitmapToBase64(it) }
                val backBase64 = backImage?.let { bitmapToBase64(it) }

                // The encoder returns null when the bitmap is recycled or compression fails.
                if (frontBase64.isNullOrBlank()) {
                    errorMessage = "Could not process front image. Please retake."
                    // NID goes back to the review screen, where either page can be retaken. Other
                    // types rescan the front.
                    currentStep = if (selectedDocType == "NID") KycStep.DUAL_REVIEW else KycStep.SCANNER_FRONT
                    return@launch
                }
                // Sends the raw OCR text and the locally parsed fields along with the images.
                val payload = mutableMapOf<String, Any?>(
                    "userId" to userId,
                    "docType" to selectedDocType,
                    "frontImage" to frontBase64,
                    "ocrText" to fullOcrText,
                    "extractedData" to mapOf(
                        "full_name" to localExtracted.fullName,
                        "id_number" to localExtracted.idNumber,
                        "dob" to localExtracted.dob,
                        "address" to localExtracted.address
                    )
                )
                // The backImage key is added only for NID, so other types never send it.
                if (selectedDocType == "NID") {
                    payload["backImage"] = backBase64
                }

                val response = apiService.analyzeKycDocument(payload).await()
                
                if (response.success && response.data != null) {
                    // Merge backend data with local OCR data where backend fields are missing
                    val apiData = response.data!!
                    // Text fields use the backend value unless it is null or blank. gender,
                    // nationality and expiryDate use it unless null, so a blank backend string
                    // wins there. The confidence and engine fields come only from the backend.
                    finalData = KycExtractedData(
                        fullName = if (!apiData.fullName.isNullOrBlank()) apiData.fullName else localExtracted.fullName,
                        idNumber = if (!apiData.idNumber.isNullOrBlank()) apiData.idNumber else localExtracted.idNumber,
                        dob = if (!apiData.dob.isNullOrBlank()) apiData.dob else localExtracted.dob,
                        address = if (!apiData.address.isNullOrBlank()) apiData.address else localExtracted.address,
                        gender = apiData.gender ?: localExtracted.gender,
                        nationality = apiData.nationality ?: localExtracted.nationality ?: "Bangladesh",
                        expiryDate = apiData.expiryDate ?: localExtracted.expiryDate,
                        ocrConfidence = apiData.ocrConfidence,
                        ocrEngine = apiData.ocrEngine,
                        fieldConfidence = apiData.fieldConfidence
                    )
                }

                // A response without success or data still reaches CONFIRMATION, carrying only the
                // local parse.
                extractedData = finalData
                currentStep = KycStep.CONFIRMATION
                } catch (innerEx: Exception) {
                    // Fallback to local OCR only
                    val frontText = recognizeText(frontImage)
                    val backText = recognizeText(backImage)
                    val localOnlyData = parseOcr(frontText + "\n" + backText)
                    extractedData = localOnlyData
                    // Only a result with both name and ID blank counts as failure. For example, a
                    // network error after a name was parsed still goes to CONFIRMATION with no
                    // message.
                    if (localOnlyData.fullName.isNullOrBlank() && localOnlyData.idNumber.isNullOrBlank()) {
                        errorMessage = innerEx.message ?: "Could not read the document. Try better lighting."
                        // For non-NID types the step stays unchanged while errorMessage shows.
                        if (selectedDocType == "NID") currentStep = KycStep.DUAL_REVIEW
                    } else {
                        currentStep = KycStep.CONFIRMATION
                    }
                }
            } finally {
                // Also runs on the early return@launch exits, so the spinner always clears.
                isAnalyzing = false
            }
        }
    }

    /** ML Kit recognition runs on device; returns an empty string on any failure. */
    private suspend fun recognizeText(bitmap: Bitmap?): String {
        if (bitmap == null || bitmap.isRecycled) return ""
        return try {
            // Hardware-backed bitmaps are swapped for a readable copy. A null result means the
            // copy failed, and the method returns an empty string.
            val safe = ensureSoftwareBitmap(bitmap) ?: return ""
            val image = InputImage.fromBitmap(safe, 0)
            // await from kotlinx.coroutines.tasks suspends on the Play Services Task instead of
            // blocking.
            val result = textRecognizer.process(image).await()
            result.text
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Hardware bitmaps keep their pixels in GPU memory, so they are copied to an immutable
     * ARGB_8888 bitmap. Other configs return the same instance, and a copy failure returns null.
     */
    private fun ensureSoftwareBitmap(bitmap: Bitmap): Bitmap? {
        if (bitmap.isRecycled) return null
        return try {
            if (bitmap.config == Bitmap.Config.HARDWARE) {
                bitmap.copy(Bitmap.Config.ARGB_8888, false)
            } else {
                bitmap
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Pure text heuristics. Each field is null when nothing matches, and nationality is always the
     * fixed value.
     */
    private fun parseOcr(text: String): KycExtractedData {
        val cleanText = text.replace("\r", "\n")
        val lines = cleanText.lines().map { it.trim() }.filter { it.isNotBlank() }
        // Dropping spaces and newlines joins digit runs broken by spacing, so "1234 5678 90"
        // becomes a 10-digit match. Digits on adjacent lines are joined as well.
        val singleLine = cleanText.replace(" ", "").replace("\n", "")
        
        // 1. EXTRACT ID NUMBER (NID is usually 10, 13, or 17 digits)
        val nid17 = Pattern.compile("(\\d{17})").matcher(singleLine)
        val nid13 = Pattern.compile("(\\d{13})").matcher(singleLine)
        val nid10 = Pattern.compile("(\\d{10})").matcher(singleLine)
        
        // Longest lengths are tried first because \d{10} would also match inside a 17-digit run.
        // For a 13-digit run the 17 check fails, so 13 digits are returned.
        val idNumber = when {
            nid17.find() -> nid17.group(1)
            nid13.find() -> nid13.group(1)
            nid10.find() -> nid10.group(1)
            else -> null
        }

        // 2. EXTRACT DATE OF BIRTH
        var dob: String? = null
        
        // First priority: Line labeled "Date of Birth"
        val dobLine = lines.find { it.contains("birth", true) || it.contains("জন্ম") }
        if (dobLine != null) {
            val datePatterns = listOf(
                Pattern.compile("(\\d{1,2}[/-]\\d{1,2}[/-]\\d{4})"),
                Pattern.compile("(\\d{1,2}[/-]\\d{1,2}[/-]\\d{2})")
            )
            for (p in datePatterns) {
                val m = p.matcher(dobLine)
                if (m.find()) { dob = m.group(1); break }
            }
        }

        // 3. FALLBACK DATE PATTERN
        if (dob == null) {
            // The fallback scans the whole text with word boundaries and keeps only dates with a
            // plausible year.
            val datePools = listOf(
                Pattern.compile("\\b(\\d{1,2}[/-]\\d{1,2}[/-]\\d{4})\\b"),
                Pattern.compile("\\b(\\d{1,2}[/-]\\d{1,2}[/-]\\d{2})\\b"),
                Pattern.compile("\\b(\\d{4}[/-]\\d{1,2}[/-]\\d{1,2})\\b")
            )
            for (p in datePools) {
                val matcher = p.matcher(cleanText)
                while (matcher.find()) {
                    val candidate = matcher.group(1)
                    val parts = candidate.split("/", "-", ".")
                    val years = parts.mapNotNull { it.trim().toIntOrNull() }
                    // The largest number in the date is taken as the year. Two-digit years above
                    // 30 map to the 1900s and the rest to the 2000s. "15/08/85" becomes 1985 and
                    // is accepted, while "12/05/25" becomes 2025, is rejected, and the scan
                    // continues.
                    val yearValue = years.maxOrNull() ?: continue
                    val normalized = if (yearValue < 100) {
                        if (yearValue > 30) 1900 + yearValue else 2000 + yearValue
                    } else {
                        yearValue
                    }
                    // The first candidate with a year from 1940 to 2010 wins and ends both loops.
                    if (normalized in 1940..2010) { dob = candidate; break }
                }
                if (dob != null) break
            }
        }

        // 4. EXTRACT NAME
        val noiseWords = Regex(
            "(national|identity|republic|bangladesh|date|birth|nid|card|government|signature|blood|address|father|mother|validity|issue)",
            RegexOption.IGNORE_CASE
        )
        // The name is the first line of 4 to 48 characters with a letter, fewer than four digits
        // and no noise word. Front text comes first, so front lines take precedence.
        val name = lines.find { line ->
            if (line.length in 4..48 && !noiseWords.containsMatchIn(line) &&
                line.any { it.isLetter() } && line.count { it.isDigit() } < 4
            ) {
                true
            } else {
                false
            }
        }

        // 5. EXTRACT ADDRESS
        var address: String? = null
        // Candidate address lines are longer than 10 characters, differ from the name and contain
        // no noise word. The last three are joined with spaces, so five candidates yield lines
        // three to five.
        val possibleAddr = lines.filter { 
            it.length > 10 && it != name && !noiseWords.containsMatchIn(it)
        }
        if (possibleAddr.isNotEmpty()) {
            // Address is taken from the last few remaining lines
            address = possibleAddr.takeLast(3).joinToString(" ")
        }

        return KycExtractedData(
            fullName = name,
            idNumber = idNumber,
            dob = dob,
            address = address,
            nationality = "Bangladesh"
        )
    }

    /**
     * JPEG quality 70 keeps payloads small, and NO_WRAP yields one unbroken string for the JSON
     * body. The result is null if the bitmap is recycled or encoding throws.
     */
    private fun bitmapToBase64(bitmap: Bitmap): String? {
        if (bitmap.isRecycled) return null
        return try {
            val safe = ensureSoftwareBitmap(bitmap) ?: return null
            val outputStream = ByteArrayOutputStream()
            safe.compress(Bitmap.CompressFormat.JPEG, 70, outputStream)
            Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Replaces the parsed data with the user-confirmed version, which is what submitKyc later
     * sends.
     */
    fun confirmData(data: KycExtractedData) {
        extractedData = data
        currentStep = KycStep.FACE_VERIFICATION
    }

    /**
     * @param center Center capture after challenges
     * @param left Optional capture with the head turned left
     * @param right Optional capture with the head turned right
     * @param challenges Completed liveness challenges
     */
    fun onLivenessPassed(
        center: Bitmap,
        left: Bitmap?,
        right: Bitmap?,
        challenges: List<String>
    ) {
        // The captures are stored before verification because verifyFace reads them from these
        // fields, not from its arguments.
        selfieImage = center
        selfieLeftImage = left
        selfieRightImage = right
        verifyFace(livenessPassed = true, challenges = challenges)
    }

    /**
     * Any liveness failure ends on STATUS marked FAILED; retry is the way back to OVERVIEW.
     */
    fun onLivenessFailed(message: String) {
        errorMessage = message
        verificationStatus = "FAILED"
        statusMessage = message
        currentStep = KycStep.STATUS
    }

    @Deprecated("Use onLivenessPassed after challenges")
    fun onSelfieCaptured(bitmap: Bitmap) {
        // This older entry point always fails, asking the user to do the challenges.
        onLivenessFailed("Complete blink and head-turn challenges first.")
    }

    /**
     * Only a successful response whose data reports livenessPassed leads to submitKyc. Any other
     * response or exception marks the check FAILED.
     */
    private fun verifyFace(
        livenessPassed: Boolean,
        challenges: List<String>
    ) {
        viewModelScope.launch {
            isVerifying = true
            errorMessage = null
            try {
                if (!livenessPassed) {
                    onLivenessFailed("Liveness check failed")
                    return@launch
                }

                val selfieBase64 = selfieImage?.let { bitmapToBase64(it) }
                if (selfieBase64.isNullOrBlank()) {
                    onLivenessFailed("Selfie missing. Try again.")
                    return@launch
                }

                val payload = mutableMapOf<String, Any?>(
                    "userId" to userId,
                    "selfieImage" to selfieBase64,
                    "livenessPassed" to true,
                    "challenges" to challenges
                )
                // The side captures are added only when encoding succeeds; otherwise the key is
                // left out without an error.
                selfieLeftImage?.let { bm -> bitmapToBase64(bm)?.let { payload["leftImage"] = it } }
                selfieRightImage?.let { bm -> bitmapToBase64(bm)?.let { payload["rightImage"] = it } }

                val response = apiService.verifyKycFace(payload).await()

                if (response.success && response.data != null && response.data!!.livenessPassed) {
                    // submitKyc launches its own coroutine, so isVerifying drops in finally while
                    // isSubmitting is already true.
                    submitKyc()
                } else {
                    verificationStatus = "FAILED"
                    statusMessage = response.message ?: "Face check failed. Try again."
                    currentStep = KycStep.STATUS
                }
            } catch (e: Exception) {
                errorMessage = e.message ?: "Face verification failed"
                verificationStatus = "FAILED"
                statusMessage = errorMessage
                currentStep = KycStep.STATUS
            } finally {
                isVerifying = false
            }
        }
    }

    /**
     * Sends userId, docType and the confirmed extractedData, which may be null; no images are part
     * of this payload.
     */
    fun submitKyc() {
        viewModelScope.launch {
            isSubmitting = true
            try {
                val payload = mapOf(
                    "userId" to userId,
                    "docType" to selectedDocType,
                    "extractedData" to extractedData
                )
                val response = apiService.submitKyc(payload).await()
                if (response.success) {
                    submissionSuccess = true
                    verificationStatus = "PENDING"
                    statusMessage = "Submitted for review. Wallet unlocks after approval."
                    // Only the status is passed to the cache here, unlike the three-value call in
                    // refreshStatus.
                    authRepository.updateKycStatus("PENDING")
                    currentStep = KycStep.STATUS
                } else {
                    verificationStatus = "FAILED"
                    statusMessage = response.message ?: "Could not submit KYC"
                    currentStep = KycStep.STATUS
                }
            } catch (e: Exception) {
                verificationStatus = "FAILED"
                statusMessage = e.message ?: "Could not submit KYC"
                currentStep = KycStep.STATUS
            } finally {
                isSubmitting = false
            }
        }
    }
    /**
     * The server result and any error are ignored, and local state resets to OVERVIEW either way.
     * extractedData, selectedDocType and submissionSuccess keep their values.
     */
    fun retry() {
        if (isVerified) return
        viewModelScope.launch {
            try {
                apiService.retryKyc(mapOf("userId" to userId)).await()
            } catch (_: Exception) {
            }
            verificationStatus = "NOT_SUBMITTED"
            errorMessage = null
            frontImage = null
            backImage = null
            selfieImage = null
            selfieLeftImage = null
            selfieRightImage = null
            currentStep = KycStep.OVERVIEW
        }
    }
}
