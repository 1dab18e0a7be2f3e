// Stand-in for Flutter's platform channels, which no registry here serves: the messenger keeps each
// channel's handler by name, and the caller that plays the Dart side reaches them through
// invokeMethod, listen and cancel. Arguments and replies pass as objects, with no codec.
package io.flutter.plugin.common

class BinaryMessenger {
    internal val methodHandlers = HashMap<String, MethodChannel.MethodCallHandler>()
    internal val streamHandlers = HashMap<String, EventChannel.StreamHandler>()

    /** Dart's call of [method] on [channel]; a channel with no handler answers not implemented. */
    fun invokeMethod(channel: String, method: String, arguments: Map<String, Any?>?, result: MethodChannel.Result) {
        methodHandlers[channel]?.onMethodCall(MethodCall(method, arguments), result) ?: result.notImplemented()
    }

    /** Dart's listening on the event [channel]: its stream handler gets [sink]. */
    fun listen(channel: String, sink: EventChannel.EventSink) {
        streamHandlers[channel]?.onListen(null, sink)
    }

    fun cancel(channel: String) {
        streamHandlers[channel]?.onCancel(null)
    }
}

class MethodCall(val method: String, val arguments: Map<String, Any?>?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = arguments?.get(key) as T?
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /**
     * Has no error method, unlike Flutter's Result.
     */
    interface Result {
        fun success(result: Any?)
        fun notImplemented()
    }

    /**
     * Takes no null to remove a handler, unlike Flutter's.
     */
    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.methodHandlers[name] = handler
    }
}

class EventChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun interface EventSink {
        /**
         * Lacks error and endOfStream, which Flutter's EventSink has.
         */
        fun success(event: Any?)
    }

    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink?)
        fun onCancel(arguments: Any?)
    }

    fun setStreamHandler(handler: StreamHandler) {
        messenger.streamHandlers[name] = handler
    }
}
