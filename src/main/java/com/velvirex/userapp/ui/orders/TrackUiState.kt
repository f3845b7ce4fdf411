/*
 * Lists the three states of a tracking screen, where only Found carries the parcel's id, status
 * and timeline.
 */
package com.velvirex.userapp.ui.orders

import com.velvirex.userapp.models.TimelineEvent

sealed class TrackUiState {
    object Idle : TrackUiState()
    object NotFound : TrackUiState()
    data class Found(
        val id: String,
        val status: String,
        val timeline: List<TimelineEvent>
    ) : TrackUiState()
}
