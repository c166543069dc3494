/*
 * Fixed integer codes for ad formats, IDLE being -1; ofRaw returns the entry with a code, or null.
 */
package constants

/**
 * 广告格式
 */
enum class AdType(val raw: Int) {
    IDLE(-1),
    BANNER(0),
    INTERSTITIAL(1),
    NATIVE(2),
    REWARDED(3),
    APP_OPEN(4);

    fun code(): Int = raw

    companion object {
        fun ofRaw(raw: Int): AdType? = entries.firstOrNull { it.raw == raw }
    }
}
