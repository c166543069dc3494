/*
 * Fixed integer codes for ad platforms, IDLE being -1; ofRaw returns the entry with a code, or
 * null.
 */
package constants

/**
 * 广告平台
 */
enum class AdPlatform(val raw: Int) {
    IDLE(-1),
    ADMOB(0),
    FACEBOOK(1),
    APPLOVIN(2),
    UNITY(3),
    IRONSOURCE(4),
    PANGLE(5);

    fun code(): Int = raw

    companion object {
        fun ofRaw(raw: Int): AdPlatform? = entries.firstOrNull { it.raw == raw }
    }
}
