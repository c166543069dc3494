/*
 * Connects Flutter platform-channel messages to a native implementation of ad-event reporting.
 * Each of the fourteen report methods gets its own BasicMessageChannel, and all of them share one
 * StandardMessageCodec. For each incoming message, the handler reads a positional argument list,
 * casts each slot to its Kotlin type, turns the enum ordinals back into enum values, and calls the
 * matching method on the registered api. It then replies with either a one-element success list or
 * the error list built by ErrorWrapper. Call setUp once with an implementation to start handling
 * messages, and call it again with null to detach every handler.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import org.json.JSONException

/**
 * The handlers cast erased generic types such as List<Any?> and Map<String, Any>, which the
 * compiler cannot check, so the unchecked-cast warnings are suppressed for the whole interface.
 */
@Suppress("UNCHECKED_CAST")
interface DTAdHostApi {
  @Throws(JSONException::class)
  fun reportLoadBegin(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, extras: Map<String, Any>, placement: AdPlacement, sessionId: String)
  /**
   * durationMs and loadTimeMs are Long on this side, but the handler also accepts Int on the wire
   * and widens it, so small values sent from Dart still reach this method as Long.
   */
  @Throws(JSONException::class)
  fun reportLoadEnd(adId: String, format: AdFormat, status: AdStatus, durationMs: Long, success: Boolean, networkName: String, loadTimeMs: Long, sourceType: String, extras: Map<String, Any>, placement: AdPlacement, sessionId: String)
  @Throws(JSONException::class)
  fun reportToShow(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, extras: Map<String, Any>, sourceType: String, placement: AdPlacement, sessionId: String)
  @Throws(JSONException::class)
  fun reportShow(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, extras: Map<String, Any>, sourceType: String, placement: AdPlacement, sessionId: String)
  /**
   * errorCode is widened from Int to Long in the same way as the load-end timings, before this
   * method is called.
   */
  @Throws(JSONException::class)
  fun reportShowFailed(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, errorCode: Long, errorMessage: String, extras: Map<String, Any>, sourceType: String, placement: AdPlacement, sessionId: String)
  @Throws(JSONException::class)
  fun reportClose(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, extras: Map<String, Any>, sourceType: String, placement: AdPlacement, sessionId: String)
  @Throws(JSONException::class)
  fun reportClick(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, extras: Map<String, Any>, sourceType: String, placement: AdPlacement, sessionId: String)
  @Throws(JSONException::class)
  fun reportRewarded(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, extras: Map<String, Any>, sourceType: String, placement: AdPlacement, sessionId: String)
  @Throws(JSONException::class)
  fun reportConversionByClick(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, extras: Map<String, Any>, sourceType: String, placement: AdPlacement, sessionId: String)
  @Throws(JSONException::class)
  fun reportConversionByLeftApp(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, extras: Map<String, Any>, sourceType: String, placement: AdPlacement, sessionId: String)
  @Throws(JSONException::class)
  fun reportConversionByRewarded(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, extras: Map<String, Any>, sourceType: String, placement: AdPlacement, sessionId: String)
  /**
   * revenue comes straight from a Double cast with no Int-to-Long style widening. precision and
   * currency are passed on as the strings that were received.
   */
  @Throws(JSONException::class)
  fun reportPaid(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, revenue: Double, currency: String, precision: String, extras: Map<String, Any>, sourceType: String, placement: AdPlacement, sessionId: String)
  /**
   * Unlike the other report methods, this one takes no sessionId, and its placement and sourceType
   * come before revenue. The wire order its handler reads differs to match.
   */
  @Throws(JSONException::class)
  fun reportPaidWithCountry(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, placement: AdPlacement, sourceType: String, revenue: Double, currency: String, precision: String, extras: Map<String, Any>)
  @Throws(JSONException::class)
  fun reportLeftApp(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, extras: Map<String, Any>, sourceType: String, placement: AdPlacement, sessionId: String)

