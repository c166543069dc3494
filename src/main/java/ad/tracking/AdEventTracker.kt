/*
 * Keeps one cached record per ad sequence id (seq) and sends a named analytics event for each
 * stage of an ad's life: load begin and end, to-show, show, show failure, click, leaving the app,
 * close, reward, revenue and conversion. Each report method first calls updateAdInfo, which
 * rejects an empty seq or extras that AdValidator refuses, then creates or refreshes the AdInfo
 * for that seq. The report method may stamp a timestamp or revenue field on that AdInfo, builds
 * the shared properties from it with buildEventProperties, adds its own fields and passes the
 * result to AdAnalytics.track. Because several fields are kept when a later call passes a blank or
 * idle value, events for one seq build on the context left by earlier events for the same seq.
 */
package ad.tracking

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import constants.AdPlatform
import constants.AdType
import model.AdInfo
import analytics.AdAnalytics
import utils.AdLog
import utils.AdValidator
import org.json.JSONObject

/**
 * Only obtain creates an instance, because the constructor is private.
 */
class AdEventTracker private constructor() {

    /**
     * Throws a bare Exception for a null or empty seq; updateAdInfo catches it, prints the stack
     * trace and returns null, so the event is dropped.
     */
    @Throws(Exception::class)
    private fun checkNotEmpty(seq: String?) {
        if (TextUtils.isEmpty(seq)) {
            throw Exception()
        }
    }

    companion object {

        /**
         * Volatile lets the unlocked null check in obtain see an instance that another thread has
         * fully published.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: AdEventTracker? = null

        /**
         * Double-checked locking: the unlocked read returns the shared instance cheaply, and only
         * the first callers enter the lock.
         */
        fun obtain(context: Context? = null): AdEventTracker {
            val tracker = instance

            return if (tracker != null) {
                tracker
            } else {
                // The second read inside the lock stops two threads that both saw null from each
                // creating a tracker.
                synchronized(this) {
                    var created = instance
                    if (created == null) {
                        created = AdEventTracker()
                        instance = created
                    }

                    created
                }
            }
        }
    }


    /**
     * Maps seq to its cached context; at most maxCachedAds entries are kept, and addAdInfo evicts
     * the oldest.
     */
    private var adInfos = mutableMapOf<String, AdInfo>()
    private val maxCachedAds: Int = 10

