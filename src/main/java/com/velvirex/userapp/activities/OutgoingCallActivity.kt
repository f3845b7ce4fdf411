/*
 * Runs the caller's screen for an outgoing audio or video call while it waits for the other side
 * to answer. onCreate reads the receiver and room details from the launching intent, marks the
 * room active in CallManager, builds the UI, asks for permissions, and subscribes to socket events
 * for call status, the receiver's presence and the connection state, plus a broadcast for audio
 * route changes. An "accepted" status hands the call to ActiveCallActivity; "rejected" or "busy"
 * show a message and finish after two seconds; "no_answer" or the 45-second timeout open
 * CallEndedActivity and then emit cancel_call. Mute, speaker and Bluetooth flags are copied into
 * CallManager and AudioManager, and updateControlUI repaints the buttons from those flags.
 * onDestroy removes the socket listeners, broadcast receiver and handler callbacks registered
 * during the call.
 */
package com.velvirex.userapp.activities

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope

import com.velvirex.userapp.R
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.models.ApiResponse
import com.velvirex.userapp.utils.AudioVisualizerHelper
import com.velvirex.userapp.utils.CallTypes
import com.velvirex.userapp.utils.SocketManager

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Socket callbacks can fire off the main thread, so every one that touches a view goes through
 * runOnUiThread first.
 */
class OutgoingCallActivity : AppCompatActivity() {

    private lateinit var tvReceiverName: TextView
    private lateinit var tvCallStatus: TextView
    private lateinit var tvCallDots: TextView

    /**
     * Set from the "room_id" extra. Incoming status events are matched against it, and it is sent
     * in cancel_call. If it is null, no status event can pass the room filter, because the
     * incoming roomId is a non-null string.
     */
    private var roomId: String? = null
    /**
     * Kept as a string. It is compared with the integer userId of user_status events after that
     * userId is turned into a string, and parsed with toIntOrNull for the profile fetch.
     */
    private var receiverId: String? = null
    /**
     * Sent as "type" inside the "to" object of cancel_call and forwarded to ActiveCallActivity.
     */
    private var receiverType: String? = null
    /**
     * Only the exact value "video" switches the screen, permissions and proximity handling to
     * video behaviour. Any other value, including the "audio" default, is treated as an audio
     * call.
     */
    private var callType: String? = null
    private var receiverName: String? = null
    /**
     * Written only by user_status events for this receiver. It decides the colour of the presence
     * dot.
     */
    private var isOnline: Boolean = false
    /**
     * Kept in a field so onDestroy can unregister the same receiver instance.
     */
    private var audioStateReceiver: android.content.BroadcastReceiver? = null

    /**
     * Can be filled in later by the profile fetch, so the ActiveCallActivity and CallEndedActivity
     * intents carry the fetched path.
     */
    private var receiverImage: String? = null

    /**
     * Non-null only while the ringback tone exists. playRingback treats a non-null value as
     * "already playing" and returns early.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var pulseAnimator: AnimatorSet? = null
    /**
     * Acquired only for non-video calls and released in onDestroy.
     */
    private var proximityManager: com.velvirex.userapp.utils.ProximityManager? = null
    private var audioVisualizerHelper: AudioVisualizerHelper? = null

    /**
     * Drives the animated dots under the status text. The dots stop whenever the call leaves the
     * waiting state.
     */
    private val dotsHandler = Handler(Looper.getMainLooper())
    private var dotsCount = 0
    /**
     * Remembers the last status text, so observeConnection can put it back after showing "No
     * Network".
     */
    private var currentBaseStatus = "Calling"
    /**
     * A separate handler, so removing the timeout callback never touches the dots runnable.
     */
    private val timeoutHandler = Handler(Looper.getMainLooper())

    /**
     * Cycles dotsCount through 1, 2, 3, 0 and shows ".", "..", "...", "" at 500 ms steps. It
     * re-posts itself, so it runs until removeCallbacks stops it.
     */
    private val dotsRunnable = object : Runnable {
        override fun run() {
            dotsCount = (dotsCount + 1) % 4
            val dots = ".".repeat(dotsCount)
            tvCallDots.text = dots
            dotsHandler.postDelayed(this, 500)
        }
    }

    /**
     * Posted once in onCreate. Every terminal status and onDestroy remove it.
     */
    private val timeoutRunnable = Runnable {
        showNoAnswerUI()
    }

    /**
     * The nullable lazy lookups return null when the inflated layout has no view with that id, and
     * every call site uses ?. so a missing view is simply skipped. The non-null ones must be read
     * only after setContentView.
     */
    private val ivSwitchCamera: ImageView? by lazy { findViewById(R.id.ivSwitchCamera) }

    // Call controls
    private val ivCancelCall: ImageView by lazy { findViewById(R.id.ivCancelCall) }
    private val ivMute: ImageView by lazy { findViewById(R.id.ivMute) }
    private val ivSpeaker: ImageView by lazy { findViewById(R.id.ivSpeaker) }
    private val ivReceiverAvatar: ImageView by lazy { findViewById(R.id.ivReceiverAvatar) }
    private val ivFullBackground: ImageView? by lazy { findViewById(R.id.ivFullBackground) }
    private val vStatusDot: View? by lazy { findViewById(R.id.vStatusDot) }

