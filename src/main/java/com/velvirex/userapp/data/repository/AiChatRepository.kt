/*
 * Answers a chat message through the remote AI service, or produces a reply locally through
 * AiServiceLogic when that path is not usable. sendMessage first normalizes the agent id and
 * locale. It then checks that the remote path is enabled and has a base URL, probes its health,
 * and only then posts the chat request. The source field of each AiChatReply records which path
 * produced it. Booking data from either path becomes at most one navigate action, with
 * serviceRoute turning a service name into an in-app route when no explicit route is given.
 */
package com.velvirex.userapp.data.repository

import android.content.Context
import android.util.Log

import com.velvirex.userapp.api.AiApiClient
import com.velvirex.userapp.api.AiBookingAction
import com.velvirex.userapp.api.AiChatRequestBody
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.AiChatAction
import com.velvirex.userapp.models.AiChatHistoryItem
import com.velvirex.userapp.models.AiChatReply
import com.velvirex.userapp.utils.AiServiceLogic

import java.util.Locale

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * BFF-first AI chat. Falls back to offline processing when BFF is disabled, its health check fails,
 * or the chat call fails.
 */
class AiChatRepository {

    /**
     * Runs on the IO dispatcher. Each failing stage returns early with its own source label:
     * "offline" when the remote path is switched off, "offline_after_bff_fail" when the health
     * probe or the chat call fails.
     */
    suspend fun sendMessage(
        context: Context,
        message: String,
        conversationId: String?,
        userId: String?,
        agentId: String,
        history: List<AiChatHistoryItem> = emptyList(),
        locale: String? = null,
    ): AiChatReply = withContext(Dispatchers.IO) {
        val normalizedAgent = normalizeAgent(agentId)
        // An explicit locale wins; otherwise the text decides, so a message containing any Bengali
        // character is sent as "bn".
        val effectiveLocale = locale ?: detectLocale(message)

        if (!com.velvirex.userapp.api.AiApiClient.isBffEnabled ||
            com.velvirex.userapp.api.AiApiClient.baseUrl.isBlank()
        ) {
            Log.i(TAG, "BFF disabled for this API host — offline first")
            return@withContext offlineFallback(
                context, message, normalizedAgent, source = "offline",
            )
        }

        if (!healthOk()) {
            Log.w(TAG, "BFF health failed — ${com.velvirex.userapp.api.AiApiClient.baseUrl}")
            return@withContext offlineFallback(
                context, message, normalizedAgent, source = "offline_after_bff_fail",
            )
        }

        return@withContext try {
            // A missing service is labelled plain "offline", not the failure label used by the
            // catch below.
            val api = AiApiClient.service ?: return@withContext offlineFallback(
                context, message, normalizedAgent, source = "offline",
            )
            val body = api.chat(
                AiChatRequestBody(
                    message = message,
                    agent = normalizedAgent,
                    conversation_id = conversationId,
                    user_id = userId,
                    locale = effectiveLocale,
                ),
            ).await()

            // Yields an empty list when the server sent no booking or no route can be resolved.
            val actions = bookingToActions(body.booking)
            // A null or whitespace-only reply becomes a fixed message, so text is never empty; the
            // server's agent and mode override the local values only when present.
            AiChatReply(
                success = true,
                text = body.reply?.trim().orEmpty().ifEmpty { "No reply from AI server." },
                conversation_id = body.conversation_id,
                agent_id = body.agent ?: normalizedAgent,
                actions = actions,
                source = body.mode ?: "bff",
            )
        } catch (e: Exception) {
            // Any exception thrown while sending or awaiting the chat ends in the local reply
            // instead of reaching the caller.
            Log.w(TAG, "BFF chat failed: ${e.message}")
            offlineFallback(
                context, message, normalizedAgent, source = "offline_after_bff_fail",
            )
        }
    }

