// Stand-in for Flutter's embedding, which no registry here serves: an Activity that creates the
// engine and lets a subclass configure it. No Dart runs; a caller plays the Dart side through
// flutterEngine.dartExecutor.binaryMessenger.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {
    /** The engine created in onCreate. */
    lateinit var flutterEngine: FlutterEngine
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flutterEngine = FlutterEngine()
        configureFlutterEngine(flutterEngine)
    }

    /**
     * Empty here, unlike Flutter, whose default registers the app's generated plugins.
     */
    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {}
}
