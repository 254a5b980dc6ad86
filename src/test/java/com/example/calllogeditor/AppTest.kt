package com.example.calllogeditor

import android.Manifest
import android.provider.CallLog
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.calllogeditor.ui.viewmodel.CallLogViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.call
import stubs.closeApps
import stubs.screenTexts
import stubs.startApp

fun ComposeTestRule.waitForText(text: String) =
    waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

@RunWith(AndroidJUnit4::class)
class AppTest {
    @get:Rule
    val composeRule = createEmptyComposeRule()

    @After
    fun tearDown() = closeApps()

    private val permissions = listOf(
        Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CONTACTS
    )

    @Test
    fun startsUnderCallLogAppWithItsResourcesAndShowsTheList() {
        startApp(call("13800138000", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), 0)).onActivity {
            assertTrue(it.application is CallLogApp)
            assertEquals("通话记录编辑器", it.getString(R.string.app_name))
            val info = it.packageManager.getActivityInfo(it.componentName, 0)
            assertEquals(R.style.Theme_CallLogEditor, info.themeResource)
            assertEquals("Theme.CallLogEditor", it.resources.getResourceEntryName(R.style.Theme_CallLogEditor))
            assertEquals(R.mipmap.ic_launcher, it.applicationInfo.icon)
        }
        composeRule.waitForText("138 0013 8000")
    }

    @Test
    fun withoutPermissionsAsksForThemAndOffersThemAgainAfterADenial() {
        startApp(granted = false).onActivity {
            assertEquals(permissions, shadowOf(it).lastRequestedPermission.requestedPermissions.toList())
        }
        composeRule.onNodeWithText("未获得通话记录和联系人权限，应用无法使用").assertExists()
        closeApps()

        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        permissions.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        val scenario = startApp(granted = false)
        scenario.onActivity { assertNull(shadowOf(it).lastRequestedPermission) }
        composeRule.onNodeWithText("授予权限").performClick()
        scenario.onActivity {
            assertEquals(permissions, shadowOf(it).lastRequestedPermission.requestedPermissions.toList())
        }
    }

    @Test
    fun listShowsEveryCallNewestFirstWithItsTypeLabel() {
        val now = System.currentTimeMillis()
        startApp(
            call("10086", CallLog.Calls.MISSED_TYPE, now - 90_000_000, 0),
            call("10010", CallLog.Calls.OUTGOING_TYPE, now, 42),
            call("95588", CallLog.Calls.REJECTED_TYPE, now - 60_000, 0)
        )
        composeRule.waitForText("10086")
        val texts = composeRule.screenTexts()
        assertEquals(listOf("10010", "95588", "10086"), texts.filter { it in setOf("10010", "95588", "10086") })
        assertEquals(listOf("去电", "拒接", "未接"), texts.filter { it in setOf("去电", "拒接", "未接", "来电") })
        assertTrue("42秒" in texts)
    }

    @Test
    fun searchFiltersOnNumberOrCachedNameAndABlankQueryShowsAll() {
        val now = System.currentTimeMillis()
        startApp(
            call("13800138000", CallLog.Calls.INCOMING_TYPE, now, 0, "Alice"),
            call("10086", CallLog.Calls.OUTGOING_TYPE, now - 1000, 0)
        )
        composeRule.waitForText("10086")
        val search = composeRule.onNodeWithText("搜索号码或姓名")

        search.performTextReplacement("008")
        composeRule.waitUntil(10_000) { "Alice" !in composeRule.screenTexts() }
        composeRule.onNodeWithText("10086").assertExists()

        search.performTextReplacement("aLIce")
        composeRule.waitForText("Alice")
        composeRule.onNodeWithText("10086").assertDoesNotExist()

        search.performTextReplacement(" ")
        composeRule.waitForText("10086")
        composeRule.onNodeWithText("Alice").assertExists()
    }

    @Test
    fun aResultShowsOnceInASnackbarThenIsCleared() {
        val scenario = startApp()
        composeRule.onNodeWithText("添加记录").performClick()
        composeRule.onNodeWithText("保存").performClick()
        composeRule.waitForText("请输入电话号码")
        composeRule.onNodeWithText("添加通话记录").assertExists()

        composeRule.mainClock.advanceTimeBy(10_000)
        composeRule.onNodeWithText("请输入电话号码").assertDoesNotExist()
        scenario.onActivity { assertNull(ViewModelProvider(it)[CallLogViewModel::class.java].operationResult.value) }
    }
}
