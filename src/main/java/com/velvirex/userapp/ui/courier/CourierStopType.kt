/*
 * Stop kinds in a courier route; only PICKUP skips parcel fields.
 */
package com.velvirex.userapp.ui.courier

enum class CourierStopType {
    PICKUP,
    MID,
    DROP,
}
