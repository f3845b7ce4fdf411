/*
 * Compose screens and pieces for an in-app call. CallScreen starts the call through CallViewModel
 * once per roomId, shows a Jitsi Meet room for that roomId in a WebView, and overlays a red
 * end-call button that calls endCall. It calls onCallEnded only when the view model's callState
 * reads "ended". WebRTCVideoView draws a WebRTC VideoTrack with the view model's EGL context.
 * AudioCallUI shows the other party's avatar, name and status, and CallControlsOverlay holds the
 * in-call buttons and a keypad whose digits stay in local state.
 */
package com.velvirex.userapp.ui.home

import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.SwitchCamera
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import org.webrtc.SurfaceViewRenderer

/**
 * Other parameters reach initCall only on the first run for a roomId, because the effect below is
 * keyed on roomId alone.
 */
@Composable
fun CallScreen(
    roomId: String,
    receiverId: String,
    receiverType: String,
    isCaller: Boolean,
    callType: String,
    displayName: String?,
    displayImage: String?,
    onCallEnded: () -> Unit,
    viewModel: CallViewModel = viewModel()
) {
    // If roomId changes, the running effect is cancelled and initCall runs again with the current
    // arguments. A change to any other argument alone does not call it again.
    LaunchedEffect(roomId) {
        viewModel.initCall(roomId, receiverId, receiverType, isCaller, callType)
    }

    // Notify the caller once the call state turns to "ended"
    if (viewModel.callState == "ended") {
        // This effect enters composition when callState becomes "ended", so onCallEnded fires once
        // while that state holds. If the state leaves "ended" and returns, the effect re-enters
        // and fires again.
        LaunchedEffect(Unit) {
            onCallEnded()
        }
    }

    // Children are drawn in order, so the button overlay sits on top of the WebView. onRelease
    // destroys the WebView when the AndroidView leaves composition.
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // The call itself runs in a Jitsi Meet room inside a WebView
        AndroidView(
            factory = { ctx ->
                WebView(ctx).apply {
                    // MATCH_PARENT lets the WebView fill the bounds that fillMaxSize gives the
                    // AndroidView.
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // The meeting page is a script-driven web app and cannot run with JavaScript
                    // off.
                    settings.javaScriptEnabled = true
                    // Setting a plain WebViewClient keeps page navigations inside this WebView
                    // instead of handing them to an external browser.
                    webViewClient = WebViewClient()
                    webChromeClient = object : WebChromeClient() {
                        // The default WebChromeClient denies these requests, which would leave the
                        // page without camera or microphone. This override grants exactly the
                        // resources listed in each request.
                        override fun onPermissionRequest(request: PermissionRequest) {
                            request.grant(request.resources)
                        }
                    }
                    // The factory runs only once per view and there is no update block. A later
                    // roomId change therefore does not reload the page; only initCall reruns.
                    loadUrl("https://meet.jit.si/$roomId")
                }
            },
            modifier = Modifier.fillMaxSize(),
            onRelease = { it.destroy() }
        )

        // Overlay end call button
        Box(modifier = Modifier.fillMaxSize().padding(bottom = 32.dp), contentAlignment = Alignment.BottomCenter) {
            // The clickable comes before the padding, so the whole 64dp circle takes taps while
            // the icon is inset to 32dp. The clip before it also keeps the ripple circular.
            Box(
                modifier = Modifier
                    .size(64.dp)
                    .clip(CircleShape)
                    .background(Color.Red)
                    .clickable {
                        // This call does not leave the screen itself. The screen leaves through
                        // the callState check above, once the view model reports "ended".
                        viewModel.endCall()
                    }
                    .padding(16.dp),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(id = android.R.drawable.ic_menu_close_clear_cancel),
                    contentDescription = "End Call",
                    modifier = Modifier.fillMaxSize(),
                    tint = Color.White
                )
            }
        }
    }
}

/**
 * A null track shows a dark grey box with the same modifier, so the layout keeps its size until
 * video arrives.
 */
@Composable
fun WebRTCVideoView(
    track: org.webrtc.VideoTrack?,
    viewModel: CallViewModel,
    isLocal: Boolean = false,
    modifier: Modifier = Modifier
) {
    if (track == null) {
        Box(modifier = modifier.background(Color.DarkGray))
        return
    }

    // Keying on the track instance makes a new track tear down the old renderer. onRelease removes
    // the old track's sink and releases that renderer, then a fresh one is created and
    // initialised. The track captured in onRelease is the one this view was attached to.
    key(track) {
    AndroidView(
        factory = { ctx ->
            SurfaceViewRenderer(ctx).apply {
                layoutParams = android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT
                )
                // init must run before frames arrive. That holds because the factory runs before
                // update adds the renderer as a sink. The renderer shares the view model's EGL
                // context.
                init(viewModel.getEglContext(), null)
                setEnableHardwareScaler(true)
                // Only the local preview is mirrored; remote video is shown as received.
                if (isLocal) setMirror(true)
            }
        },
        modifier = modifier,
        onRelease = { view ->
            track.removeSink(view)
            view.release()
        },
        update = { view ->
            track.addSink(view)
        }
    )
    }
}

/**
 * A null image falls back to the default user drawable, and a null name falls back to "Unknown
 * User". The status string is shown exactly as passed.
 */
