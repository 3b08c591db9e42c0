// Stand-in for the primary ad network's native ads (not rebuilt): it never has a fill.
package com.ads;

import android.view.View;

public class PrimaryAdLoader {

    public static View getNativeAdView() {
        return null;
    }
}
