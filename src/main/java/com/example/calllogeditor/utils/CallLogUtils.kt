package com.example.calllogeditor.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object CallLogUtils {

    /**
     * 格式化电话号码：11位手机号按 3-4-4 分组，其他号码原样返回
     */
    fun formatPhoneNumber(number: String): String {
        if (number.length != 11 || !number.all { it.isDigit() }) {
            return number
        }
        return "${number.substring(0, 3)} ${number.substring(3, 7)} ${number.substring(7)}"
    }

    /**
     * 智能时间：今天只显示时间，昨天显示“昨天”，更早的显示日期和时间
     */
    fun formatSmartTime(timestamp: Long): String {
        val time = Calendar.getInstance().apply { timeInMillis = timestamp }
        val today = Calendar.getInstance()
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        val clock = SimpleDateFormat("HH:mm", Locale.getDefault()).format(time.time)
        return when {
            isSameDay(time, today) -> clock
            isSameDay(time, yesterday) -> "昨天 $clock"
            else -> SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(time.time)
        }
    }

    private fun isSameDay(a: Calendar, b: Calendar): Boolean =
        a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)

    /**
     * 简短时长：省略开头为0的单位，如 1小时2分3秒、2分3秒、3秒
     */
    fun formatDurationShort(seconds: Long): String {
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60
        return when {
            hours > 0 -> "${hours}小时${minutes}分${secs}秒"
            minutes > 0 -> "${minutes}分${secs}秒"
            else -> "${secs}秒"
        }
    }
}