@Composable
fun AudioCallUI(displayName: String?, displayImage: String?, status: String) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(listOf(Color(0xFF1F2937), Color(0xFF111827)))
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // E2E Encryption Badge
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.Start
        ) {
            Icon(
                Icons.Default.Lock,
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = Color.White.copy(0.5f)
            )
            Spacer(Modifier.width(4.dp))
            Text(
                "END-TO-END ENCRYPTED",
                color = Color.White.copy(0.5f),
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // The 8dp padding inside the 140dp circle leaves a 124dp avatar, with a faint ring of the
        // translucent background around it.
        Box(
            modifier = Modifier
                .size(140.dp)
                .clip(CircleShape)
                .background(Color.White.copy(0.1f))
                .padding(8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Coil takes either a URL string or a drawable resource id as the model, so both
            // branches of the elvis load the same way.
            AsyncImage(
                model = displayImage ?: R.drawable.ic_user_default,
                contentDescription = null,
                modifier = Modifier.fillMaxSize().clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        }
        Spacer(Modifier.height(32.dp))
        Text(displayName ?: "Unknown User", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Text(status, color = Color.White.copy(0.7f), fontSize = 16.sp)
    }
}

/**
 * showKeypad and dtmfBuffer live in remember, so they survive recomposition but reset when this
 * overlay leaves composition or the activity is recreated.
 */
@Composable
fun CallControlsOverlay(viewModel: CallViewModel, onEndCall: () -> Unit) {
    val context = LocalContext.current
    var showKeypad by remember { mutableStateOf(false) }
    var dtmfBuffer by remember { mutableStateOf("") }

    Box(modifier = Modifier.fillMaxSize().padding(bottom = 48.dp), contentAlignment = Alignment.BottomCenter) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Mute
            IconButton(
                onClick = { viewModel.toggleMute() },
                modifier = Modifier.size(56.dp).background(if (viewModel.isMuted) Color.White else Color.White.copy(0.2f), CircleShape)
            ) {
                // Muted shows a black icon on a solid white circle, unmuted a white icon on a
                // translucent one. The background and the tint are both driven by isMuted.
                Icon(
                    imageVector = if (viewModel.isMuted) Icons.Default.MicOff else Icons.Default.Mic,
                    contentDescription = null,
                    tint = if (viewModel.isMuted) Color.Black else Color.White
                )
            }

            // End Call
            IconButton(
                onClick = onEndCall,
                modifier = Modifier.size(72.dp).background(Color(0xFFEF4444), CircleShape)
            ) {
                // This button only invokes the caller's onEndCall; it does not touch the view
                // model itself.
                Icon(
                    Icons.Default.CallEnd,
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.size(32.dp)
                )
            }

            // Speaker / Flip
            IconButton(
                onClick = { if (viewModel.callType == "video") viewModel.switchCamera() else viewModel.toggleSpeaker() },
                modifier = Modifier.size(56.dp).background(Color.White.copy(0.2f), CircleShape)
            ) {
                // Only callType "video" switches the camera; any other value toggles the speaker.
                // The click and this icon use the same test, so they always agree.
                Icon(
                    imageVector = if (viewModel.callType == "video") Icons.Default.SwitchCamera else Icons.Default.VolumeUp,
                    contentDescription = null,
                    tint = Color.White
                )
            }

            // Keypad
            IconButton(
                onClick = { showKeypad = !showKeypad },
                modifier = Modifier.size(56.dp).background(Color.White.copy(0.2f), CircleShape)
            ) {
                // Each tap flips showKeypad, so a second tap closes the dialog as well.
                Icon(Icons.Default.Keyboard, contentDescription = null, tint = Color.White)
            }

            // MINIMIZE TO BACKGROUND
            IconButton(
                onClick = {
                    val activity = context as? android.app.Activity
                    activity?.moveTaskToBack(true)
                },
                modifier = Modifier.size(56.dp).background(Color.White.copy(0.2f), CircleShape)
            ) {
                // If the context is not an Activity, the safe cast yields null and the tap does
                // nothing. moveTaskToBack(true) sends the whole task back even when this activity
                // is not the task root.
                Icon(Icons.Default.KeyboardArrowDown, contentDescription = "Minimize Call", tint = Color.White)
            }
        }

        // Dismissing or tapping DONE hides the dialog, but the buffer is kept, so reopening shows
        // the earlier digits. CLEAR empties the buffer and leaves the dialog open.
        if (showKeypad) {
            AlertDialog(
                onDismissRequest = { showKeypad = false },
                confirmButton = { TextButton(onClick = { showKeypad = false }) { Text("DONE") } },
                dismissButton = { TextButton(onClick = { dtmfBuffer = "" }) { Text("CLEAR") } },
                title = { Text("DTMF KEYPAD") },
                text = {
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        // ifBlank shows a dash while nothing has been entered.
                        Text(dtmfBuffer.ifBlank { "—" }, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(8.dp))
                        val keys = listOf("1","2","3","4","5","6","7","8","9","*","0","#")
                        // chunked(3) turns the 12 keys into four rows: 1 2 3, 4 5 6, 7 8 9 and * 0
                        // #. Each tap appends its key, so tapping 1, #, 1 gives "1#1".
                        keys.chunked(3).forEach { row ->
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                                row.forEach { key ->
                                    TextButton(onClick = { dtmfBuffer += key }) { Text(key) }
                                }
                            }
                        }
                    }
                }
            )
        }
    }
}
