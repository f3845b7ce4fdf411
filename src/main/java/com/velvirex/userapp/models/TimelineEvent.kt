/*
 * Models one timeline step whose id, type, description, timestamp and location map to JSON keys.
 * Display date and status are stored apart and, while unset, read through to timestamp and
 * eventType. A second constructor builds an event from display values alone.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class TimelineEvent(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("event_type") var eventType: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("timestamp") var timestamp: String? = null,
    @SerializedName("location") var location: String? = null,
    
    private var _date: String? = null,
    private var _status: String? = null,
    private var _isCompleted: Boolean = false,
    private var _isActive: Boolean = false
) {
    // Falls back to timestamp when no date was set
    var date: String?
        get() = _date ?: timestamp
        set(value) { _date = value }
        
    // Falls back to eventType when no status was set
    var status: String?
        get() = _status ?: eventType
        set(value) { _status = value }
        
    var isCompleted: Boolean
        get() = _isCompleted
        set(value) { _isCompleted = value }
        
    var isActive: Boolean
        get() = _isActive
        set(value) { _isActive = value }

    constructor(
        date: String?,
        status: String?,
        description: String?,
        isCompleted: Boolean,
        isActive: Boolean
    ) : this() {
        // Starts from all defaults, so id, eventType, timestamp and location stay null and a null
        // date or status finds no fallback.
        this.date = date
        this.status = status
        this.description = description
        this.isCompleted = isCompleted
        this.isActive = isActive
    }
}
