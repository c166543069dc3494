// Stand-in for the Flutter engine's API (io.flutter.plugin.common.MessageCodec); the engine is served by no registry here.
package io.flutter.plugin.common

import java.nio.ByteBuffer

interface MessageCodec<T> {
    fun encodeMessage(message: T?): ByteBuffer?

    fun decodeMessage(message: ByteBuffer?): T?
}
