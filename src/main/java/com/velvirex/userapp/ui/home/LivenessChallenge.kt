package com.velvirex.userapp.ui.home

// Liveness challenge types
internal enum class LivenessChallenge { BLINK, TURN_LEFT, TURN_RIGHT }
