// Stand-in for a phone's launcher and its user, with Robolectric as the host: it registers the
// provider stand-ins, puts a few calls in the call log, grants the three permissions as a user
// would, starts the app (CallLogApp, then MainActivity) and prints the texts of the first screen.
// Run it with README's start command.
package stubs

import android.Manifest
import android.content.ContentValues
import android.provider.CallLog
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.calllogeditor.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class AppLauncher {
    @get:Rule
    val composeRule = createEmptyComposeRule()

    @Test
    fun start() {
        val now = System.currentTimeMillis()
        startApp(
            call("13800138000", CallLog.Calls.INCOMING_TYPE, now - 3_600_000, 95, "张三"),
            call("021-5555-0101", CallLog.Calls.OUTGOING_TYPE, now - 86_400_000, 3723),
            call("13911112222", CallLog.Calls.MISSED_TYPE, now - 5 * 86_400_000, 0)
        )
        composeRule.waitUntil(10_000) { composeRule.screenTexts().any { it.startsWith("张三") } }
        println("---- 首屏 ----")
        composeRule.screenTexts().forEach(::println)
    }
}

/** A call-log row as the system would hold it; name is the cached contact name. */
fun call(number: String, type: Int, date: Long, duration: Long, name: String? = null) = ContentValues().apply {
    put(CallLog.Calls.NUMBER, number)
    put(CallLog.Calls.TYPE, type)
    put(CallLog.Calls.DATE, date)
    put(CallLog.Calls.DURATION, duration)
    put(CallLog.Calls.CACHED_NAME, name)
}

/** Installs the providers with these rows, grants the permissions when asked, and starts MainActivity. */
fun startApp(vararg calls: ContentValues, granted: Boolean = true): ActivityScenario<MainActivity> {
    installSystemProviders()
    val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    calls.forEach { app.contentResolver.insert(CallLog.Calls.CONTENT_URI, it) }
    if (granted) {
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CONTACTS
        )
    }
    return ActivityScenario.launch(MainActivity::class.java).also { launched += it }
}

private val launched = mutableListOf<ActivityScenario<MainActivity>>()

/** Closes every activity that startApp launched, so that none outlives its test. */
fun closeApps() {
    launched.forEach { it.close() }
    launched.clear()
}

/** Every text on screen, in the order of the semantics tree. */
fun androidx.compose.ui.test.junit4.ComposeTestRule.screenTexts(): List<String> =
    onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
        .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