    // Views for UI Toggling
    private val llAudioUI: View? by lazy { findViewById(R.id.llAudioUI) }
    private val rlVideoUI: View? by lazy { findViewById(R.id.rlVideoUI) }

    // Background views
    private val rootLayout: View? by lazy { findViewById(R.id.rootLayout) }
    private val vDarkOverlay: View? by lazy { findViewById(R.id.vDarkOverlay) }
    private val vPulse1: View? by lazy { findViewById(R.id.vPulse1) }
    private val vPulse2: View? by lazy { findViewById(R.id.vPulse2) }
    private val vPulse3: View? by lazy { findViewById(R.id.vPulse3) }
    private var tvHeaderTitle: TextView? = null

    /**
     * Order matters here. The window flags are set before setContentView. The lateinit text views
     * are assigned before setupUIByCallType and startDotsAnimation, because dotsRunnable writes
     * tvCallDots at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        android.util.Log.i("OutgoingCall", "onCreate: OutgoingCallActivity started")
        
        // Ensure edge-to-edge drawing
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        window.navigationBarColor = android.graphics.Color.TRANSPARENT

        // setShowWhenLocked and setTurnScreenOn exist from API 27. The legacy window flags below
        // are added on every version as well.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        }
        // FLAG_KEEP_SCREEN_ON keeps the display awake for as long as this activity is showing.
        window.addFlags(
            android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    android.view.WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
        )

        setContentView(R.layout.activity_outgoing_call)

        // Initialize Views
        tvReceiverName = findViewById(R.id.tvReceiverName)
        tvCallStatus = findViewById(R.id.tvCallStatus)
        tvCallDots = findViewById(R.id.tvCallDots)
        tvHeaderTitle = findViewById(R.id.tvHeaderTitle)

        // Get Intent Data
        receiverName = intent.getStringExtra("receiver_name") ?: intent.getStringExtra("display_name")
        receiverId = intent.getStringExtra("receiver_id") ?: intent.getStringExtra("caller_id")
        receiverType = CallTypes.canonical(intent.getStringExtra("receiver_type") ?: intent.getStringExtra("caller_type"))
        receiverImage = intent.getStringExtra("receiver_image") ?: intent.getStringExtra("caller_image")
        roomId = intent.getStringExtra("room_id")
        // The fallback order is call_type, then type, then "audio".
        callType = intent.getStringExtra("call_type") ?: intent.getStringExtra("type") ?: "audio"

        android.util.Log.d("OutgoingCall", "Outgoing call initiated to: $receiverName ($receiverId) Type: $callType")

        // Mark the call as active right away
        if (roomId != null) {
            // Registers the room before any UI work, so CallManager knows about the call even if a
            // later step fails.
            com.velvirex.userapp.utils.CallManager.getInstance().setActiveCall(roomId!!)
        }
        
        // Shows "User Name" in both places when the intent has no name.
        tvReceiverName.text = receiverName ?: "User Name"
        tvHeaderTitle?.text = receiverName ?: "User Name"
        
        // Use explicit display image if provided, otherwise fetching will handle it
        loadReceiverImage()

        setupUIByCallType()
        startDotsAnimation()
        setupClickListeners()
        
        // Setup Proximity Sensor logic
        proximityManager = com.velvirex.userapp.utils.ProximityManager(this)
        // The proximity sensor is used only for audio calls, where the phone is held to the ear.
        if (callType != "video") {
            proximityManager?.acquire()
        }
        
        // Permissions are requested after the UI is set up. A denial of a required one is handled
        // in onRequestPermissionsResult.
        checkPermissions()
        observeConnection()

        // Start listening for response
        listenForResponse() // Waits for 'accepted' and other call states
        listenForUserStatus() // Also listen for online status
        listenForAudioStateChanges()
        checkInitialStatus()

        // Handle Insets
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.rootLayout)) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            findViewById<View>(R.id.llAudioUI)?.setPadding(0, systemBars.top, 0, 0)
            insets
        }
        
        // After 45 seconds without an answer, show the "No Answer" UI
        timeoutHandler.postDelayed(timeoutRunnable, 45_000)
    }

    /**
     * Listens for the "com.velvirex.AUDIO_STATE_CHANGED" broadcast, which carries an int "route"
     * and a boolean "isMuted", and copies them into the local flags. A missing route reads as -1,
     * which matches neither ROUTE_SPEAKER nor ROUTE_BLUETOOTH, so both flags become false. The
     * broadcast can change the flags but is never sent from here.
     */
    private fun listenForAudioStateChanges() {
        audioStateReceiver = object : android.content.BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "com.velvirex.AUDIO_STATE_CHANGED") {
                    val route = intent.getIntExtra("route", -1)
                    val muted = intent.getBooleanExtra("isMuted", false)
                    
                    runOnUiThread {
                        isSpeakerOn = (route == android.telecom.CallAudioState.ROUTE_SPEAKER)
                        isBluetoothOn = (route == android.telecom.CallAudioState.ROUTE_BLUETOOTH)
                        isMuted = muted
                        updateControlUI()
                    }
                }
            }
        }
        // Android 13+ requires an explicit export flag. RECEIVER_EXPORTED lets broadcasts from
        // other apps through.
        val filter = android.content.IntentFilter("com.velvirex.AUDIO_STATE_CHANGED")
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(audioStateReceiver, filter, android.content.Context.RECEIVER_EXPORTED)
        } else {
            registerReceiver(audioStateReceiver, filter)
        }
    }
    
    /**
     * Shows either the audio or the video container and hides the background image, overlay and
     * pulse rings. It then sets the first status text and repaints the controls, so the buttons
     * match the initial flags.
     */
    private fun setupUIByCallType() {
        val isVideo = (callType == "video")
        
        // Reset visibility
        llAudioUI?.visibility = if (isVideo) View.GONE else View.VISIBLE
        rlVideoUI?.visibility = if (isVideo) View.VISIBLE else View.GONE
        
        // Background image and overlay stay hidden
        ivFullBackground?.visibility = View.GONE
        vDarkOverlay?.visibility = View.GONE
        
        // Pulse rings stay hidden
        vPulse1?.visibility = View.GONE
        vPulse2?.visibility = View.GONE
        vPulse3?.visibility = View.GONE
        
        // Solid dark background
        rootLayout?.setBackgroundColor(android.graphics.Color.parseColor("#111827"))
        
        if (isVideo) {
            updateBaseStatus("Starting Video Call")
        } else {
            updateBaseStatus("Calling")
        }

        // Light system bar icons on the dark background
        val windowInsetsController = androidx.core.view.WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = false
        windowInsetsController.isAppearanceLightNavigationBars = false

        updateControlUI()
    }

    /**
     * Stores the text before posting it, so observeConnection can restore it. It is safe to call
     * from socket threads because the view write is posted to the main thread.
     */
    private fun updateBaseStatus(status: String) {
        currentBaseStatus = status
        runOnUiThread {
            tvCallStatus.text = status
        }
    }

    /**
     * Three different end buttons all lead to cancelCall, so every hang-up path emits cancel_call.
     */
    private fun setupClickListeners() {
        ivCancelCall.setOnClickListener { cancelCall() }
        
        // Video Cancel
        ivEndCallVideo?.setOnClickListener { cancelCall() }

        // Audio Cancel
        val btnEndCall = findViewById<View>(R.id.llEndCallAudio)
        btnEndCall?.setOnClickListener { cancelCall() }

        // setOnClickListener returns Unit, which is non-null. ivMute therefore gets its own
        // listener only when llMuteContainer is absent and the ?. call yields null. The speaker
        // button below works the same way.
        llMuteContainer?.setOnClickListener { 
            toggleMute() 
        } ?: ivMute.setOnClickListener { toggleMute() }

        llSpeakerContainer?.setOnClickListener { 
            toggleSpeaker() 
        } ?: ivSpeaker.setOnClickListener { toggleSpeaker() }

        // Extra audio controls
        llBluetoothAudio?.setOnClickListener { toggleBluetooth() }
        llKeypadAudio?.setOnClickListener { toggleKeypad() }
        llAddCallAudio?.setOnClickListener { toggleAddCall() }
        llMinimalAudio?.setOnClickListener { toggleMinimal() }

        // Video Button Listeners
        ivCameraToggle?.setOnClickListener { toggleCamera() }
        ivMicToggle?.setOnClickListener { toggleMic() }
        ivSwitchCamera?.setOnClickListener { 
            // Camera switching is not handled here
        }
    }

    /**
     * Plays three rings together, each starting 1 s after the previous one. With a 3 s cycle they
     * stay evenly spaced. It returns without animating for video calls or when any ring view is
     * missing. The set is kept so stopPulseAnimation can cancel it.
     */
    private fun startPulseAnimation() {
        if (callType == "video") return // Don't show pulse rings on video calls

        val p1 = vPulse1 ?: return
        val p2 = vPulse2 ?: return
        val p3 = vPulse3 ?: return

        val set = AnimatorSet()
        
        // Pulse 1
        val anim1 = createPulse(p1, 0)
        // Pulse 2 (delayed)
        val anim2 = createPulse(p2, 1000)
        // Pulse 3 (more delayed)
        val anim3 = createPulse(p3, 2000)
        
        set.playTogether(anim1, anim2, anim3)
        set.start()
        pulseAnimator = set
    }

    /**
     * Grows a view from 1.0 to 2.5 times its size while fading its alpha from 0.4 to 0 over 3000
     * ms, and repeats forever. startDelay applies only before the first cycle. Since every ring
     * has the same duration, the offsets set at the start persist on every repeat.
     */
    private fun createPulse(view: View, delay: Long): ObjectAnimator {
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 2.5f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 2.5f),
            PropertyValuesHolder.ofFloat(View.ALPHA, 0.4f, 0.0f)
        )
        animator.duration = 3000
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.startDelay = delay
        return animator
    }

    /**
     * Cancelling stops all three ring animators. Clearing the field makes repeated calls do
     * nothing.
     */
    private fun stopPulseAnimation() {
        pulseAnimator?.cancel()
        pulseAnimator = null
    }

    /**
     * Collects the socket connection state in lifecycleScope, so collection stops when the
     * activity is destroyed. collectLatest drops a stale update if a new one arrives first. For
     * example, false shows "No Network" in red and stops the dots; a later true restores
     * currentBaseStatus, such as "Ringing", and restarts the dots.
     */
    private fun observeConnection() {
        lifecycleScope.launch {
            SocketManager.getInstance().connectionState.collectLatest { isConnected ->
                runOnUiThread {
                    if (!isConnected) {
                        tvCallStatus.text = "No Network"
                        tvCallStatus.setTextColor(android.graphics.Color.RED)
                        tvCallDots.text = ""
                        stopDotsAnimation()
                    } else {
                        tvCallStatus.text = currentBaseStatus
                        tvCallStatus.setTextColor(android.graphics.Color.parseColor("#9CA3AF"))
                        // startDotsAnimation removes any pending run before posting, so repeated
                        // "connected" updates never speed up the dots.
                        startDotsAnimation()
                    }
                }
            }
        }
    }

    /**
     * RECORD_AUDIO is always requested. CAMERA is added only for video calls, BLUETOOTH_CONNECT
     * only on Android 12+, and POST_NOTIFICATIONS only on Android 13+. Only the ungranted ones are
     * requested, and nothing is shown when all are already granted.
     */
    private fun checkPermissions() {
        val permissions = mutableListOf<String>()
        permissions.add(Manifest.permission.RECORD_AUDIO)

        if (callType == "video") {
            permissions.add(Manifest.permission.CAMERA)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(android.Manifest.permission.BLUETOOTH_CONNECT)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS)
        }

        val missingPermissions = permissions.filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }

        if (missingPermissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, missingPermissions.toTypedArray(), PERMISSION_REQUEST_CODE)
        }
    }

    /**
     * grantResults lines up with permissions by index, which filterIndexed relies on. Only a
     * denied RECORD_AUDIO, or a denied CAMERA on a video call, ends the call. Denying Bluetooth or
     * notifications leaves the call running. An empty grantResults array, from an interrupted
     * request, matches nothing and changes nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                // Exit if a required permission was denied:
                // RECORD_AUDIO always, CAMERA for video calls
                val denied = permissions.filterIndexed { index, _ -> 
                    grantResults[index] != PackageManager.PERMISSION_GRANTED 
                }
                if (denied.any { it == Manifest.permission.RECORD_AUDIO || (callType == "video" && it == Manifest.permission.CAMERA) }) {
                    Toast.makeText(this, "Permissions are required for calling", Toast.LENGTH_SHORT).show()
                    cancelCall()
                }
            }
        }
    }

    /**
     * Button state for the audio layout. It is changed by the toggles and by the audio-state
     * broadcast, and read by updateControlUI.
     */
    private var isMuted = false
    private var isSpeakerOn = false
    private var isBluetoothOn = false
    private var isKeypadOn = false
    private var isAddCallOn = false
    private var isMinimalOn = false

    private val llMuteContainer: View? by lazy { findViewById(R.id.llMuteContainer) }
    private val llSpeakerContainer: View? by lazy { findViewById(R.id.llSpeakerContainer) }
    private val llBluetoothAudio: View? by lazy { findViewById(R.id.llBluetoothAudio) }
    private val llKeypadAudio: View? by lazy { findViewById(R.id.llKeypadAudio) }
    private val llAddCallAudio: View? by lazy { findViewById(R.id.llAddCallAudio) }
    private val llMinimalAudio: View? by lazy { findViewById(R.id.llMinimalAudio) }

    private val ivCameraToggle: ImageView? by lazy { findViewById(R.id.ivCameraToggle) }
    private val ivMicToggle: ImageView? by lazy { findViewById(R.id.ivMicToggle) }
    private val ivEndCallVideo: ImageView? by lazy { findViewById(R.id.ivEndCallVideo) }
    private val ivSelfPreview: View? by lazy { findViewById(R.id.ivSelfPreview) }

    /**
     * Used only by toggleCamera and toggleMic to pick the alpha and tint of the video buttons.
     */
    private var isCameraOn = true
    private var isMicOn = true

    /**
     * The new mute state goes to three places: the local flag for the button, CallManager's shared
     * flag, and the system microphone mute.
     */
    private fun toggleMute() {
        isMuted = !isMuted
        com.velvirex.userapp.utils.CallManager.getInstance().isMuted = isMuted
        updateControlUI()
        (getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.isMicrophoneMute = isMuted
    }

    /**
     * Speaker and Bluetooth are kept mutually exclusive. Turning the speaker on clears the
     * Bluetooth flag and stops an active SCO link, while turning it off leaves Bluetooth off. Both
     * flags are written to CallManager. MODE_IN_COMMUNICATION set here is reset to MODE_NORMAL in
     * onDestroy.
     */
    private fun toggleSpeaker() {
        isSpeakerOn = !isSpeakerOn
        if (isSpeakerOn) isBluetoothOn = false
        
        com.velvirex.userapp.utils.CallManager.getInstance().isSpeakerOn = isSpeakerOn
        com.velvirex.userapp.utils.CallManager.getInstance().isBluetoothOn = isBluetoothOn
        
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        audioManager?.let {
            it.mode = AudioManager.MODE_IN_COMMUNICATION
            it.isSpeakerphoneOn = isSpeakerOn
            if (isSpeakerOn && it.isBluetoothScoOn) {
                it.stopBluetoothSco()
                it.isBluetoothScoOn = false
            }
        }
        updateControlUI()
    }

    /**
     * The mirror image of toggleSpeaker. Turning Bluetooth on clears the speaker flag, starts SCO
     * and turns the speakerphone off. Turning it off stops SCO but does not switch the speaker
     * back on.
     */
    private fun toggleBluetooth() {
        isBluetoothOn = !isBluetoothOn
        if (isBluetoothOn) isSpeakerOn = false

        com.velvirex.userapp.utils.CallManager.getInstance().isBluetoothOn = isBluetoothOn
        com.velvirex.userapp.utils.CallManager.getInstance().isSpeakerOn = isSpeakerOn

        val audioManager = getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        audioManager?.let {
            if (isBluetoothOn) {
                it.startBluetoothSco()
                it.isBluetoothScoOn = true
                it.isSpeakerphoneOn = false
            } else {
                it.stopBluetoothSco()
                it.isBluetoothScoOn = false
            }
        }
        updateControlUI()
    }

    /**
     * Not a real toggle. The flag is set to true while the bottom sheet is open and cleared by the
     * dismiss listener, so the button highlight follows the sheet. Each tap inflates a new dialog.
     */
    private fun toggleKeypad() {
        isKeypadOn = true
        updateControlUI()
        val dialog = com.google.android.material.bottomsheet.BottomSheetDialog(this, R.style.BottomSheetDialogTheme)
        val view = layoutInflater.inflate(R.layout.layout_keypad_bottom_sheet, null)
        dialog.setContentView(view)
        dialog.setOnDismissListener { 
            isKeypadOn = false
            updateControlUI()
        }
        dialog.show()
    }

    /**
     * Works like toggleKeypad: the highlight lasts exactly as long as the add-call sheet is shown.
     */
    private fun toggleAddCall() {
        isAddCallOn = true
        updateControlUI()
        val dialog = com.google.android.material.bottomsheet.BottomSheetDialog(this, R.style.BottomSheetDialogTheme)
        val view = layoutInflater.inflate(R.layout.layout_add_call_bottom_sheet, null)
        dialog.setContentView(view)
        dialog.setOnDismissListener { 
            isAddCallOn = false
            updateControlUI()
        }
        dialog.show()
    }

    /**
     * Minimal mode hides the whole audio layout and shows tvRestore. A second call flips both
     * back.
     */
    private fun toggleMinimal() {
        isMinimalOn = !isMinimalOn
        updateControlUI()
        
        if (isMinimalOn) {
            // Hide main UI to "Minimal" state
            llAudioUI?.visibility = View.GONE
            findViewById<View>(R.id.tvRestore)?.visibility = View.VISIBLE
        } else {
            // Restore
            llAudioUI?.visibility = View.VISIBLE
            findViewById<View>(R.id.tvRestore)?.visibility = View.GONE
        }
    }

    /**
     * Returns early on a missing view. It clears any background tint and colour filter so the
     * active or inactive drawable shows as designed, and always tints the icon white.
     */
    private fun styleCallControl(view: ImageView?, isActive: Boolean) {
        view ?: return
        view.setBackgroundResource(if (isActive) R.drawable.bg_call_control_active else R.drawable.bg_call_control_inactive)
        view.backgroundTintList = null
        view.clearColorFilter()
        view.imageTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.WHITE)
    }

    /**
     * Rebuilds every audio control from the flags, so it can be called after any change without
     * regard to order. Mute also swaps its icon between mic and mic-off. The extra icons are
     * looked up on each call and skipped when absent.
     */
    private fun updateControlUI() {
        // Mute Button
        ivMute.setBackgroundResource(if (isMuted) R.drawable.bg_call_control_active else R.drawable.bg_call_control_inactive)
        ivMute.backgroundTintList = null
        ivMute.clearColorFilter()
        ivMute.imageTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.WHITE)
        ivMute.setImageResource(if (isMuted) R.drawable.ic_mic_off else R.drawable.ic_mic)

        // Speaker Button
        ivSpeaker.setBackgroundResource(if (isSpeakerOn) R.drawable.bg_call_control_active else R.drawable.bg_call_control_inactive)
        ivSpeaker.backgroundTintList = null
        ivSpeaker.clearColorFilter()
        ivSpeaker.imageTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.WHITE)

        // Extra audio control icons
        styleCallControl(findViewById(R.id.ivBluetoothAudio), isBluetoothOn)
        styleCallControl(findViewById(R.id.ivMinimalAudio), isMinimalOn)
        styleCallControl(findViewById(R.id.ivKeypadAudio), isKeypadOn)
        styleCallControl(findViewById(R.id.ivAddCallAudio), isAddCallOn)
    }

    /**
     * When the camera is off, the button is shown at half alpha with a gray tint. Switching it
     * back on clears the tint.
     */
    private fun toggleCamera() {
        isCameraOn = !isCameraOn
        ivCameraToggle?.alpha = if (isCameraOn) 1.0f else 0.5f
        ivCameraToggle?.backgroundTintList = if (isCameraOn) null else {
            android.content.res.ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray_light))
        }
    }

    private fun toggleMic() {
        isMicOn = !isMicOn
        ivMicToggle?.alpha = if (isMicOn) 1.0f else 0.5f
        ivMicToggle?.backgroundTintList = if (isMicOn) null else {
            android.content.res.ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray_light))
        }
    }

    /**
     * Removing before posting keeps a single copy of the runnable queued, whatever the number of
     * calls.
     */
    private fun startDotsAnimation() {
        dotsHandler.removeCallbacks(dotsRunnable)
        dotsHandler.post(dotsRunnable)
    }

    private fun stopDotsAnimation() {
        dotsHandler.removeCallbacks(dotsRunnable)
    }

    /**
     * Kept in a field so onDestroy can pass the same instance to off().
     */
    private var userStatusListener: io.socket.emitter.Emitter.Listener? = null

    /**
     * Expects args[0] to be a JSONObject with an int "userId" and a string "status". An event
     * counts only when the userId, turned into a string, equals receiverId; for example 42 matches
     * "42". Only the exact status "online" sets isOnline; any other value clears it. A malformed
     * payload throws inside the try and is only printed.
     */
    private fun listenForUserStatus() {
        userStatusListener = io.socket.emitter.Emitter.Listener { args ->
            try {
                val obj = args[0] as JSONObject
                val userId = obj.getInt("userId")
                val status = obj.getString("status")
                if (userId.toString() == receiverId) {
                    runOnUiThread {
                        isOnline = "online" == status
                        updateStatusDot()
                    }
                }
            } catch(e: Exception) { e.printStackTrace() }
        }
        SocketManager.getInstance().on("user_status", userStatusListener!!)
    }

    /**
     * Emits check_user_status for the receiver. With org.json, putting a null receiverId removes
     * the key, so the payload is then empty. The presence dot changes only when a matching
     * user_status event arrives.
     */
    private fun checkInitialStatus() {
       try {
            val data = JSONObject().apply { put("userId", receiverId) }
            SocketManager.getInstance().emit("check_user_status", data)
       } catch(e:Exception){e.printStackTrace()}
    }

    private fun updateStatusDot() {
        val color = Color.parseColor(if (isOnline) "#10B981" else "#9CA3AF")
        vStatusDot?.backgroundTintList = android.content.res.ColorStateList.valueOf(color)
    }

    /**
     * Each listener is stored so the identical instance can be unregistered in onDestroy.
     */
    private var statusUpdateListener: io.socket.emitter.Emitter.Listener? = null
    private var callEndedListener: io.socket.emitter.Emitter.Listener? = null
    private var endCallSignalListener: io.socket.emitter.Emitter.Listener? = null
    
    /**
     * The same status listener is registered for both call_status_update and call_response. Events
     * are accepted only when their roomId equals this call's roomId. getString throws on a missing
     * key, and that exception is caught below, so such events are ignored.
     */
    private fun listenForResponse() {
        statusUpdateListener = io.socket.emitter.Emitter.Listener { args ->
            try {
                val data = args[0] as JSONObject
                val status = data.getString("status")
                val incomingRoomId = data.getString("roomId")

                if (incomingRoomId != roomId || status == null) return@Listener
                
                when (status) {
                    "accepted" -> {
                        // Accepted: cancel the timeout, stop the dots and ringback, show
                        // "Connected", record the start time, then hand over to ActiveCallActivity
                        // and finish. After that, the back button does not return to this screen.
                        timeoutHandler.removeCallbacks(timeoutRunnable)
                        stopDotsAnimation()
                        stopRingback()
                        updateBaseStatus("Connected")
                        runOnUiThread {
                            tvCallDots.text = ""
                            tvCallStatus.setTextColor(android.graphics.Color.parseColor("#10B981"))
                        }
                        android.util.Log.i("OutgoingCall", "Call accepted. Transitioning to ActiveCallActivity instantly.")

                        // Set start time for duration tracking in ActiveCallActivity
                        com.velvirex.userapp.utils.CallManager.getInstance().startTime = android.os.SystemClock.elapsedRealtime()

                        val intent = Intent(this@OutgoingCallActivity, ActiveCallActivity::class.java).apply {
                            putExtra("room_id", roomId)
                            putExtra("display_name", receiverName)
                            putExtra("display_image", receiverImage)
                            putExtra("call_type", callType)
                            putExtra("receiver_id", receiverId)
                            putExtra("receiver_type", receiverType)
                            putExtra("is_caller", true)
                            putExtra("is_accepted", true)
                            // With CLEAR_TOP and SINGLE_TOP, an ActiveCallActivity already in the
                            // task is reused rather than stacked. NEW_TASK lets the start work
                            // from any context.
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        startActivity(intent)
                        finish()
                    }
                    "rejected" -> {
                        // Rejected and busy both stop the ringback and pulses, show a coloured
                        // message, and finish 2 s later. Neither emits cancel_call.
                        timeoutHandler.removeCallbacks(timeoutRunnable)
                        stopRingback()
                        runOnUiThread {
                            tvCallStatus.text = "Call Declined"
                            tvCallStatus.setTextColor(android.graphics.Color.RED)
                            tvCallDots.text = ""
                            stopPulseAnimation()
                            android.os.Handler(mainLooper).postDelayed({ finish() }, 2000)
                        }
                    }
                    "busy" -> {
                        timeoutHandler.removeCallbacks(timeoutRunnable)
                        stopRingback()
                        runOnUiThread {
                            tvCallStatus.text = "Line Busy"
                            tvCallStatus.setTextColor(android.graphics.Color.MAGENTA)
                            tvCallDots.text = ""
                            stopPulseAnimation()
                            android.os.Handler(mainLooper).postDelayed({ finish() }, 2000)
                        }
                    }
                    "no_answer" -> {
                        // The server's no_answer takes the same path as the local 45 s timeout.
                        timeoutHandler.removeCallbacks(timeoutRunnable)
                        runOnUiThread { showNoAnswerUI() }
                    }
                    "ringing" -> {
                        // "ringing" can arrive more than once. playRingback returns early when a
                        // player already exists, so tones never stack.
                        runOnUiThread {
                            updateBaseStatus(if (callType == "video") "Ringing Video" else "Ringing")
                            playRingback() // Play the ringback tone
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        
        // Any call_ended or end_call_signal event closes the screen, whatever its payload. No room
        // check is made.
        callEndedListener = io.socket.emitter.Emitter.Listener { 
            stopRingback()
            runOnUiThread { finish() } 
        }
        
        endCallSignalListener = io.socket.emitter.Emitter.Listener { 
            stopRingback()
            runOnUiThread { finish() } 
        }
        
        SocketManager.getInstance().let { 
            it.on("call_status_update", statusUpdateListener!!)
            it.on("call_response", statusUpdateListener!!) // catch alias
            it.on("call_ended", callEndedListener!!)
            it.on("end_call_signal", endCallSignalListener!!)
        }
    }

    /**
     * Keeps a smoothed level: new = 0.4 * input + 0.6 * previous. Starting from 0 with input 1.0,
     * it gives 0.4 and then 0.64. The square root of 0.4 is about 0.63, which lifts quiet levels.
     */
    private var lastPulseLevel = 0f
    private fun updatePulseLevel(level: Float) {
        if (callType == "video") return
        
        // Smooth the level to avoid jitter
        lastPulseLevel = (level * 0.4f) + (lastPulseLevel * 0.6f)
        val curveLevel = Math.sqrt(lastPulseLevel.toDouble()).toFloat()
        
        runOnUiThread {
        }
    }
    
    /**
     * Tries the bundled raw tone first and falls back to the default ringtone URI if that fails.
     * It loops until stopRingback. The field is assigned only after apply finishes, so if prepare
     * or start throws, mediaPlayer stays null and the next "ringing" event retries.
     */
    private fun playRingback() {
        try {
            if (mediaPlayer != null) return
            mediaPlayer = MediaPlayer().apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                )
                try {
                    val afd = resources.openRawResourceFd(R.raw.ringing)
                    setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                    // MediaPlayer keeps its own reference to the data, so the asset descriptor can
                    // be closed once setDataSource returns.
                    afd.close()
                } catch (e: Exception) {
                    setDataSource(this@OutgoingCallActivity, android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_RINGTONE))
                }
                isLooping = true
                prepare()
                start()
            }
        } catch (e: Exception) {
            android.util.Log.e("OutgoingCall", "playRingback failed", e)
        }
    }
    
    /**
     * The field is cleared even if stop or release throws, so a broken player is never reused.
     */
    private fun stopRingback() {
        mediaPlayer?.let {
            try {
                if (it.isPlaying) it.stop()
                it.release()
            } catch (e: Exception) { e.printStackTrace() }
        }
        mediaPlayer = null
    }
    
    /**
     * Can be called from the timeout on the main thread or from a socket event, which is why the
     * UI work is posted. It opens CallEndedActivity with the name, image and "No Answer", then
     * calls cancelCall after 1 s, which emits cancel_call and finishes this screen.
     */
    private fun showNoAnswerUI() {
        stopRingback()
        runOnUiThread {
            stopDotsAnimation()
            tvCallStatus.text = "No Answer"
            tvCallDots.text = ""
            tvCallStatus.setTextColor(ContextCompat.getColor(this, R.color.call_decline))
            
            // Show the full-screen call-ended screen
            val intent = Intent(this, com.velvirex.userapp.activities.CallEndedActivity::class.java).apply {
                putExtra("name", receiverName)
                putExtra("image", receiverImage)
                putExtra("status", "No Answer")
            }
            startActivity(intent)
            
            // Cancel the call after a short delay
            android.os.Handler(mainLooper).postDelayed({ cancelCall() }, 1000)
        }
    }

    /**
     * The payload is {roomId, to: {id, type}}. With org.json, null values drop their keys. The
     * activity finishes even if building or emitting the payload throws.
     */
    private fun cancelCall() {
        stopRingback()
        try {
            val cancelData = JSONObject().apply {
                put("roomId", roomId)
                put("to", JSONObject().apply {
                    put("id", receiverId)
                    put("type", receiverType)
                })
            }
            SocketManager.getInstance().emit("cancel_call", cancelData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        finish()
    }

    /**
     * Undoes everything set up during the call: the dots, ringback and pulses stop, the timeout is
     * removed, the receiver is unregistered, the audio mode returns to MODE_NORMAL with the
     * speaker off, the proximity lock is released, and all five socket subscriptions are removed
     * using the stored instances.
     */
    override fun onDestroy() {
        android.util.Log.d("OutgoingCall", "onDestroy: Cleaning up handlers and ringback")
        stopDotsAnimation()
        stopRingback()
        stopPulseAnimation()
        timeoutHandler.removeCallbacks(timeoutRunnable)
        
        try { 
            // unregisterReceiver throws when the receiver is not registered. That is ignored, so
            // teardown always reaches the socket cleanup below.
            audioStateReceiver?.let { unregisterReceiver(it) } 
        } catch (e: Exception) { }
        
        (getSystemService(AUDIO_SERVICE) as? AudioManager)?.let {
            it.mode = AudioManager.MODE_NORMAL
            it.isSpeakerphoneOn = false
        }
        
        proximityManager?.release()
        proximityManager = null

        val instance = SocketManager.getInstance()
        statusUpdateListener?.let { instance.off("call_status_update", it); instance.off("call_response", it) }
        userStatusListener?.let { instance.off("user_status", it) }
        callEndedListener?.let { instance.off("call_ended", it) }
        endCallSignalListener?.let { instance.off("end_call_signal", it) }
        super.onDestroy()
    }

    /**
     * An image from the intent wins. Otherwise the profile is fetched, but only when receiverId
     * parses as an int; for example "42" is fetched and "abc" returns quietly. A failed or empty
     * response leaves the avatar unchanged. Retrofit on Android runs these callbacks on the main
     * thread, so displayAvatar can touch views directly.
     */
    private fun loadReceiverImage() {
        if (!receiverImage.isNullOrEmpty()) {
            displayAvatar(receiverImage!!)
            return
        }
        
        val id = receiverId?.toIntOrNull() ?: return
        ApiClient.getApiService().getUserProfile(id, System.currentTimeMillis())
            .enqueue(object : Callback<ApiResponse<com.velvirex.userapp.models.User>> {
                override fun onResponse(
                    call: Call<ApiResponse<com.velvirex.userapp.models.User>>,
                    response: Response<ApiResponse<com.velvirex.userapp.models.User>>
                ) {
                    if (response.isSuccessful && response.body()?.data != null) {
                        val user = response.body()?.data
                        val img = user?.profileImage
                        if (img != null) {
                            receiverImage = img
                            displayAvatar(img)
                        }
                    }
                }
                override fun onFailure(call: Call<ApiResponse<com.velvirex.userapp.models.User>>, t: Throwable) {}
            })
    }

    /**
     * getFullMediaUrl turns the stored path into a URL with the profile upload folder. Glide shows
     * the placeholder while loading and on error, and Glide.with(this) ties the request to this
     * activity's lifecycle. The full-screen background is always cleared and hidden, including any
     * blur on Android 12+.
     */
    private fun displayAvatar(imgPath: String) {
        val url = com.velvirex.userapp.utils.ChatUtils.getFullMediaUrl(imgPath, "uploads/profile/")
        android.util.Log.d("OutgoingCall", "Displaying receiver avatar from: $url")
        
        com.bumptech.glide.Glide.with(this)
            .load(url as String)
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
            .placeholder(R.drawable.ic_profile_placeholder)
            .error(R.drawable.ic_profile_placeholder)
            .into(ivReceiverAvatar)

        // Keep the background solid: no image behind the UI
        ivFullBackground?.visibility = View.GONE
        ivFullBackground?.setImageDrawable(null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ivFullBackground?.setRenderEffect(null)
        }
    }

    /**
     * PERMISSION_REQUEST_CODE links the request in checkPermissions to its result in
     * onRequestPermissionsResult.
     */
    companion object {
        private const val TAG = "OutgoingCall"
        private const val PERMISSION_REQUEST_CODE = 2001
    }
}
