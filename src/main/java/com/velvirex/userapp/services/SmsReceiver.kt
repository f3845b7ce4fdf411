/*
 * Pulls the first six-digit code out of incoming SMS messages and rebroadcasts it inside the app.
 * onReceive decodes each PDU from the SMS_RECEIVED intent, passes the message body to extractOtp,
 * and for each match sends a local broadcast carrying the code under EXTRA_OTP. Only receivers
 * registered with LocalBroadcastManager in the same process see that broadcast.
 */
package com.velvirex.userapp.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.SmsMessage
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.regex.Pattern

class SmsReceiver : BroadcastReceiver() {

    companion object {
        const val OTP_RECEIVED_ACTION = "com.velvirex.userapp.OTP_RECEIVED"
        const val EXTRA_OTP = "extra_otp"
        private const val TAG = "SmsReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        if ("android.provider.Telephony.SMS_RECEIVED" == intent.action) {
            val bundle = intent.extras
            if (bundle != null) {
                val pdus = bundle.get("pdus") as? Array<*>
                if (pdus != null) {
                    // Each PDU is handled as its own message, so a long SMS split into parts is
                    // searched part by part and can produce one broadcast per part.
                    for (pdu in pdus) {
                        val smsMessage = SmsMessage.createFromPdu(pdu as ByteArray)
                        val messageBody = smsMessage.messageBody
                        Log.d(TAG, "SMS Received")
                        
                        val otp = extractOtp(messageBody)
                        if (otp != null) {
                            Log.d(TAG, "OTP Found")
                            val broadcastIntent = Intent(OTP_RECEIVED_ACTION)
                            broadcastIntent.putExtra(EXTRA_OTP, otp)
                            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
                        }
                    }
                }
            }
        }
    }

    private fun extractOtp(message: String): String? {
        // Look for 6 digit numbers
        val pattern = Pattern.compile("(\\d{6})")
        val matcher = pattern.matcher(message)
        // find returns the first run of six digits anywhere in the text, even inside a longer
        // number: "1234567" yields "123456".
        return if (matcher.find()) {
            matcher.group(1)
        } else {
            null
        }
    }
}
