package com.brivetec.astreamplayer

import android.app.PictureInPictureParams
import android.app.UiModeManager
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.util.Log
import android.util.Rational
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {
    private var wantPipOnLeave: Boolean = false
    private var pipEventSink: EventChannel.EventSink? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, TV_CHANNEL).setMethodCallHandler { call, result ->
            when (call.method) {
                "isAndroidTV" -> result.success(isAndroidTV())
                else -> result.notImplemented()
            }
        }

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, PIP_CHANNEL).setMethodCallHandler { call, result ->
            when (call.method) {
                "isSupported" -> result.success(isPipSupported())
                "isReady" -> result.success(wantPipOnLeave && isPipSupported())
                // `arm` and `prepare` only arm PiP for leaving the app;
                // `start` also enters PiP right away.
                "arm" -> result.success(armPip(lastAspectRatio, enterNow = false))
                "prepare" -> {
                    // A missing ratio keeps the previous one, which `arm` also reuses.
                    lastAspectRatio = call.argument<Double>("aspectRatio") ?: lastAspectRatio
                    result.success(armPip(lastAspectRatio, enterNow = false))
                }
                "start" -> {
                    lastAspectRatio = call.argument<Double>("aspectRatio") ?: lastAspectRatio
                    result.success(armPip(lastAspectRatio, enterNow = true))
                }
                "stop" -> {
                    // Clearing the flag alone is enough below API 31, since onUserLeaveHint checks
                    // it.
                    wantPipOnLeave = false
                    disarmAutoEnter()
                    result.success(null)
                }
                "disarm" -> {
                    wantPipOnLeave = false
                    disarmAutoEnter()
                    result.success(null)
                }
                "pushFrame" -> result.success(null) // no-op on Android
                else -> result.notImplemented()
            }
        }

        EventChannel(flutterEngine.dartExecutor.binaryMessenger, PIP_EVENTS).setStreamHandler(
            object : EventChannel.StreamHandler {
                override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                    // Each new listener replaces the previous sink, so only the latest subscriber
                    // receives events.
                    pipEventSink = events
                    // Immediately replay the current state so a late subscriber
                    // doesn't start in the wrong mode.
                    events?.success(isInPictureInPictureMode)
                }

                override fun onCancel(arguments: Any?) {
                    pipEventSink = null
                }
            }
        )
    }

    /** Last aspect ratio PiP was armed with. */
    private var lastAspectRatio: Double = 16.0 / 9.0

    companion object {
        private const val TAG = "AstreamPiP"
        private const val TV_CHANNEL = "com.astream/tv_remote"
        private const val PIP_CHANNEL = "com.astream/native_pip"
        private const val PIP_EVENTS = "com.astream/native_pip_events"
    }

    /** When the user leaves the app with PiP armed, enter PiP now. This is the
     *  only way in on API < 31, which has no auto-enter. */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Skipped while already in PiP, so a second leave hint does not re-enter.
        if (!wantPipOnLeave || !isPipSupported() || isInPictureInPictureMode) return
        Log.i(TAG, "onUserLeaveHint → enterPip")
        enterPipNow(lastAspectRatio)
    }

    /** Notify Dart when PiP starts/ends. */
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration,
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        Log.i(TAG, "PiP mode=$isInPictureInPictureMode armed=$wantPipOnLeave")
        // With no listener the event is dropped; a later listener gets the current state from
        // onListen.
        pipEventSink?.success(isInPictureInPictureMode)
    }

    private fun isPipSupported(): Boolean {
        // On a TV this always reports unsupported, so arm, prepare and start return false and
        // isReady is false.
        if (isAndroidTV()) return false
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
    }

    /** Set PiP params with the clamped ratio and arm PiP for leaving the app.
     *  On API 31+ auto-enter is enabled. With `enterNow` PiP is also entered
     *  right away. */
    private fun armPip(aspectRatio: Double, enterNow: Boolean): Boolean {
        if (!isPipSupported()) return false
        return try {
            // Example: a 3.0 request becomes 2.39, and 0.2 becomes 0.419.
            val ratio = aspectRatio.coerceIn(0.419, 2.39) // Android allows up to 2.39 ratio
            val builder = PictureInPictureParams.Builder()
                .setAspectRatio(Rational((ratio * 1000).toInt(), 1000))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                builder.setAutoEnterEnabled(true)
                // Smooth resizing when the ratio changes while in PiP.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    builder.setSeamlessResizeEnabled(true)
                }
                setPictureInPictureParams(builder.build())
                // Set only after the params were accepted; an exception here leaves the flag as it
                // was.
                wantPipOnLeave = true
                Log.i(TAG, "armed auto-enter ratio=$ratio enterNow=$enterNow")
                // Already in PiP: the params set above still update the window, but PiP is not
                // entered again.
                if (enterNow && !isInPictureInPictureMode) enterPipNow(ratio)
            } else {
                // API 26-30: no autoEnter; manually enter from onUserLeaveHint.
                wantPipOnLeave = true
                Log.i(TAG, "armed leave-hint ratio=$ratio enterNow=$enterNow")
                if (enterNow && !isInPictureInPictureMode) enterPipNow(ratio)
            }
            // True means armed, not that PiP was entered; enterPipNow's result is ignored.
            true
        } catch (e: Exception) {
            Log.e(TAG, "armPip failed", e)
            false
        }
    }

    /** Fire `enterPictureInPictureMode` immediately, regardless of the deferred-on-leave flag. */
    private fun enterPipNow(aspectRatio: Double): Boolean {
        // Returns true when already in PiP, false when unsupported.
        if (!isPipSupported() || isInPictureInPictureMode) return isInPictureInPictureMode
        return try {
            val ratio = aspectRatio.coerceIn(0.419, 2.39)
            val builder = PictureInPictureParams.Builder()
                .setAspectRatio(Rational((ratio * 1000).toInt(), 1000))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                builder.setAutoEnterEnabled(true)
            }
            // False when the system declines to enter PiP.
            val ok = enterPictureInPictureMode(builder.build())
            Log.i(TAG, "enterPictureInPictureMode → $ok")
            ok
        } catch (e: Exception) {
            Log.e(TAG, "enterPipNow failed", e)
            false
        }
    }

    /** Turn off automatic PiP entry. Only on API 31+, where
     *  `setAutoEnterEnabled` exists. */
    private fun disarmAutoEnter() {
        // Below API 31 there is no auto-enter to reset; the caller clears wantPipOnLeave.
        if (!isPipSupported() || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
        try {
            setPictureInPictureParams(
                PictureInPictureParams.Builder()
                    .setAutoEnterEnabled(false)
                    .build()
            )
            Log.i(TAG, "disarmed auto-enter")
        } catch (e: Exception) {
            Log.e(TAG, "disarm failed", e)
        }
    }

    private fun isAndroidTV(): Boolean {
        val uiModeManager = getSystemService(UI_MODE_SERVICE) as UiModeManager
        return uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }
}