    /**
     * 更新广告事件上下文
     */
    fun updateAdInfo(
        id: String, typeCode: Int, platformCode: Int, location: String, seq: String,
        extras: MutableMap<String, Any>?, entrance: String? = "", mediationCode: Int, mediationId: String
    ): AdInfo? {
        try {
            checkNotEmpty(seq)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        /* 检查 extras 格式是否合法 */
        val o = JSONObject()

        if (extras != null) {
            for ((k, v) in extras) {
                o.put(k, v)
            }
        }

        if (!AdValidator.instance.isValid(o)) {
            return null
        }

        // A seq not seen before gets a fresh AdInfo, which may evict the oldest cached seq.
        if (!adInfos.containsKey(seq)) {
            addAdInfo(seq)
        }

        // id, type, platform and location are only overwritten by real values, so reportShow with
        // location "home" followed by reportClose with location "" still reports "home". seq,
        // extras, entrance and mediation are always overwritten.
        adInfos[seq]?.apply {
            if (id.isNotEmpty()) {
                assignId(id)
            }

            if (typeCode != AdType.IDLE.code()) {
                this.typeCode = typeCode
            }

            if (platformCode != AdPlatform.IDLE.code()) {
                this.platformCode = platformCode
            }

            if (location.isNotEmpty()) {
                assignLocation(location)
            }

            assignSeq(seq)
            // Extras are replaced as a whole, including by null, so extras from an earlier event
            // for this seq do not carry over.
            this.extras = extras
            // A null entrance is stored as "", and reportLoadBegin and reportLoadEnd pass "",
            // which clears an entrance set by an earlier show event.
            assignEntrance(entrance ?: "")
            this.mediationCode = mediationCode
            assignMediationId(mediationId)
        }

        // Returns the entry just refreshed; callers use a null result only as the signal that
        // validation failed.
        return adInfos[seq]
    }

    /**
     * Adds a fresh AdInfo for a new seq. The map from mutableMapOf keeps insertion order, so the
     * first key is the oldest seq. With maxCachedAds cached the oldest goes before the new one is
     * added, so at most maxCachedAds stay.
     */
    private fun addAdInfo(seq: String) {
        // 删掉过时的缓存
        if (adInfos.size >= maxCachedAds) {
            // Updating an existing seq does not move it in insertion order, so with 10 seqs
            // cached, an 11th new seq removes the first one inserted even if that seq is still in
            // use.
            if (adInfos.keys.iterator().hasNext()) {
                adInfos.remove(adInfos.keys.first())
            }
        }

        adInfos[seq] = AdInfo()
    }

    /* 反馈加载开始事件 */
    fun reportLoadBegin(
        id: String, typeCode: Int, platformCode: Int, seq: String, extras: MutableMap<String, Any>?,
        mediationCode: Int, mediationId: String
    ) {
        // A null result means seq was empty or extras were invalid; no event is sent.
        updateAdInfo(id, typeCode, platformCode, "", seq, extras, "", mediationCode, mediationId)
            ?: return

        AdAnalytics.instance.track("#ad_load_begin", buildEventProperties(seq))
    }


    /* 反馈加载结束事件 */
    fun reportLoadEnd(
        id: String, typeCode: Int, platformCode: Int, loadDuration: Long, isSucceed: Boolean,
        seq: String, errorCode: Int, errorMessage: String, extras: MutableMap<String, Any>?,
        mediationCode: Int, mediationId: String
    ) {
        updateAdInfo(
            id,
            typeCode,
            platformCode,
            "",
            seq,
            extras,
            "",
            mediationCode,
            mediationId
        ) ?: return

        // Adds the load outcome to the shared properties; errorCode and errorMessage are sent even
        // when isSucceed is true.
        val o = buildEventProperties(seq)
        o.put("#load_duration", loadDuration)
        o.put("#load_result", isSucceed)
        o.put("#error_code", errorCode)
        o.put("#error_message", errorMessage)
        AdAnalytics.instance.track("#ad_load_end", o)
    }

    /* 反馈显示失败事件 */
    fun reportShowFailed(
        id: String, typeCode: Int, platformCode: Int, location: String, seq: String,
        errorCode: Int, errorMessage: String, extras: MutableMap<String, Any>?,
        entrance: String?, mediationCode: Int, mediationId: String
    ) {

        updateAdInfo(
            id,
            typeCode,
            platformCode,
            location,
            seq,
            extras,
            entrance,
            mediationCode,
            mediationId
        )?.apply {
            // Sets showTime, the same field that reportShow sets, so showTime holds the time of
            // the last show attempt.
            showTime = SystemClock.elapsedRealtime()
        } ?: return

        val o = buildEventProperties(seq)
        o.put("#error_code", errorCode)
        o.put("#error_message", errorMessage)
        AdAnalytics.instance.track("#ad_show_failed", o)
    }

    /* 反馈广告可显示事件 */
    fun reportToShow(
        id: String, typeCode: Int, platformCode: Int, location: String, seq: String,
        extras: MutableMap<String, Any>?, entrance: String?, mediationCode: Int, mediationId: String
    ) {

        updateAdInfo(
            id,
            typeCode,
            platformCode,
            location,
            seq, extras, entrance, mediationCode, mediationId
        ) ?: return

        AdAnalytics.instance.track("#ad_to_show", buildEventProperties(seq))
    }

    /* 反馈显示事件 */
    fun reportShow(
        id: String, typeCode: Int, platformCode: Int, location: String, seq: String,
        extras: MutableMap<String, Any>?, entrance: String?, mediationCode: Int, mediationId: String
    ) {

        updateAdInfo(
            id,
            typeCode,
            platformCode,
            location,
            seq,
            extras,
            entrance,
            mediationCode,
            mediationId
        )?.apply {
            // elapsedRealtime counts milliseconds since boot and ignores wall-clock changes, so
            // stored times can only be compared within one boot.
            showTime = SystemClock.elapsedRealtime()
        } ?: return

        AdAnalytics.instance.track("#ad_show", buildEventProperties(seq))
    }

    /* 反馈被点击事件 */
    fun reportClick(
        id: String, typeCode: Int, platformCode: Int, location: String, seq: String,
        extras: MutableMap<String, Any>?, entrance: String?, mediationCode: Int, mediationId: String
    ) {

        updateAdInfo(
            id,
            typeCode,
            platformCode,
            location,
            seq,
            extras,
            entrance,
            mediationCode,
            mediationId
        )?.apply {
            // Records the click time for this seq; a repeat click overwrites it.
            clickTime = SystemClock.elapsedRealtime()
        } ?: return

        AdAnalytics.instance.track("#ad_click", buildEventProperties(seq))
    }

    /* 反馈离开应用事件 */
    fun reportLeftApp(
        id: String, typeCode: Int, platformCode: Int, location: String, seq: String,
        extras: MutableMap<String, Any>?, entrance: String?, mediationCode: Int, mediationId: String
    ) {

        updateAdInfo(
            id,
            typeCode,
            platformCode,
            location,
            seq,
            extras,
            entrance,
            mediationCode,
            mediationId
        )?.apply {
            // Marks that the user left the app from this ad and when.
            leftAppTime = SystemClock.elapsedRealtime()
            leftApp = true
        } ?: return

        AdAnalytics.instance.track("#ad_left_app", buildEventProperties(seq))
    }

    /* 反馈广告关闭事件 */
    fun reportClose(
        id: String, typeCode: Int, platformCode: Int, location: String, seq: String,
        extras: MutableMap<String, Any>?, entrance: String?, mediationCode: Int, mediationId: String
    ) {

        // A close event records no timestamp; it only refreshes the context and reports.
        updateAdInfo(
            id,
            typeCode,
            platformCode,
            location,
            seq, extras, entrance, mediationCode, mediationId
        ) ?: return

        AdAnalytics.instance.track("#ad_close", buildEventProperties(seq))
    }

    /* 反馈广告激励性事件 */
    fun reportRewarded(
        id: String, typeCode: Int, platformCode: Int, location: String, seq: String,
        extras: MutableMap<String, Any>?, entrance: String?, mediationCode: Int, mediationId: String
    ) {

        // A reward event likewise adds no fields beyond the shared properties.
        updateAdInfo(
            id,
            typeCode,
            platformCode,
            location,
            seq,
            extras,
            entrance,
            mediationCode,
            mediationId
        ) ?: return

        AdAnalytics.instance.track("#ad_rewarded", buildEventProperties(seq))
    }

    /* 反馈广告收益事件 */
    fun reportPaidDetailed(
        id: String, typeCode: Int, platformCode: Int, location: String, seq: String,
        value: Double, currency: String, precision: String, extras: MutableMap<String, Any>?,
        entrance: String?, mediationCode: Int, mediationId: String
    ) {

        // Logs the raw inputs before validation, so this line appears even when the event is then
        // dropped.
        AdLog.d(
            "reportPaid",
            "id: $id,\n" +
                    "        type: $typeCode,\n" +
                    "        platform: $platformCode,\n" +
                    "        location: $location,\n" +
                    "        seq: $seq,\n" +
                    "        value: $value,\n" +
                    "        currency: $currency,\n" +
                    "        precision: $precision,\n" +
                    "        entrance: $entrance?\n" +
                    "        mediation: $mediationCode,\n" +
                    "        mediationId: $mediationId"
        )

        updateAdInfo(
            id,
            typeCode,
            platformCode,
            location,
            seq,
            extras,
            entrance,
            mediationCode,
            mediationId
        )?.let {
            // Stores the revenue in the cached AdInfo before the properties are built from it.
            it.value = value
            it.assignCurrency(currency)
            it.assignPrecision(precision)
            val o = buildEventProperties(seq)
            // A key in extras wins over the stored field. For example, extras {"#ad_value": 0.5}
            // with value 0.3 sends 0.5 while AdInfo.value keeps 0.3. Since buildEventProperties
            // has already copied extras, this put replaces that key.
            o.put(
                "#ad_value",
                if (extras != null && extras.containsKey("#ad_value")) extras["#ad_value"] else it.value
            )
            o.put(
                "#ad_currency",
                if (extras != null && extras.containsKey("#ad_currency")) extras["#ad_currency"] else it.currency
            )
            o.put(
                "#ad_precision",
                if (extras != null && extras.containsKey("#ad_precision")) extras["#ad_precision"] else it.precision
            )
            // This method never sets countryCode, so the value sent comes from an earlier
            // reportPaidByCountry for this seq or from the AdInfo default.
            o.put(
                "#ad_country_code",
                if (extras != null && extras.containsKey("#ad_country_code")) extras["#ad_country_code"] else it.countryCode
            )

            AdAnalytics.instance.track("#ad_paid", o)
        }
    }

    /* 反馈广告收益事件 */
    fun reportPaidByCountry(
        id: String, typeCode: Int, platformCode: Int, location: String, seq: String,
        mediationCode: Int, mediationId: String, value: Double, precision: String,
        country: String, extras: MutableMap<String, Any>?
    ) {

        AdLog.d("reportPaid",
            "id: $id,\n" +
                    "        type: $typeCode,\n" +
                    "        platform: $platformCode,\n" +
                    "        location: $location,\n" +
                    "        seq: $seq,\n" +
                    "        mediation: $mediationCode,\n" +
                    "        mediationId: $mediationId,\n" +
                    "        value: $value,\n" +
                    "        country: $country,\n" +
                    "        precision: $precision,\n" +
                    "        mediation: $mediationCode,\n" +
                    "        mediationId: $mediationId"
        )

        // entrance is omitted, so it takes its default "" and clears any stored entrance.
        updateAdInfo(
            id,
            typeCode,
            platformCode,
            location,
            seq,
            extras,
            mediationCode = mediationCode,
            mediationId = mediationId
        )?.let {
            it.value = value
            it.assignPrecision(precision)
            it.assignCountryCode(country)
            // Unlike reportPaidDetailed, these puts overwrite same-named keys copied from extras.
            // For example, extras {"#ad_value": 1.0} with value 0.2 sends 0.2.
            val o = buildEventProperties(seq).apply {
                put("#ad_value", it.value)
                put("#ad_precision", it.precision)
                put("#ad_country_code", it.countryCode)
            }

            AdAnalytics.instance.track("#ad_paid", o)
        }
    }

    /* 反馈广告转化事件 */
    fun reportConversion(
        id: String, typeCode: Int, platformCode: Int, location: String, seq: String,
        conversionSource: String, extras: MutableMap<String, Any>?,
        entrance: String?, mediationCode: Int, mediationId: String
    ) {

        updateAdInfo(
            id,
            typeCode,
            platformCode,
            location,
            seq,
            extras,
            entrance,
            mediationCode,
            mediationId
        ) ?: return


        // The conversion source exists only on this event and is not stored in AdInfo.
        AdAnalytics.instance.track("#ad_conversion", buildEventProperties(seq).apply {
            put("#ad_conversion_source", conversionSource)
        })
    }

    /* 构建事件公共属性 */
    private fun buildEventProperties(seq: String): JSONObject {
        // Returns an empty object if seq is not cached; the report methods call updateAdInfo
        // first, so the entry exists.
        val o = JSONObject()

        adInfos[seq]?.let { i ->
            o.put("#ad_id", i.id)
            o.put("#ad_type_code", i.typeCode)
            o.put("#ad_platform_code", i.platformCode)
            o.put("#ad_mediation_code", i.mediationCode)
            o.put("#ad_mediation_id", i.mediationId)
            o.put("#ad_entrance", i.entrance)
            o.put("#ad_location", i.location)
            // Uses the seq argument, not the stored seq field, which updateAdInfo keeps equal to
            // it.
            o.put("#ad_seq", seq)
            // Extras are added last, so an extras key such as "#ad_id" replaces the shared value
            // of the same name.
            i.extras?.forEach {
                o.put(it.key, it.value)
            }
        }

        return o
    }

}
