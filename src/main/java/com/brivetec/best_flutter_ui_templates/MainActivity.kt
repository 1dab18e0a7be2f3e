/*
 * Hosts Flutter in an Android activity, relying entirely on FlutterActivity's inherited behavior
 * with no overrides.
 */
package com.brivetec.best_flutter_ui_templates

import io.flutter.embedding.android.FlutterActivity

class MainActivity : FlutterActivity() {
}
