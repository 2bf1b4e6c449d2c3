/*
 * A help screen whose only logic is ad handling. Outside a weekly window it loads an interstitial
 * that shows itself once loaded and adds a banner to the layout, and onDestroy releases whichever
 * ads exist.
 */
package com.belvivex.statussaver;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Calendar;
import java.util.TimeZone;

public class Help extends AppCompatActivity {

    InterstitialAd interstitialAd;
    AdView adView;
    /**
     * Gates showing the interstitial; nothing in this class sets it, so it stays false.
     */
    boolean admobLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        AudienceNetworkAds.initialize(this);

        //Ads
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Africa/Nairobi"));
        int day = cal.get(Calendar.DAY_OF_WEEK);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // On a Sunday at any hour this is false and ads load. On a Saturday it is true from 00:00
        // through 19:59.
        boolean isSpecialTime = (day == Calendar.FRIDAY && hour >= 19) || (day == Calendar.SATURDAY && hour <= 19);

        if (!isSpecialTime){
            ///load facebook Ads
            interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));

            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    //the ad has been closed
                    interstitialAd = null;
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if(!admobLoaded) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };

            // load ad
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                    .withAdListener(interstitialAdListener).build());

            //Facebook Banner
            adView = new AdView(this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.banner_help);
            adContainer.addView(adView);
            adView.loadAd();
        }

    }

    @Override
    protected void onDestroy() {
        // Both fields stay null when onCreate ran inside the weekly window.
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
