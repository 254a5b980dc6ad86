/*
 * Holds one call-log entry, defaulting to an outgoing call of zero duration.
 */
package com.example.calllogeditor.data

import android.provider.CallLog

/**
 * The default date is read when each instance is built, in epoch milliseconds.
 */
data class CallLogItem(
    val id: Long = 0L,
    val number: String,
    val name: String? = null,
    val type: Int = CallLog.Calls.OUTGOING_TYPE, // 默认为去电
    val date: Long = System.currentTimeMillis(),
    val duration: Long = 0L
)
