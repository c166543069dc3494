// Stand-in for the Flutter engine's API (io.flutter.plugin.common.StandardMessageCodec); the engine is served by no registry here.
// Each value is a type byte followed by its data; a whole number that fits in 32 bits is written, and read back, as Int.
package io.flutter.plugin.common

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer

class StandardMessageCodec : MessageCodec<Any?> {

    override fun encodeMessage(message: Any?): ByteBuffer? {
        if (message == null) return null
        val bytes = ByteArrayOutputStream()
        writeValue(DataOutputStream(bytes), message)
        return ByteBuffer.wrap(bytes.toByteArray())
    }

    /**
     * Unlike Flutter's codec, bytes left over after the value are not reported as a corrupted
     * message.
     */
    override fun decodeMessage(message: ByteBuffer?): Any? = message?.let { readValue(it) }

    /**
     * Unlike Flutter's codec, sizes are fixed 4-byte big-endian ints with no alignment, every Long
     * that fits is narrowed to INT, and Short, Byte, Float, BigInteger and arrays throw instead of
     * being encoded.
     */
    private fun writeValue(out: DataOutputStream, value: Any?) {
        when (value) {
            null -> out.writeByte(NULL)
            true -> out.writeByte(TRUE)
            false -> out.writeByte(FALSE)
            is Int -> out.apply { writeByte(INT) }.writeInt(value)
            is Long ->
                if (value in Int.MIN_VALUE..Int.MAX_VALUE) writeValue(out, value.toInt())
                else out.apply { writeByte(LONG) }.writeLong(value)
            is Double -> out.apply { writeByte(DOUBLE) }.writeDouble(value)
            is String -> {
                val utf8 = value.toByteArray(Charsets.UTF_8)
                out.writeByte(STRING)
                out.writeInt(utf8.size)
                out.write(utf8)
            }
            is List<*> -> {
                out.writeByte(LIST)
                out.writeInt(value.size)
                value.forEach { writeValue(out, it) }
            }
            is Map<*, *> -> {
                out.writeByte(MAP)
                out.writeInt(value.size)
                value.forEach { (k, v) ->
                    writeValue(out, k)
                    writeValue(out, v)
                }
            }
            else -> throw IllegalArgumentException("Unsupported value: $value")
        }
    }

    private fun readValue(buffer: ByteBuffer): Any? =
        when (val type = buffer.get().toInt()) {
            NULL -> null
            TRUE -> true
            FALSE -> false
            INT -> buffer.getInt()
            LONG -> buffer.getLong()
            DOUBLE -> buffer.getDouble()
            STRING -> String(ByteArray(buffer.getInt()).also { buffer.get(it) }, Charsets.UTF_8)
            LIST -> List(buffer.getInt()) { readValue(buffer) }
            MAP -> {
                val map = HashMap<Any?, Any?>()
                repeat(buffer.getInt()) { map[readValue(buffer)] = readValue(buffer) }
                map
            }
            else -> throw IllegalArgumentException("Message corrupted: type $type")
        }

    private companion object {
        const val NULL = 0
        const val TRUE = 1
        const val FALSE = 2
        const val INT = 3
        const val LONG = 4
        const val DOUBLE = 6
        const val STRING = 7
        const val LIST = 12
        const val MAP = 13
    }
}
