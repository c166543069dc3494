package unnamed

import constants.AdPlatform
import constants.AdType

/** The channel's ad format: its raw values are the AdType codes. */
typealias AdFormat = AdType

/** The channel's ad status: its raw values are the AdPlatform codes. */
typealias AdStatus = AdPlatform
