// Stand-in for the Flutter engine's API: the engine's messenger, in process. It keeps the handlers by channel and
// delivers a sent message to one; the engine is served by no registry here.
package io.flutter.plugin.common

import java.nio.ByteBuffer

class LocalBinaryMessenger : BinaryMessenger {
    private val handlers = mutableMapOf<String, BinaryMessenger.BinaryMessageHandler>()

    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /** Delivers [message] on [channel]; the reply, or null when no handler answers or the handler throws. */
    fun send(channel: String, message: ByteBuffer?): ByteBuffer? {
        val handler = handlers[channel] ?: return null
        var answer: ByteBuffer? = null
        try {
            // Unlike the engine, a reply made after onMessage returns is lost.
            handler.onMessage(message) { answer = it }
        } catch (e: Exception) {
            return null
        }
        return answer
    }
}
