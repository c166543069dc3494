/*
 * Fixed integer codes for mediation platforms, IDLE being -1; ofRaw returns the matching entry or
 * null.
 */
package unnamed

/** The channel's mediation platform: its raw values are the tracker's mediation codes. */
enum class AdPlacement(val raw: Int) {
  IDLE(-1),
  MAX(0),
  ADMOB(1),
  IRONSOURCE(2),
  TOPON(3),
  TRADPLUS(4);

  companion object {
    fun ofRaw(raw: Int): AdPlacement? = entries.firstOrNull { it.raw == raw }
  }
}