    /**
     * A missing health service or any exception counts as down, which sends sendMessage to the
     * local fallback.
     */
    private suspend fun healthOk(): Boolean {
        return try {
            val health = com.velvirex.userapp.api.AiApiClient.healthService ?: return false
            health.health().await().let { resp ->
                // ok=true (boolean or string) or any non-empty body counts as up
                (resp["ok"] == true) || (resp["ok"] == "true") || resp.isNotEmpty()
            }
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Wraps AiServiceLogic's callback API as a suspend call: the coroutine stays suspended until
     * onResponse or onError resumes it.
     */
    private suspend fun offlineFallback(
        context: Context,
        message: String,
        agentId: String,
        source: String,
    ): AiChatReply = suspendCancellableCoroutine { cont ->
        AiServiceLogic.processInput(context, message, object : AiServiceLogic.AiCallback {
            override fun onResponse(response: AiServiceLogic.AiResponse) {
                // Ignores callbacks that arrive after cancellation or after an earlier resume,
                // because resuming a continuation twice throws.
                if (!cont.isActive) return
                val actions = mutableListOf<AiChatAction>()
                // Either a booking card or an action intent produces exactly one navigate action.
                if (response.showBookingCard || response.actionIntent != null) {
                    // The intent's navigate_to extra takes precedence over the mapped service
                    // name, and the route can still end up null.
                    val route = response.actionIntent?.getStringExtra("navigate_to")
                        ?: serviceRoute(response.serviceName)
                    actions.add(
                        AiChatAction(
                            type = "navigate",
                            label = response.actionLabel,
                            navigate_to = route,
                            service_name = response.serviceName,
                            booking_details = response.bookingDetails,
                        ),
                    )
                }
                cont.resume(
                    AiChatReply(
                        success = true,
                        text = response.text,
                        agent_id = agentId,
                        actions = actions,
                        source = source,
                    ),
                )
            }

            override fun onError(error: String) {
                if (!cont.isActive) return
                // Errors still resolve normally, with success=false and a fixed text when the
                // error string is empty.
                cont.resume(
                    AiChatReply(
                        success = false,
                        text = error.ifEmpty { "AI unavailable offline." },
                        agent_id = agentId,
                        source = "offline_error",
                    ),
                )
            }
        })
    }

    companion object {
        private const val TAG = "AiChatRepository"

        /**
         * Returns "bn" if any character lies in the Bengali Unicode block, otherwise "en"; mixed
         * text such as "hi আমি" gives "bn".
         */
        fun detectLocale(message: String): String =
            if (message.any { it.code in 0x0980..0x09FF }) "bn" else "en"

        /**
         * Lowercases with Locale.ROOT so matching ignores case, e.g. "BIZ" becomes "business";
         * unknown or empty ids default to "services".
         */
        fun normalizeAgent(id: String): String {
            val raw = id.lowercase(Locale.ROOT)
            return when (raw) {
                "ui", "ui_planner" -> "ui"
                "business", "biz", "business_planner" -> "business"
                "services", "vast_services" -> "services"
                "sms", "sms_planner" -> "sms"
                "think", "thinking" -> "think"
                else -> "services"
            }
        }

        /**
         * An explicit navigateTo wins, then the route for the service name; if neither resolves,
         * no action is produced. The label falls back to "Open service" when bookingDetails is
         * null.
         */
        fun bookingToActions(booking: AiBookingAction?): List<AiChatAction> {
            if (booking == null) return emptyList()
            val nav = booking.navigateTo
                ?: serviceRoute(booking.service)
                ?: return emptyList()
            return listOf(
                AiChatAction(
                    type = "navigate",
                    label = booking.bookingDetails ?: "Open service",
                    navigate_to = nav,
                    service_name = booking.service,
                    booking_details = booking.bookingDetails,
                ),
            )
        }

        /**
         * Maps known service names, in English or Bengali spellings, to route keys after
         * lowercasing; a null or unknown name gives null.
         */
        private fun serviceRoute(service: String?): String? {
            val s = service?.lowercase(Locale.ROOT) ?: return null
            return when (s) {
                "hishab", "ledger", "খাতা", "হিসাব", "hisab", "khata" -> "hishab"
                "medical", "e-medical", "emedical", "doctor" -> "medical_service"
                "recharge", "top up", "topup" -> "mobile_recharge"
                "laundry" -> "laundry_service"
                "ride" -> "ride_service"
                "courier" -> "courier_add_stop"
                else -> null
            }
        }
    }
}
