/*
 * Runs a scripted session against DTAdPlugin on Robolectric and prints the results rather than
 * asserting them. Two seqs go through full load, show, click, paid and close sequences, one of
 * them with a failed show, left app, conversion and reward. Then come a show with an empty seq and
 * a NaN paid report that replies with an error, and finally every stored event is printed, oldest
 * first.
 */
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.LocalBinaryMessenger
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.DTAdPlugin

/**
 * The host example: does the Flutter engine's part and no more. It attaches DTAdPlugin, sends ad events as a
 * Dart app would, prints each reply and then the stored events, and detaches.
 * Run with `mvn -B test -Dtest=HostExample`.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {

    @Test
    fun run() {
        val messenger = LocalBinaryMessenger()
        val binding = FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger)
        val plugin = DTAdPlugin()
        plugin.onAttachedToEngine(binding)

        val ads = listOf(
            "seq-1" to listOf("reportLoadBegin", "reportLoadEnd", "reportShow", "reportClick", "reportPaid", "reportClose"),
            "seq-2" to listOf(
                "reportLoadBegin", "reportLoadEnd", "reportShowFailed", "reportShow", "reportClick", "reportLeftApp",
                "reportConversionByLeftApp", "reportRewarded", "reportPaid", "reportClose"
            ),
            "" to listOf("reportShow")
        )
        // Sends each seq's methods in list order, so that seq's events are stored in that order.
        for ((seq, methods) in ads) {
            methods.forEach { send(messenger, it, seq, hostArgs(it, seq)) }
        }
        // The NaN revenue makes this call reply with the three-item error instead of [null].
        send(messenger, "reportPaid", "seq-2", hostArgs("reportPaid", "seq-2", revenue = Double.NaN))

        println("Stored events:")
        storedEvents().forEach { println(it) }
        plugin.onDetachedFromEngine(binding)
    }

    /** Sends one message and prints its reply; of an error's stack trace, only the first line. */
    private fun send(messenger: LocalBinaryMessenger, method: String, seq: String, args: List<Any?>) {
        val reply = messenger.call(method, args)
        // A null reply prints as null; string items are cut to their first line, so a stack trace
        // shows only its header.
        println("$method [seq \"$seq\"] -> ${reply?.map { if (it is String) it.lineSequence().first() else it }}")
    }
}
