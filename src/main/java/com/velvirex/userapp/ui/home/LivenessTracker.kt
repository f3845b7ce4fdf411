/*
 * Steps through a fixed sequence of liveness challenges using successive ML Kit face frames, and
 * returns an instruction and progress text for each frame. onFace checks only the challenge at
 * index. When that challenge passes, completeAndContinue records it, fires the callback, resets
 * the blink state, and then either advances or sets finished. All mutable state is guarded by
 * lock, so frames from different threads are handled one at a time, and finished is also volatile
 * so it can be read without the lock.
 */
package com.velvirex.userapp.ui.home

import com.google.mlkit.vision.face.Face
import kotlin.math.abs

/**
 * Tracks sequential liveness challenges from live ML Kit [Face] callbacks.
 *
 * Each challenge triggers [onChallengeComplete] exactly once for that challenge.
 * When every challenge has fired, [finished] becomes true.
 */
internal class LivenessTracker(
    val order: List<LivenessChallenge>,
    /** Invoked once per completed challenge. */
    private val onChallengeComplete: ((LivenessChallenge) -> Unit)? = null
) {
    private val lock = Any()
    /**
     * Position in order of the challenge being checked; once finished is set it stays at
     * lastIndex.
     */
    private var index = 0
    private var eyesOpen = false
    private var eyesClosed = false

    /** All challenges in [order] that have been completed so far this run. */
    private val done: MutableSet<LivenessChallenge> = mutableSetOf()

    @Volatile
    var finished: Boolean = false
        private set

    fun current(): LivenessChallenge? = synchronized(lock) { order.getOrNull(index) }

    /** Copy of completed challenges. */
    fun completedSnapshot(): Set<LivenessChallenge> = synchronized(lock) { done.toSet() }

    /**
     * @return Pair of (main instruction, progress text), or null once finished or when no challenge is left
     */
    fun onFace(face: Face): Pair<String, String>? = synchronized(lock) {
        if (finished) return null
        // With an empty order every frame returns here, so finished never becomes true.
        val c = order.getOrNull(index) ?: return null
        val main = label(c)
        when (c) {
            LivenessChallenge.BLINK -> {
                val leftOpen = face.leftEyeOpenProbability
                    ?: return main to "Looking for eyes…"
                val rightOpen = face.rightEyeOpenProbability
                    ?: return main to "Looking for eyes…"
                // Probabilities between 0.35 and 0.65 count as neither open nor closed, so a blink
                // needs open, then closed, then open again; for example 0.9, then 0.2, then 0.8
                // passes.
                val eyesActuallyOpen = leftOpen > 0.65f && rightOpen > 0.65f
                val eyesActuallyClosed = leftOpen < 0.35f && rightOpen < 0.35f
                if (eyesActuallyOpen) eyesOpen = true
                if (eyesOpen && eyesActuallyClosed) eyesClosed = true
                if (eyesOpen && eyesClosed && eyesActuallyOpen) {
                    return completeAndContinue(c)
                }
                val sub = when {
                    !eyesOpen -> "Eyes open — get ready to blink"
                    !eyesClosed -> "Now blink once"
                    else -> "Open your eyes again"
                }
                return main to sub
            }
            LivenessChallenge.TURN_LEFT -> {
                val y = face.headEulerAngleY
                if (y > 18f) return completeAndContinue(c)
                // Only the magnitude is shown, so yaw -10 and yaw 10 both read 10°.
                return main to "Turn left (yaw ${"%.0f".format(abs(y))}°)"
            }
            LivenessChallenge.TURN_RIGHT -> {
                val y = face.headEulerAngleY
                if (y < -18f) return completeAndContinue(c)
                return main to "Turn right (yaw ${"%.0f".format(abs(y))}°)"
            }
        }
    }

    private fun completeAndContinue(c: LivenessChallenge): Pair<String, String> {
        done.add(c)
        onChallengeComplete?.invoke(c)
        // Reset so that a later BLINK challenge starts again from the open state.
        eyesOpen = false
        eyesClosed = false
        if (index < order.lastIndex) {
            index++
        } else {
            finished = true
        }
        return if (finished) {
            "Hold still — capturing…" to "All challenges passed"
        } else {
            // index has already been advanced, so with three challenges, passing the first one
            // gives "Challenge 2 of 3".
            label(order[index]) to "Challenge ${index + 1} of ${order.size}"
        }
    }

    private fun label(c: LivenessChallenge) = when (c) {
        LivenessChallenge.BLINK -> "Blink both eyes"
        LivenessChallenge.TURN_LEFT -> "Turn your head LEFT"
        LivenessChallenge.TURN_RIGHT -> "Turn your head RIGHT"
    }
}
