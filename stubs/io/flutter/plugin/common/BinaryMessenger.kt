// Stand-in for the Flutter engine's API (io.flutter.plugin.common.BinaryMessenger); the engine is served by no registry here.
package io.flutter.plugin.common

import java.nio.ByteBuffer

/**
 * Unlike Flutter's interface, this one declares no send methods.
 */
interface BinaryMessenger {
    fun setMessageHandler(channel: String, handler: BinaryMessageHandler?)

    fun interface BinaryMessageHandler {
        fun onMessage(message: ByteBuffer?, reply: BinaryReply)
    }

    fun interface BinaryReply {
        fun reply(reply: ByteBuffer?)
    }
}
