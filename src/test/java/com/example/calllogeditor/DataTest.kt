package com.example.calllogeditor

import android.content.ContentValues
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.calllogeditor.data.CallLogRepository
import com.example.calllogeditor.utils.CallLogUtils
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import stubs.installSystemProviders

@RunWith(AndroidJUnit4::class)
class DataTest {

    @Test
    fun contactNameIsFoundOnlyForExactlyThatNumber() {
        installSystemProviders()
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        context.contentResolver.insert(Phone.CONTENT_URI, ContentValues().apply {
            put(Phone.DISPLAY_NAME, "张三")
            put(Phone.NUMBER, "13800138000")
        })
        val repository = CallLogRepository(context)
        runBlocking {
            assertEquals("张三", repository.getContactName("13800138000"))
            assertNull(repository.getContactName("138 0013 8000"))
        }
    }

    @Test
    fun phoneNumbersGroupOnlyElevenDigitMobiles() {
        assertEquals("138 0013 8000", CallLogUtils.formatPhoneNumber("13800138000"))
        assertEquals("10086", CallLogUtils.formatPhoneNumber("10086"))
        assertEquals("+8613800138000", CallLogUtils.formatPhoneNumber("+8613800138000"))
    }

    @Test
    fun smartTimeTellsTodayYesterdayAndOlderApart() {
        val at = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 8); set(Calendar.MINUTE, 5) }
        assertEquals("08:05", CallLogUtils.formatSmartTime(at.timeInMillis))
        at.add(Calendar.DAY_OF_YEAR, -1)
        assertEquals("昨天 08:05", CallLogUtils.formatSmartTime(at.timeInMillis))
        at.add(Calendar.DAY_OF_YEAR, -1)
        assertEquals("%tF 08:05".format(at), CallLogUtils.formatSmartTime(at.timeInMillis))
    }

    @Test
    fun shortDurationLeavesOutLeadingZeroUnits() {
        assertEquals("1小时0分3秒", CallLogUtils.formatDurationShort(3603))
        assertEquals("2分0秒", CallLogUtils.formatDurationShort(120))
        assertEquals("59秒", CallLogUtils.formatDurationShort(59))
    }
}
