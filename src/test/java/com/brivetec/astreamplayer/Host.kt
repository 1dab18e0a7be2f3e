/*
 * Launches the app under Robolectric and acts as both the device and the Dart UI. launch sets the
 * PiP feature and the UI mode before it builds the launcher activity. call and listen then reach
 * the activity's channels through the stub messenger. Every call and every leave runs inside
 * pipSystem, which reports a PiP mode change the way the system would.
 */
package com.brivetec.astreamplayer

import android.app.Activity
import android.app.UiModeManager
import android.content.pm.PackageManager
import android.content.res.Configuration
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

// Plays the device, the launcher and the PiP system around the app, and the Dart UI through the
// Flutter stand-in's messenger.

const val TV = "com.astream/tv_remote"
const val PIP = "com.astream/native_pip"
const val PIP_EVENTS = "com.astream/native_pip_events"
/**
 * call returns this marker when the channel has no handler or the handler answers notImplemented.
 */
const val NOT_IMPLEMENTED = "not implemented"

/** The app started from the manifest's launcher entry on a phone or TV, with or without PiP. */
fun launch(tv: Boolean = false, pip: Boolean = true): ActivityController<out Activity> {
    val app = RuntimeEnvironment.getApplication()
    // Both device settings are made before the activity is built, so the app sees them from its
    // first call.
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, pip)
    shadowOf(app.getSystemService(UiModeManager::class.java))
        .setCurrentModeType(if (tv) Configuration.UI_MODE_TYPE_TELEVISION else Configuration.UI_MODE_TYPE_NORMAL)
    // The !! fails the launch if the manifest has no launcher entry for the package.
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
}

/** Does [action], then reports a PiP mode change as the system would; Robolectric doesn't. */
fun Activity.pipSystem(action: () -> Unit) {
    val before = isInPictureInPictureMode
    action()
    // Only a real change is reported. When PiP is armed, leaving moves the mode from false to true
    // and one callback fires. When it is unarmed, the mode stays false and none fires.
    if (isInPictureInPictureMode != before) onPictureInPictureModeChanged(isInPictureInPictureMode, resources.configuration)
}

/** The user leaves the app. */
fun ActivityController<out Activity>.leave() = get().pipSystem { userLeaving() }

private val Activity.messenger get() = (this as FlutterActivity).flutterEngine.dartExecutor.binaryMessenger

/** Dart's call of [method] on [channel]: the reply, or [NOT_IMPLEMENTED]. */
fun Activity.call(channel: String, method: String, args: Map<String, Any?>? = null): Any? {
    var reply: Any? = null
    pipSystem {
        messenger.invokeMethod(channel, method, args, object : MethodChannel.Result {
            // The stub messenger answers synchronously, so reply is set before call returns. A
            // handler answering success(null) looks the same as one that never answers.
            override fun success(result: Any?) { reply = result }
            override fun notImplemented() { reply = NOT_IMPLEMENTED }
        })
    }
    return reply
}

fun Activity.listen(sink: EventChannel.EventSink) = messenger.listen(PIP_EVENTS, sink)

fun Activity.cancel() = messenger.cancel(PIP_EVENTS)
