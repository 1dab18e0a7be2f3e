/*
 * Drives MainActivity through the Host helpers to pin down its launcher setup, resources and both
 * channels. It covers TV detection by UI mode, PiP support by feature and mode, arming and
 * disarming, and events that go to whichever listener came last.
 */
package com.brivetec.astreamplayer

import android.content.Intent
import io.flutter.embedding.android.FlutterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsFromTheLaunchersWithItsThemeLabelIconBannerAndChannels() {
        val ui = launch().get()
        assertEquals(MainActivity::class.java, ui.javaClass)
        assertEquals(R.style.LaunchTheme, ui.themeResId)
        val pm = ui.packageManager
        // The TV launcher must start the same MainActivity as the phone launcher.
        val tvLauncher = pm.getLeanbackLaunchIntentForPackage(ui.packageName)!!
        assertEquals(MainActivity::class.java.name, tvLauncher.component!!.className)
        val info = pm.getActivityInfo(ui.componentName, 0)
        assertEquals("AStream Player", info.loadLabel(pm))
        assertEquals(R.mipmap.ic_launcher, info.applicationInfo.icon)
        assertEquals(R.drawable.banner, info.applicationInfo.banner)
        assertEquals(false, ui.call(TV, "isAndroidTV"))
        assertEquals(true, ui.call(PIP, "isSupported"))
        val events = mutableListOf<Any?>()
        ui.listen { events.add(it) }
        // Listening delivers the current PiP mode at once, which is false on a fresh launch.
        assertEquals(listOf(false), events)
    }

    @Test
    fun tvDetectionFollowsTheUiModeType() {
        assertEquals(true, launch(tv = true).get().call(TV, "isAndroidTV"))
        // An unknown method name on a handled channel answers not implemented, not false.
        assertEquals(NOT_IMPLEMENTED, launch().get().call(TV, "isTV"))
    }

    @Test
    fun pipIsUnsupportedOnATvOrWithoutTheFeatureAndThenNeverArms() {
        // A TV with the feature and a phone without it must both report unsupported.
        for ((tv, pip) in listOf(true to true, false to false)) {
            val ui = launch(tv, pip).get()
            assertEquals(false, ui.call(PIP, "isSupported"))
            // Arming is refused while PiP is unsupported, so isReady stays false.
            assertEquals(false, ui.call(PIP, "arm"))
            assertEquals(false, ui.call(PIP, "isReady"))
        }
    }

    @Test
    fun armingReadiesPipAndLeavingTheAppEntersIt() {
        // arm and prepare are checked as the same operation, each with aspect ratio 3.0.
        for (arm in listOf("arm", "prepare")) {
            val app = launch()
            val ui = app.get()
            assertEquals(false, ui.call(PIP, "isReady"))
            assertEquals(true, ui.call(PIP, arm, mapOf("aspectRatio" to 3.0)))
            assertEquals(true, ui.call(PIP, "isReady"))
            assertFalse(ui.isInPictureInPictureMode)
            // leave runs userLeaving inside pipSystem, and the test expects an armed app to be in
            // PiP afterwards.
            app.leave()
            assertTrue(ui.isInPictureInPictureMode)
        }
    }

    @Test
    fun leavingTheAppUnarmedOrDisarmedStaysOutOfPip() {
        // null stands for never arming; stop and disarm are each tried after prepare.
        for (disarm in listOf(null, "stop", "disarm")) {
            val app = launch()
            val ui = app.get()
            if (disarm != null) {
                assertEquals(true, ui.call(PIP, "prepare"))
                // Disarming answers success with a null result, which call cannot tell apart from
                // no answer.
                assertEquals(null, ui.call(PIP, disarm))
            }
            assertEquals(false, ui.call(PIP, "isReady"))
            app.leave()
            assertFalse(ui.isInPictureInPictureMode)
        }
    }

    @Test
    fun startEntersPipAtOnceAndEventsFollowTheLatestListener() {
        val ui = launch().get()
        val first = mutableListOf<Any?>()
        val second = mutableListOf<Any?>()
        ui.listen { first.add(it) }
        assertEquals(true, ui.call(PIP, "start", mapOf("aspectRatio" to 0.2)))
        assertTrue(ui.isInPictureInPictureMode)
        assertEquals(true, ui.call(PIP, "start"))
        // The second start comes while the app is already in PiP, so no mode changes and first
        // gets no second true.
        assertEquals(listOf(false, true), first)
        ui.listen { second.add(it) }
        // Moving the task back leaves PiP, and the event goes only to second, the latest listener.
        ui.pipSystem { ui.moveTaskToBack(true) }
        ui.cancel()
        // After cancel, entering PiP again reaches neither list.
        ui.call(PIP, "start")
        assertEquals(listOf(false, true), first)
        // second starts with true because listening reports the mode that is current at that time.
        assertEquals(listOf(true, false), second)
    }

    @Test
    fun pushFrameAnswersNullAndOtherMethodsAreNotImplemented() {
        val ui = launch().get()
        assertEquals(null, ui.call(PIP, "pushFrame", mapOf("frame" to 1)))
        assertEquals(NOT_IMPLEMENTED, ui.call(PIP, "resize"))
    }

    @Test
    fun committedRIdsNameThePackagedResources() {
        val res = RuntimeEnvironment.getApplication().resources
        val ids = mapOf(
            R.string.app_name to "string/app_name", R.string.cast_app_id to "string/cast_app_id",
            com.norvozo.google_cast.R.string.app_id to "string/app_id",
            R.drawable.banner to "drawable/banner", R.drawable.launch_background to "drawable/launch_background",
            R.mipmap.ic_launcher to "mipmap/ic_launcher",
            R.style.LaunchTheme to "style/LaunchTheme", R.style.NormalTheme to "style/NormalTheme",
        )
        // Each id, including the google_cast library's app_id, must name a resource in the app's
        // own package.
        for ((id, name) in ids) assertEquals("com.brivetec.astreamplayer:$name", res.getResourceName(id))
    }

    @Test
    fun templateActivitiesStartWithAnEngine() {
        for (type in listOf(com.brivetec.best_flutter_ui_templates.MainActivity::class.java,
                com.example.best_flutter_ui_templates.MainActivity::class.java)) {
            val ui: FlutterActivity = Robolectric.buildActivity(type, Intent()).setup().get()
            // These activities register no PIP handler, so the stub messenger answers not
            // implemented.
            assertEquals(NOT_IMPLEMENTED, ui.call(PIP, "isSupported"))
        }
    }
}
