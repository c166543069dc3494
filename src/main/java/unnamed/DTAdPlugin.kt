/*
 * Bridges the Flutter host API to AdEventTracker. On attach it keeps the application context, sets
 * up the shared EventDataAdapter and registers itself as the handler on the binary messenger; on
 * detach it unregisters. Each report method turns the enum arguments into their raw codes, copies
 * extras into a mutable map and passes the rest through by position. The tracker's slot order, not
 * these parameter names, decides which stored field a value lands in.
 */
package unnamed

import ad.tracking.AdEventTracker
import analytics.data.EventDataAdapter
import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * The plugin that the Flutter engine attaches: it answers the DTAdHostApi channels and hands each ad event to
 * AdEventTracker, each argument in its place.
 */
class DTAdPlugin : FlutterPlugin, DTAdHostApi {
  private lateinit var context: Context

  /**
   * Read on every call, so onAttachedToEngine must set context first; before that, the lateinit
   * access throws.
   */
  private val tracker get() = AdEventTracker.obtain(context)

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    context = binding.applicationContext
    // Sets up the store before registering the handlers, so the first report the messenger
    // delivers comes after it.
    EventDataAdapter.init(context)
    DTAdHostApi.setUp(binding.binaryMessenger, this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Registering null removes the handlers; afterwards each channel answers with no reply and
    // stores nothing.
    DTAdHostApi.setUp(binding.binaryMessenger, null)
  }

  /**
   * As the stored events read back, adUnitId here lands in #ad_seq, placement in
   * #ad_mediation_code and sessionId in #ad_mediation_id. No location or entrance is passed, so
   * both stay empty.
   */
  override fun reportLoadBegin(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, extras: Map<String, Any>, placement: AdPlacement, sessionId: String) =
    tracker.reportLoadBegin(adId, format.raw, status.raw, adUnitId, extras.toMutableMap(), placement.raw, sessionId)

  /**
   * durationMs becomes #load_duration and success becomes #load_result; networkName carries the
   * seq. loadTimeMs becomes #error_code, narrowed to Int so it keeps only the low 32 bits of
   * larger values (1200 stays 1200), and sourceType becomes #error_message.
   */
  override fun reportLoadEnd(adId: String, format: AdFormat, status: AdStatus, durationMs: Long, success: Boolean, networkName: String, loadTimeMs: Long, sourceType: String, extras: Map<String, Any>, placement: AdPlacement, sessionId: String) =
    tracker.reportLoadEnd(adId, format.raw, status.raw, durationMs, success, networkName, loadTimeMs.toInt(), sourceType, extras.toMutableMap(), placement.raw, sessionId)

  /**
   * For this and the other nine-slot reports, adUnitId lands in #ad_location, networkName in
   * #ad_seq, sourceType in #ad_entrance, placement in #ad_mediation_code and sessionId in
   * #ad_mediation_id.
   */
  override fun reportToShow(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, extras: Map<String, Any>, sourceType: String, placement: AdPlacement, sessionId: String) =
    tracker.reportToShow(adId, format.raw, status.raw, adUnitId, networkName, extras.toMutableMap(), sourceType, placement.raw, sessionId)

  override fun reportShow(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, extras: Map<String, Any>, sourceType: String, placement: AdPlacement, sessionId: String) =
    tracker.reportShow(adId, format.raw, status.raw, adUnitId, networkName, extras.toMutableMap(), sourceType, placement.raw, sessionId)

  /**
   * errorCode is narrowed from Long to Int and stored with errorMessage as #error_code and
   * #error_message.
   */
  override fun reportShowFailed(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, errorCode: Long, errorMessage: String, extras: Map<String, Any>, sourceType: String, placement: AdPlacement, sessionId: String) =
    tracker.reportShowFailed(adId, format.raw, status.raw, adUnitId, networkName, errorCode.toInt(), errorMessage, extras.toMutableMap(), sourceType, placement.raw, sessionId)

  override fun reportClose(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, extras: Map<String, Any>, sourceType: String, placement: AdPlacement, sessionId: String) =
    tracker.reportClose(adId, format.raw, status.raw, adUnitId, networkName, extras.toMutableMap(), sourceType, placement.raw, sessionId)

  override fun reportClick(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, extras: Map<String, Any>, sourceType: String, placement: AdPlacement, sessionId: String) =
    tracker.reportClick(adId, format.raw, status.raw, adUnitId, networkName, extras.toMutableMap(), sourceType, placement.raw, sessionId)

  override fun reportRewarded(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, extras: Map<String, Any>, sourceType: String, placement: AdPlacement, sessionId: String) =
    tracker.reportRewarded(adId, format.raw, status.raw, adUnitId, networkName, extras.toMutableMap(), sourceType, placement.raw, sessionId)

  /**
   * The three conversion reports share reportConversion and differ only in the source text, which
   * is stored as #ad_conversion_source.
   */
  override fun reportConversionByClick(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, extras: Map<String, Any>, sourceType: String, placement: AdPlacement, sessionId: String) =
    tracker.reportConversion(adId, format.raw, status.raw, adUnitId, networkName, "by_click", extras.toMutableMap(), sourceType, placement.raw, sessionId)

  override fun reportConversionByLeftApp(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, extras: Map<String, Any>, sourceType: String, placement: AdPlacement, sessionId: String) =
    tracker.reportConversion(adId, format.raw, status.raw, adUnitId, networkName, "by_left_app", extras.toMutableMap(), sourceType, placement.raw, sessionId)

  override fun reportConversionByRewarded(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, extras: Map<String, Any>, sourceType: String, placement: AdPlacement, sessionId: String) =
    tracker.reportConversion(adId, format.raw, status.raw, adUnitId, networkName, "by_rewarded", extras.toMutableMap(), sourceType, placement.raw, sessionId)

  /**
   * revenue becomes #ad_value, and a #ad_currency key in extras wins over the currency argument.
   * The country comes from an earlier event of the same seq, and is empty if there is none. A NaN
   * revenue throws JSONException and nothing is stored.
   */
  override fun reportPaid(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, revenue: Double, currency: String, precision: String, extras: Map<String, Any>, sourceType: String, placement: AdPlacement, sessionId: String) =
    tracker.reportPaidDetailed(adId, format.raw, status.raw, adUnitId, networkName, revenue, currency, precision, extras.toMutableMap(), sourceType, placement.raw, sessionId)

  /**
   * The slots differ from reportPaid: as stored, the one named currency lands in #ad_precision and
   * the one named precision in #ad_country_code. sourceType carries the mediation id, and no
   * entrance is passed.
   */
  override fun reportPaidWithCountry(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, placement: AdPlacement, sourceType: String, revenue: Double, currency: String, precision: String, extras: Map<String, Any>) =
    tracker.reportPaidByCountry(adId, format.raw, status.raw, adUnitId, networkName, placement.raw, sourceType, revenue, currency, precision, extras.toMutableMap())

  override fun reportLeftApp(adId: String, format: AdFormat, status: AdStatus, adUnitId: String, networkName: String, extras: Map<String, Any>, sourceType: String, placement: AdPlacement, sessionId: String) =
    tracker.reportLeftApp(adId, format.raw, status.raw, adUnitId, networkName, extras.toMutableMap(), sourceType, placement.raw, sessionId)
}
