// Stand-in for the MoPub SDK's ad error codes (com.mopub.mobileads.MoPubErrorCode): the failures
// the stand-in ads can report.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID,
    VIDEO_NOT_AVAILABLE
}
