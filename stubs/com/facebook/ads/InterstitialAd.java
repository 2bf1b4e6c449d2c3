// Stand-in for the Audience Network SDK (an ad service is not rebuilt): loads nothing, so no
// listener is called and nothing is shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd(LoadConfig config) {
    }

    public void show() {
    }

    public void destroy() {
    }

    public static class LoadConfig {
        public LoadConfig withAdListener(InterstitialAdListener listener) {
            return this;
        }

        public LoadConfig build() {
            return this;
        }
    }
}
