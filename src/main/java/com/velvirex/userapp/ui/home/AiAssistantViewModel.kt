/*
 * Holds the assistant chat as one immutable AiAssistantUiState in a StateFlow and replaces it with
 * copy on every change. Typed text and recognized speech both go through send. send appends the
 * user bubble, passes the earlier bubbles as history and appends the repository's reply. Voice
 * mode runs a loop: listen, then onResults, then send, then speak, then the TTS onDone, then
 * listen again. Each step checks isVoiceMode, so stopVoiceMode breaks the loop. The recognizer and
 * the TTS engine are created on first use, reused across turns and released in onCleared.
 */
package com.velvirex.userapp.ui.home

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.data.repository.AiChatRepository
import com.velvirex.userapp.models.AiChatHistoryItem
import com.velvirex.userapp.utils.AiServiceLogic
import com.velvirex.userapp.utils.LocaleUtils
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Chat with the AI assistant: typed messages, and a voice mode that listens with the device's
 * speech recognizer and reads each reply aloud before listening again.
 */
class AiAssistantViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = AiChatRepository()
    /**
     * user_id is read from these preferences on each send. A missing or non-positive id is sent as
     * a null userId.
     */
    private val prefs = application.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    private val _state = MutableStateFlow(AiAssistantUiState())
    val state: StateFlow<AiAssistantUiState> = _state.asStateFlow()

    private var recognizer: SpeechRecognizer? = null
    private var tts: TextToSpeech? = null
    /**
     * Set from the TextToSpeech init callback, which runs some time after construction. Until it
     * is true, speak skips audio and goes straight back to listening.
     */
    private var ttsReady = false

    init {
        // The offline fallback matches against the server's knowledge base when it can be fetched.
        viewModelScope.launch { AiServiceLogic.fetchKnowledgeFromServer(application) }
    }

    fun send(text: String) {
        val message = text.trim()
        // Blank input is ignored, and so is anything sent while a reply is pending. This way only
        // one request from this method is in flight at a time.
        if (message.isEmpty() || _state.value.isThinking) return
        // The snapshot is taken before the user bubble is appended. So history holds only the
        // earlier turns, and the new text travels separately as message. For example, with two
        // earlier bubbles, history has two items. The conversationId and agentId also come from
        // this snapshot.
        val before = _state.value
        val history = before.messages.map {
            AiChatHistoryItem(role = if (it.isUser) "user" else "assistant", content = it.text)
        }
        _state.update {
            it.copy(
                messages = it.messages + AiUiMessage(text = message, isUser = true),
                isThinking = true,
                showWelcome = false,
                error = null,
            )
        }
        viewModelScope.launch {
            // 0 is the default when no id is stored. takeIf turns it, and any negative value, into
            // null.
            val userId = prefs.getInt("user_id", 0).takeIf { it > 0 }?.toString()
            // A thrown exception becomes the onFailure branch. A reply with success false still
            // takes onSuccess: it is shown as a bubble and its text is also set as error.
            val reply = runCatching {
                repository.sendMessage(
                    context = getApplication(),
                    message = message,
                    conversationId = before.conversationId,
                    userId = userId,
                    agentId = before.agentId,
                    history = history,
                )
            }
            reply.onSuccess { r ->
                _state.update {
                    it.copy(
                        messages = it.messages + AiUiMessage(
                            text = r.text,
                            isUser = false,
                            actions = r.actions,
                            source = r.source,
                        ),
                        isThinking = false,
                        conversationId = r.conversation_id ?: it.conversationId,
                        agentId = r.agent_id ?: it.agentId,
                        error = if (r.success) null else r.text,
                    )
                }
                // State is read after the update. If the user left voice mode while the request
                // ran, nothing is spoken.
                if (_state.value.isVoiceMode) speak(r.text)
            }.onFailure { e ->
                _state.update { it.copy(isThinking = false, error = e.message) }
                // On failure in voice mode, the error only becomes the voice status. Nothing
                // restarts listening here.
                if (_state.value.isVoiceMode) {
                    _state.update { it.copy(voiceStatus = e.message ?: "Something went wrong") }
                }
            }
        }
    }

    /**
     * Voice mode is switched on before the availability check, so the voice UI opens and can show
     * why input is missing.
     */
    fun startVoiceMode(context: Context) {
        val appContext = context.applicationContext
        _state.update { it.copy(isVoiceMode = true, voiceStatus = "Listening...", speechPreview = "") }
        if (!SpeechRecognizer.isRecognitionAvailable(appContext)) {
            _state.update { it.copy(voiceStatus = "Voice input is not available on this device") }
            return
        }
        // The engine is built once and kept. Its language is set for each reply in speak.
        if (tts == null) {
            // ttsReady becomes true only for a SUCCESS init status.
            tts = TextToSpeech(appContext) { status -> ttsReady = status == TextToSpeech.SUCCESS }.apply {
                setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                    override fun onStart(utteranceId: String?) {}

                    override fun onDone(utteranceId: String?) {
                        // Callbacks arrive on a TTS thread; the recognizer must be driven from
                        // the main thread.
                        viewModelScope.launch(Dispatchers.Main) {
                            if (_state.value.isVoiceMode) listen(appContext)
                        }
                    }

                    @Deprecated("Deprecated in Java")
                    override fun onError(utteranceId: String?) {
                        // A failed utterance resumes listening just as a finished one does, so the
                        // loop does not stop at "Speaking...".
                        viewModelScope.launch(Dispatchers.Main) {
                            if (_state.value.isVoiceMode) listen(appContext)
                        }
                    }
                })
            }
        }
        // Listening starts at once, even while the TTS engine may still be initializing.
        listen(appContext)
    }

    /** Ends voice mode: stops listening and speaking. */
    fun stopVoiceMode() {
        // cancel keeps the recognizer for reuse. Only onCleared destroys it.
        recognizer?.cancel()
        tts?.stop()
        _state.update { it.copy(isVoiceMode = false) }
    }

    /** Leaves voice mode and clears what it was showing. */
    fun exitVoiceMode() {
        stopVoiceMode()
        _state.update { it.copy(voiceStatus = "Listening...", speechPreview = "") }
    }

    private fun listen(context: Context) {
        // One recognizer is reused across turns. Its listener is replaced on every call.
        val sr = recognizer ?: SpeechRecognizer.createSpeechRecognizer(context).also { recognizer = it }
        sr.setRecognitionListener(object : RecognitionListener {
            override fun onReadyForSpeech(params: Bundle?) {
                _state.update { it.copy(voiceStatus = "Listening...") }
            }

            override fun onBeginningOfSpeech() {}
            override fun onRmsChanged(rmsdB: Float) {}
            override fun onBufferReceived(buffer: ByteArray?) {}

            override fun onEndOfSpeech() {
                _state.update { it.copy(voiceStatus = "Thinking...") }
            }

            // A recognition error ends the loop. Listening starts again only when the user starts
            // voice input again.
            override fun onError(error: Int) {
                _state.update { it.copy(voiceStatus = "Didn't catch that. Tap the mic to try again.") }
            }

            override fun onResults(results: Bundle?) {
                // Only the top hypothesis is used. A null bundle or an empty list gives an empty
                // string, which takes the blank branch.
                val heard = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                    ?.firstOrNull().orEmpty()
                if (heard.isBlank()) {
                    _state.update { it.copy(voiceStatus = "Didn't catch that. Tap the mic to try again.") }
                    return
                }
                _state.update { it.copy(speechPreview = heard, voiceStatus = "Thinking...") }
                // Heard speech takes the same path as typed text, including the early return while
                // a reply is pending.
                send(heard)
            }

            // Partial results update only the preview, so words appear as they are recognized. The
            // status text is left alone.
            override fun onPartialResults(partialResults: Bundle?) {
                partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                    ?.firstOrNull()
                    ?.let { partial -> _state.update { it.copy(speechPreview = partial) } }
            }

            override fun onEvent(eventType: Int, params: Bundle?) {}
        })
        // Any saved language code starting with "bn" selects bn-BD. Every other value falls back
        // to en-US.
        val language = if (LocaleUtils.getSavedLanguage(context).startsWith("bn")) "bn-BD" else "en-US"
        sr.startListening(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                putExtra(RecognizerIntent.EXTRA_LANGUAGE, language)
                // Without this extra, onPartialResults would not be called.
                putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            }
        )
    }

    private fun speak(text: String) {
        val engine = tts
        // This covers both cases: the engine was never created, or its init has not succeeded.
        if (engine == null || !ttsReady) {
            // Without speech output the conversation goes on by listening again.
            _state.value.takeIf { it.isVoiceMode }?.let { listen(getApplication()) }
            return
        }
        // The voice language is chosen for each reply by detectLocale on the reply text, not from
        // the saved app language.
        engine.language = if (AiChatRepository.detectLocale(text) == "bn") Locale("bn", "BD") else Locale.US
        _state.update { it.copy(voiceStatus = "Speaking...") }
        // QUEUE_FLUSH drops any speech still playing. The fixed utterance id is what onDone and
        // onError receive.
        engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "ai_reply")
    }

    /**
     * destroy and shutdown release the engines. The fields are nulled so nothing uses them after
     * release.
     */
    override fun onCleared() {
        recognizer?.destroy()
        recognizer = null
        tts?.shutdown()
        tts = null
        super.onCleared()
    }
}
