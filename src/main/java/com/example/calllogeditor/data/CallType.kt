/*
 * Maps integer call type codes to a Chinese label, a display Color and an emoji icon for
 * presentation. The codes are compared with the integers that CallLogRepository stores in
 * CallLogItem.type. Any code other than the four listed gets the fallback label, gray and a plain
 * phone icon.
 */
package com.example.calllogeditor.data

import androidx.compose.ui.graphics.Color

object CallType {
    const val INCOMING = 1
    const val OUTGOING = 2
    const val MISSED = 3
    const val REJECTED = 5

    fun getName(type: Int): String {
        return when (type) {
            INCOMING -> "来电"
            OUTGOING -> "去电"
            MISSED -> "未接"
            REJECTED -> "拒接"
            else -> "未知"
        }
    }

    fun getColor(type: Int): Color {
        return when (type) {
            INCOMING -> Color(0xFF4CAF50)   // 绿色，来电
            OUTGOING -> Color(0xFF2196F3)   // 蓝色，去电
            MISSED -> Color(0xFFF44336)     // 红色，未接
            REJECTED -> Color(0xFFFF9800) // 橙色，拒接
            else -> Color.Gray
        }
    }

    fun getIcon(type: Int): String {
        return when (type) {
            INCOMING -> "📥"
            OUTGOING -> "📤"
            MISSED -> "📵"
            REJECTED -> "🚫"
            else -> "📞"
        }
    }
}
