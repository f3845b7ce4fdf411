package com.velvirex.userapp.utils

/**
 * Holder for the outgoing-call screen's audio level visualizer. OutgoingCallActivity keeps a
 * reference slot for it but drives no visualizer yet, so the class has no members.
 */
class AudioVisualizerHelper
