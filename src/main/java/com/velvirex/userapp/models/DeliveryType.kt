/*
 * Mutable delivery option whose fields all have defaults, allowing an empty instance.
 */
package com.velvirex.userapp.models

data class DeliveryType(
    var id: Int = 0,
    var name: String? = null,
    var maxWeight: Double = 0.0,
    var description: String? = null
) {
    /**
     * Sets only id and name; maxWeight stays 0.0 and description null.
     */
    constructor(id: Int, name: String?) : this() {
        this.id = id
        this.name = name
    }
}
