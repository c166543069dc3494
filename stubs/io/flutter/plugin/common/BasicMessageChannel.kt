// Stand-in for the Flutter engine's API (io.flutter.plugin.common.BasicMessageChannel); the engine is served by no registry here.
package io.flutter.plugin.common

class BasicMessageChannel<T>(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: MessageCodec<T>
) {
    fun setMessageHandler(handler: MessageHandler<T>?) {
        // Unlike Flutter, an exception thrown by the handler is not caught and answered with null
        // here.
        messenger.setMessageHandler(name, handler?.let {
            BinaryMessenger.BinaryMessageHandler { message, reply ->
                it.onMessage(codec.decodeMessage(message)) { answer -> reply.reply(codec.encodeMessage(answer)) }
            }
        })
    }

    fun interface MessageHandler<T> {
        fun onMessage(message: T?, reply: Reply<T>)
    }

    fun interface Reply<T> {
        fun reply(reply: T?)
    }
}
