/*
 * Holds the context of one ad sequence that events are built from. Text fields start empty and
 * change only through their assign methods. Codes start at -1 and times, flags and value at zero,
 * and all of these take direct writes.
 */
package model

/**
 * 广告事件上下文, one per seq
 */
class AdInfo {
    var id = ""
        private set
    var location = ""
        private set
    var seq = ""
        private set
    var entrance = ""
        private set
    var mediationId = ""
        private set
    var currency = ""
        private set
    var precision = ""
        private set
    var countryCode = ""
        private set

    /**
     * -1 matches the IDLE code of AdType, AdPlatform and AdPlacement.
     */
    var typeCode = -1
    var platformCode = -1
    var mediationCode = -1
    var extras: MutableMap<String, Any>? = null
    var showTime = 0L
    var clickTime = 0L
    var leftAppTime = 0L
    var leftApp = false
    var value = 0.0

    fun assignId(id: String) { this.id = id }
    fun assignLocation(location: String) { this.location = location }
    fun assignSeq(seq: String) { this.seq = seq }
    fun assignEntrance(entrance: String) { this.entrance = entrance }
    fun assignMediationId(mediationId: String) { this.mediationId = mediationId }
    fun assignCurrency(currency: String) { this.currency = currency }
    fun assignPrecision(precision: String) { this.precision = precision }
    fun assignCountryCode(countryCode: String) { this.countryCode = countryCode }
}
