/*
 * Prints every channel reply and PiP event along one path: it probes TV and PiP support, arms with
 * prepare, leaves the app, then stops.
 */
package com.brivetec.astreamplayer

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start (README): the app on a phone, or a TV with -Dtv=true, driven as the Dart UI would. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val app = launch(tv = System.getProperty("tv") == "true")
        val ui = app.get()
        println("isAndroidTV -> " + ui.call(TV, "isAndroidTV"))
        println("isSupported -> " + ui.call(PIP, "isSupported"))
        // Listening before prepare means the event for the mode at listen time is printed too.
        ui.listen { println("PiP event: $it") }
        println("prepare(aspectRatio: 2.0) -> " + ui.call(PIP, "prepare", mapOf("aspectRatio" to 2.0)))
        println("user leaves the app")
        app.leave()
        println("isReady -> " + ui.call(PIP, "isReady"))
        println("stop -> " + ui.call(PIP, "stop"))
        // Asked again after stop, isReady shows whether stopping disarmed PiP.
        println("isReady -> " + ui.call(PIP, "isReady"))
    }
}
