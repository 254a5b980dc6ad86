/*
 * Maps Android call-log type constants to Chinese labels, for choosing a call type.
 */
package com.example.calllogeditor.data

import android.provider.CallLog

val CALL_TYPE_OPTIONS = listOf(
    CallLog.Calls.INCOMING_TYPE to "来电",
    CallLog.Calls.OUTGOING_TYPE to "去电",
    CallLog.Calls.MISSED_TYPE to "未接",
    CallLog.Calls.REJECTED_TYPE to "拒接"
)
