/*
 * Answers card-emulation command APDUs from an NFC reader. processCommandApdu logs each command as
 * hex and, whatever the command contains, replies with the bytes of a fixed identifier followed by
 * the success status word. A null command gets the failure status word instead. onDeactivated only
 * logs the reason.
 */
package com.velvirex.userapp.services

import android.nfc.cardemulation.HostApduService
import android.os.Bundle
import android.util.Log

class MyHCEService : HostApduService() {

    companion object {
        private const val TAG = "MyHCEService"
        // Success status word
        private val STATUS_SUCCESS = byteArrayOf(0x90.toByte(), 0x00.toByte())
        // Failure status word
        private val STATUS_FAILED = byteArrayOf(0x6F.toByte(), 0x00.toByte())
    }

    override fun processCommandApdu(commandApdu: ByteArray?, extras: Bundle?): ByteArray? {
        if (commandApdu == null) {
            return STATUS_FAILED
        }

        Log.d(TAG, "Received NFC Command: ${commandApdu.bytesToHex()}")

        // Respond with the identifier followed by a success status word
        val userIdentifier = "VAST-WALLET-PLATINUM-1234".toByteArray()
        
        // Combine user identifier and status word
        val response = ByteArray(userIdentifier.size + STATUS_SUCCESS.size)
        // The response is the identifier's length plus two bytes long: the identifier fills the
        // front and the status word fills the last two bytes.
        System.arraycopy(userIdentifier, 0, response, 0, userIdentifier.size)
        System.arraycopy(STATUS_SUCCESS, 0, response, userIdentifier.size, STATUS_SUCCESS.size)
        
        return response
    }

    override fun onDeactivated(reason: Int) {
        Log.d(TAG, "NFC Deactivated: $reason")
    }

    private fun ByteArray.bytesToHex(): String {
        // Each byte becomes two uppercase hex digits, so 0x0A gives "0A".
        return joinToString("") { "%02X".format(it) }
    }
}
