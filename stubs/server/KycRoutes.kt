// Stand-in for the app's backend: identity verification (KYC). It keeps each user's case: the document photos (saved
// under /uploads/kyc/), the details the app read from them, the liveness selfies, and the submission that waits for
// review; the user's kyc_status follows the case. It reads no photo itself: the details are the ones the app sends.
package com.velvirex.stub

import java.util.Base64
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

/** KYC cases by user id: {doc_type, front_image, back_image, ocr_text, selfie_image, left_image, right_image,
 *  challenges, liveness_passed, extracted_data, status, submitted_at}. */
class KycState {
    val cases = ConcurrentHashMap<Int, MutableMap<String, Any?>>()
}

private val kycStates = Collections.synchronizedMap(WeakHashMap<State, KycState>())

val State.kyc: KycState get() = kycStates.getOrPut(this) { KycState() }

fun registerKyc(server: StandInServer, state: State) {
    /** Saves a Base64 JPEG as /uploads/kyc/<user>/<name>.jpg; null when it is missing or not a JPEG. */
    fun savePhoto(userId: Int, name: String, b64: Any?): String? {
        val bytes = b64.asText()?.let { runCatching { Base64.getDecoder().decode(it) }.getOrNull() } ?: return null
        if (bytes.size < 3 || bytes[0] != 0xFF.toByte() || bytes[1] != 0xD8.toByte()) return null
        return server.putUpload("kyc/$userId/$name.jpg", bytes)
    }
    fun userOf(r: Req) = server.tokenUser(r) ?: state.user(r.body["userId"].asInt())
    fun caseOf(userId: Int) = state.kyc.cases.getOrPut(userId) { Collections.synchronizedMap(linkedMapOf<String, Any?>()) }

    server.get("users/kyc/status") { r ->
        val user = server.tokenUser(r) ?: state.user(r.q("userId").asInt()) ?: return@get fail("User not found")
        ok(mapOf("kyc_status" to user.kycStatus))
    }

    server.post("users/kyc/analyze-document") { r ->
        val b = r.body
        val user = userOf(r) ?: return@post fail("Please log in again")
        val front = savePhoto(user.id, "front", b["frontImage"]) ?: return@post fail("The front photo is missing or unreadable")
        val case = caseOf(user.id)
        case["doc_type"] = b["docType"].asText()
        case["front_image"] = front
        case["back_image"] = savePhoto(user.id, "back", b["backImage"])
        case["ocr_text"] = b["ocrText"].asText()
        val read = b["extractedData"] as? Map<*, *> ?: emptyMap<String, Any?>()
        ok(listOf("full_name", "id_number", "dob", "address").associateWith { read[it].asText() })
    }

    server.post("users/kyc/verify-face") { r ->
        val b = r.body
        val user = userOf(r) ?: return@post fail("Please log in again")
        val selfie = savePhoto(user.id, "selfie", b["selfieImage"]) ?: return@post fail("The selfie is missing or unreadable")
        val challenges = (b["challenges"] as? List<*>).orEmpty().map { it.toString() }
        val passed = b["livenessPassed"] == true && challenges.isNotEmpty()
        val case = caseOf(user.id)
        case["selfie_image"] = selfie
        case["left_image"] = savePhoto(user.id, "left", b["leftImage"])
        case["right_image"] = savePhoto(user.id, "right", b["rightImage"])
        case["challenges"] = challenges
        case["liveness_passed"] = passed
        ok(mapOf("success" to passed, "liveness_passed" to passed,
            "message" to if (passed) "Liveness confirmed" else "Complete the liveness challenges"))
    }

    server.post("users/kyc/submit") { r ->
        val b = r.body
        val user = userOf(r) ?: return@post fail("Please log in again")
        val case = state.kyc.cases[user.id]
        if (case?.get("front_image") == null || case["liveness_passed"] != true) {
            return@post fail("Photograph your document and pass the face check first")
        }
        case["doc_type"] = b["docType"].asText() ?: case["doc_type"]
        case["extracted_data"] = b["extractedData"]
        case["status"] = "PENDING"
        case["submitted_at"] = isoTime()
        user.kycStatus = "PENDING"
        ok(message = "Submitted for review")
    }

    server.post("users/kyc/retry") { r ->
        val user = userOf(r) ?: return@post fail("Please log in again")
        if (user.kycStatus == "VERIFIED") return@post fail("Already verified")
        state.kyc.cases.remove(user.id)
        user.kycStatus = "NOT_SUBMITTED"
        ok()
    }
}
