/*
 * Service click handler that forwards the service's id to the callback.
 */
package com.velvirex.userapp.ui.cleaner

private class CleanerLandingServiceClick(
    private val onServiceClick: (String) -> Unit,
    private val service: CleanerService
) : () -> Unit {
    override fun invoke() = onServiceClick(service.id)
}