  /**
   * Holds the shared codec and the single setUp entry point. Nothing here keeps a reference to the
   * api apart from the handler closures registered on the messenger.
   */
  companion object {
    /** The codec used by DTAdHostApi. */
    val codec: MessageCodec<Any?> by lazy {
      // The codec is created lazily on first access and then reused by every channel built in
      // setUp, so all fourteen channels encode with the same StandardMessageCodec instance.
      StandardMessageCodec()
    }
    /** Sets up an instance of `DTAdHostApi` to handle messages through the `binaryMessenger`. */
    fun setUp(binaryMessenger: BinaryMessenger, api: DTAdHostApi?) {
      // Each run block registers exactly one channel and scopes its local channel variable. Adding
      // a new report method means adding another block like this one with its own channel name.
      run {
        // The channel name is a fixed prefix followed by the method name. The Dart side has to
        // send on exactly this string, or the message never reaches this handler.
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.datatower_ai_core_flutter.DTAdPigeon.reportLoadBegin", codec)
        if (api != null) {
          // The closure captures api. After setUp, each message on this channel invokes the
          // implementation that was passed at setUp time, until setUp runs again for the same
          // messenger.
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // The arguments are positional. Slot order is the only contract with the sender, so
            // reordering the Dart parameters without changing these indices would feed values to
            // the wrong parameters or fail a cast.
            val adIdArg = args[0] as String
            // ofRaw returns a nullable result, and !! turns an unknown ordinal into a
            // NullPointerException. That exception is thrown here, before the try below, so it is
            // not turned into an error reply by this handler.
            val formatArg = AdFormat.ofRaw(args[1] as Int)!!
            val statusArg = AdStatus.ofRaw(args[2] as Int)!!
            val adUnitIdArg = args[3] as String
            val extrasArg = args[4] as Map<String, Any>
            val placementArg = AdPlacement.ofRaw(args[5] as Int)!!
            val sessionIdArg = args[6] as String
            // wrapped is assigned on both the success path and the failure path, so reply always
            // receives a list.
            var wrapped: List<Any?>
            // Only the call into api is guarded. The casts above run outside this try, so a wrong
            // argument count or type throws out of the handler rather than being wrapped.
            try {
              api.reportLoadBegin(adIdArg, formatArg, statusArg, adUnitIdArg, extrasArg, placementArg, sessionIdArg)
              // A successful call on these void methods is sent back as a list holding a single
              // null, which the caller reads as success with no result value.
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              // Catching Throwable covers Errors as well as the declared JSONException, so any
              // failure raised inside the api method is reported back through ErrorWrapper rather
              // than propagating.
              wrapped = ErrorWrapper.wrap(exception)
            }
            // reply is called once per message on both paths, which keeps the sender from waiting
            // forever for an answer.
            reply.reply(wrapped)
          }
        } else {
          // Passing a null api clears this channel's handler. A later setUp call with null
          // therefore detaches every report method registered earlier on the same messenger.
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.datatower_ai_core_flutter.DTAdPigeon.reportLoadEnd", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val adIdArg = args[0] as String
            val formatArg = AdFormat.ofRaw(args[1] as Int)!!
            val statusArg = AdStatus.ofRaw(args[2] as Int)!!
            // StandardMessageCodec delivers integers that fit in 32 bits as Int and larger ones as
            // Long. For example, 1500 arrives as Int and becomes 1500L, while 5000000000 arrives
            // already as Long and is cast directly.
            val durationMsArg = if (args[3] is Int) (args[3] as Int).toLong() else args[3] as Long
            val successArg = args[4] as Boolean
            val networkNameArg = args[5] as String
            // loadTimeMs uses the same Int-or-Long check, so either width sent for slot 6 produces
            // a Long.
            val loadTimeMsArg = if (args[6] is Int) (args[6] as Int).toLong() else args[6] as Long
            val sourceTypeArg = args[7] as String
            val extrasArg = args[8] as Map<String, Any>
            val placementArg = AdPlacement.ofRaw(args[9] as Int)!!
            // sessionId sits in slot 10, so this message needs eleven elements. A shorter list
            // throws IndexOutOfBoundsException before api is called.
            val sessionIdArg = args[10] as String
            var wrapped: List<Any?>
            try {
              api.reportLoadEnd(adIdArg, formatArg, statusArg, durationMsArg, successArg, networkNameArg, loadTimeMsArg, sourceTypeArg, extrasArg, placementArg, sessionIdArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ErrorWrapper.wrap(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        // This handler uses the nine-slot layout shared by reportToShow, reportShow, reportClose,
        // reportClick, reportRewarded, the three conversion methods and reportLeftApp: adId,
        // format, status, adUnitId, networkName, extras, sourceType, placement, sessionId.
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.datatower_ai_core_flutter.DTAdPigeon.reportToShow", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val adIdArg = args[0] as String
            val formatArg = AdFormat.ofRaw(args[1] as Int)!!
            val statusArg = AdStatus.ofRaw(args[2] as Int)!!
            val adUnitIdArg = args[3] as String
            val networkNameArg = args[4] as String
            val extrasArg = args[5] as Map<String, Any>
            val sourceTypeArg = args[6] as String
            val placementArg = AdPlacement.ofRaw(args[7] as Int)!!
            val sessionIdArg = args[8] as String
            var wrapped: List<Any?>
            try {
              // Arguments are forwarded in the same order as the interface parameters. The wire
              // order and the parameter order happen to coincide for this layout.
              api.reportToShow(adIdArg, formatArg, statusArg, adUnitIdArg, networkNameArg, extrasArg, sourceTypeArg, placementArg, sessionIdArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ErrorWrapper.wrap(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        // reportShow decodes exactly the same nine slots as reportToShow and differs only in
        // channel name and target method.
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.datatower_ai_core_flutter.DTAdPigeon.reportShow", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val adIdArg = args[0] as String
            val formatArg = AdFormat.ofRaw(args[1] as Int)!!
            val statusArg = AdStatus.ofRaw(args[2] as Int)!!
            val adUnitIdArg = args[3] as String
            val networkNameArg = args[4] as String
            val extrasArg = args[5] as Map<String, Any>
            val sourceTypeArg = args[6] as String
            val placementArg = AdPlacement.ofRaw(args[7] as Int)!!
            val sessionIdArg = args[8] as String
            var wrapped: List<Any?>
            try {
              api.reportShow(adIdArg, formatArg, statusArg, adUnitIdArg, networkNameArg, extrasArg, sourceTypeArg, placementArg, sessionIdArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ErrorWrapper.wrap(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.datatower_ai_core_flutter.DTAdPigeon.reportShowFailed", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val adIdArg = args[0] as String
            val formatArg = AdFormat.ofRaw(args[1] as Int)!!
            val statusArg = AdStatus.ofRaw(args[2] as Int)!!
            val adUnitIdArg = args[3] as String
            val networkNameArg = args[4] as String
            // errorCode in slot 5 is widened from Int to Long as needed. For example, an error
            // code of 3 arrives as Int 3 and is passed as 3L.
            val errorCodeArg = if (args[5] is Int) (args[5] as Int).toLong() else args[5] as Long
            val errorMessageArg = args[6] as String
            val extrasArg = args[7] as Map<String, Any>
            val sourceTypeArg = args[8] as String
            val placementArg = AdPlacement.ofRaw(args[9] as Int)!!
            val sessionIdArg = args[10] as String
            var wrapped: List<Any?>
            try {
              // errorMessage arrives as a String cast from slot 6 and is forwarded unchanged
              // alongside the widened errorCode.
              api.reportShowFailed(adIdArg, formatArg, statusArg, adUnitIdArg, networkNameArg, errorCodeArg, errorMessageArg, extrasArg, sourceTypeArg, placementArg, sessionIdArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ErrorWrapper.wrap(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        // reportClose reuses the nine-slot layout, so its placement ordinal is read from slot 7
        // and its sessionId from slot 8.
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.datatower_ai_core_flutter.DTAdPigeon.reportClose", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val adIdArg = args[0] as String
            val formatArg = AdFormat.ofRaw(args[1] as Int)!!
            val statusArg = AdStatus.ofRaw(args[2] as Int)!!
            val adUnitIdArg = args[3] as String
            val networkNameArg = args[4] as String
            val extrasArg = args[5] as Map<String, Any>
            val sourceTypeArg = args[6] as String
            val placementArg = AdPlacement.ofRaw(args[7] as Int)!!
            val sessionIdArg = args[8] as String
            var wrapped: List<Any?>
            try {
              api.reportClose(adIdArg, formatArg, statusArg, adUnitIdArg, networkNameArg, extrasArg, sourceTypeArg, placementArg, sessionIdArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ErrorWrapper.wrap(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        // The click handler decodes the same nine slots. Any change to the shared layout on the
        // Dart side has to be mirrored in every one of these blocks.
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.datatower_ai_core_flutter.DTAdPigeon.reportClick", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val adIdArg = args[0] as String
            val formatArg = AdFormat.ofRaw(args[1] as Int)!!
            val statusArg = AdStatus.ofRaw(args[2] as Int)!!
            val adUnitIdArg = args[3] as String
            val networkNameArg = args[4] as String
            val extrasArg = args[5] as Map<String, Any>
            val sourceTypeArg = args[6] as String
            val placementArg = AdPlacement.ofRaw(args[7] as Int)!!
            val sessionIdArg = args[8] as String
            var wrapped: List<Any?>
            try {
              api.reportClick(adIdArg, formatArg, statusArg, adUnitIdArg, networkNameArg, extrasArg, sourceTypeArg, placementArg, sessionIdArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ErrorWrapper.wrap(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        // The reward event is handled the same way as the other nine-slot events, with no
        // reward-specific fields on the wire.
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.datatower_ai_core_flutter.DTAdPigeon.reportRewarded", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val adIdArg = args[0] as String
            val formatArg = AdFormat.ofRaw(args[1] as Int)!!
            val statusArg = AdStatus.ofRaw(args[2] as Int)!!
            val adUnitIdArg = args[3] as String
            val networkNameArg = args[4] as String
            val extrasArg = args[5] as Map<String, Any>
            val sourceTypeArg = args[6] as String
            val placementArg = AdPlacement.ofRaw(args[7] as Int)!!
            val sessionIdArg = args[8] as String
            var wrapped: List<Any?>
            try {
              api.reportRewarded(adIdArg, formatArg, statusArg, adUnitIdArg, networkNameArg, extrasArg, sourceTypeArg, placementArg, sessionIdArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ErrorWrapper.wrap(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        // Each of the three conversion channels (by click, by left app, by rewarded) is registered
        // separately, even though all three share the nine-slot layout.
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.datatower_ai_core_flutter.DTAdPigeon.reportConversionByClick", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val adIdArg = args[0] as String
            val formatArg = AdFormat.ofRaw(args[1] as Int)!!
            val statusArg = AdStatus.ofRaw(args[2] as Int)!!
            val adUnitIdArg = args[3] as String
            val networkNameArg = args[4] as String
            val extrasArg = args[5] as Map<String, Any>
            val sourceTypeArg = args[6] as String
            val placementArg = AdPlacement.ofRaw(args[7] as Int)!!
            val sessionIdArg = args[8] as String
            var wrapped: List<Any?>
            try {
              api.reportConversionByClick(adIdArg, formatArg, statusArg, adUnitIdArg, networkNameArg, extrasArg, sourceTypeArg, placementArg, sessionIdArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ErrorWrapper.wrap(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        // This channel carries the left-app conversion. It is distinct from the plain
        // reportLeftApp channel registered last in setUp.
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.datatower_ai_core_flutter.DTAdPigeon.reportConversionByLeftApp", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val adIdArg = args[0] as String
            val formatArg = AdFormat.ofRaw(args[1] as Int)!!
            val statusArg = AdStatus.ofRaw(args[2] as Int)!!
            val adUnitIdArg = args[3] as String
            val networkNameArg = args[4] as String
            val extrasArg = args[5] as Map<String, Any>
            val sourceTypeArg = args[6] as String
            val placementArg = AdPlacement.ofRaw(args[7] as Int)!!
            val sessionIdArg = args[8] as String
            var wrapped: List<Any?>
            try {
              api.reportConversionByLeftApp(adIdArg, formatArg, statusArg, adUnitIdArg, networkNameArg, extrasArg, sourceTypeArg, placementArg, sessionIdArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ErrorWrapper.wrap(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        // This is the last of the three conversion channels. It decodes the same nine slots and
        // forwards them to reportConversionByRewarded.
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.datatower_ai_core_flutter.DTAdPigeon.reportConversionByRewarded", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val adIdArg = args[0] as String
            val formatArg = AdFormat.ofRaw(args[1] as Int)!!
            val statusArg = AdStatus.ofRaw(args[2] as Int)!!
            val adUnitIdArg = args[3] as String
            val networkNameArg = args[4] as String
            val extrasArg = args[5] as Map<String, Any>
            val sourceTypeArg = args[6] as String
            val placementArg = AdPlacement.ofRaw(args[7] as Int)!!
            val sessionIdArg = args[8] as String
            var wrapped: List<Any?>
            try {
              api.reportConversionByRewarded(adIdArg, formatArg, statusArg, adUnitIdArg, networkNameArg, extrasArg, sourceTypeArg, placementArg, sessionIdArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ErrorWrapper.wrap(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        // reportPaid carries twelve slots. revenue, currency and precision are inserted after
        // networkName, which pushes extras to slot 8 and sessionId to slot 11.
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.datatower_ai_core_flutter.DTAdPigeon.reportPaid", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val adIdArg = args[0] as String
            val formatArg = AdFormat.ofRaw(args[1] as Int)!!
            val statusArg = AdStatus.ofRaw(args[2] as Int)!!
            val adUnitIdArg = args[3] as String
            val networkNameArg = args[4] as String
            // revenue is cast straight to Double, so slot 5 must hold a floating-point value. An
            // integer in that slot would fail this cast before the try.
            val revenueArg = args[5] as Double
            val currencyArg = args[6] as String
            val precisionArg = args[7] as String
            val extrasArg = args[8] as Map<String, Any>
            val sourceTypeArg = args[9] as String
            // placement is read from slot 10 here, not slot 7 as in the nine-slot layout, because
            // the three revenue fields come before extras.
            val placementArg = AdPlacement.ofRaw(args[10] as Int)!!
            val sessionIdArg = args[11] as String
            var wrapped: List<Any?>
            try {
              api.reportPaid(adIdArg, formatArg, statusArg, adUnitIdArg, networkNameArg, revenueArg, currencyArg, precisionArg, extrasArg, sourceTypeArg, placementArg, sessionIdArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ErrorWrapper.wrap(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        // reportPaidWithCountry reads eleven slots and no sessionId. It is the only handler whose
        // last slot is extras.
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.datatower_ai_core_flutter.DTAdPigeon.reportPaidWithCountry", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val adIdArg = args[0] as String
            val formatArg = AdFormat.ofRaw(args[1] as Int)!!
            val statusArg = AdStatus.ofRaw(args[2] as Int)!!
            val adUnitIdArg = args[3] as String
            val networkNameArg = args[4] as String
            // Here placement is slot 5 and sourceType slot 6, both ahead of the revenue fields.
            // That ordering is specific to this channel.
            val placementArg = AdPlacement.ofRaw(args[5] as Int)!!
            val sourceTypeArg = args[6] as String
            val revenueArg = args[7] as Double
            val currencyArg = args[8] as String
            val precisionArg = args[9] as String
            // extras closes this message at slot 10, so a message built with the reportPaid layout
            // would misalign every field after networkName.
            val extrasArg = args[10] as Map<String, Any>
            var wrapped: List<Any?>
            try {
              // The call passes arguments in the interface's parameter order for this method,
              // which matches the wire order read above.
              api.reportPaidWithCountry(adIdArg, formatArg, statusArg, adUnitIdArg, networkNameArg, placementArg, sourceTypeArg, revenueArg, currencyArg, precisionArg, extrasArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ErrorWrapper.wrap(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        // reportLeftApp is the final channel registered, and it uses the nine-slot layout.
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.datatower_ai_core_flutter.DTAdPigeon.reportLeftApp", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val adIdArg = args[0] as String
            val formatArg = AdFormat.ofRaw(args[1] as Int)!!
            val statusArg = AdStatus.ofRaw(args[2] as Int)!!
            val adUnitIdArg = args[3] as String
            val networkNameArg = args[4] as String
            val extrasArg = args[5] as Map<String, Any>
            val sourceTypeArg = args[6] as String
            val placementArg = AdPlacement.ofRaw(args[7] as Int)!!
            val sessionIdArg = args[8] as String
            var wrapped: List<Any?>
            try {
              api.reportLeftApp(adIdArg, formatArg, statusArg, adUnitIdArg, networkNameArg, extrasArg, sourceTypeArg, placementArg, sessionIdArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ErrorWrapper.wrap(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          // With a null api, this last block clears the reportLeftApp handler, completing the
          // detachment of all fourteen channels.
          channel.setMessageHandler(null)
        }
      }
    }
  }
}
