// Stand-in for Flutter's engine, which is not rebuilt here: it holds only the messenger through
// which the channels and the caller that plays the Dart side meet.
package io.flutter.embedding.engine

import io.flutter.plugin.common.BinaryMessenger

/**
 * Unlike Flutter's, needs no Context.
 */
class FlutterEngine {
    val dartExecutor = DartExecutor()
}

class DartExecutor {
    val binaryMessenger = BinaryMessenger()
}
