/*
 * Checks the plugin's channel registration and its error reply. While attached, every one of the
 * 14 channels answers [null] and stores one event; after detaching, none answers or stores. A NaN
 * revenue makes reportPaid fail with a three-item reply that names JSONException, mentions NaN and
 * traces through reportPaidDetailed, and no paid event is stored.
 */
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.LocalBinaryMessenger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.DTAdPlugin

@RunWith(RobolectricTestRunner::class)
class DTAdPluginTest {
    private val messenger = LocalBinaryMessenger()
    private val plugin = DTAdPlugin()
    private lateinit var binding: FlutterPlugin.FlutterPluginBinding

    @Before
    fun attach() {
        binding = FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger)
        plugin.onAttachedToEngine(binding)
    }

    @Test
    fun everyChannelAnswersUntilDetached() {
        for (method in HOST_METHODS) {
            assertEquals(method, listOf(null), messenger.call(method, hostArgs(method, "plugin-1")))
        }
        assertEquals(14, eventsOf("plugin-1").size)

        plugin.onDetachedFromEngine(binding)
        for (method in HOST_METHODS) {
            assertNull(method, messenger.call(method, hostArgs(method, "plugin-2")))
        }
        assertEquals(0, eventsOf("plugin-2").size)
    }

    @Test
    fun aThrowingCallAnswersWithTheErrorReply() {
        // org.json rejects NaN numbers, so building the paid event throws.
        val reply = messenger.call("reportPaid", hostArgs("reportPaid", "plugin-3", revenue = Double.NaN))!!

        assertEquals(3, reply.size)
        assertEquals("JSONException", reply[0])
        assertTrue(reply[1] as String, (reply[1] as String).contains("NaN"))
        assertTrue((reply[2] as String).contains("reportPaidDetailed"))
        assertEquals(0, eventsOf("plugin-3").count { it.getString("#event_name") == "#ad_paid" })
    }
}
