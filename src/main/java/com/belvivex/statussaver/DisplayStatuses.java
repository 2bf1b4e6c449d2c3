/*
 * Lists the status files of the folder chosen on the home screen and lets the user save them one
 * at a time or all at once. The src and isGranted fields copy MainActivity's statics when the
 * activity object is built, so a choose method must set src before this screen starts. onCreate
 * creates the output folders, filters the listing into fileList and passes that list to
 * CustomAdapter. saveAll copies into the same Images and Videos folders that the adapter uses, and
 * ads are handled as on the other screens.
 */
package com.belvivex.statussaver;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class DisplayStatuses extends AppCompatActivity {
    /**
     * Captured once at construction, so a later change to MainActivity.src does not affect a
     * screen that is already open.
     */
    File src = MainActivity.src;
    File[] files;
    ArrayList<File> fileList = new ArrayList<>();
    RecyclerView recyclerView;
    boolean isGranted =  MainActivity.isGranted;
    private final File dstV = new File("/storage/emulated/0/Status Saver/Videos");
    private final File dstI = new File("/storage/emulated/0/Status Saver/Images");
    /**
     * Each is true when its folder already existed or mkdirs created it in onCreate.
     */
    boolean isOutVideo, isOutImage;
    AdView adView;
    private InterstitialAd interstitialAdFB;
    /**
     * fbLoaded records that the interstitial was shown. admobLoaded gates showing it and keeps its
     * initial false value in this class.
     */
    boolean fbLoaded = false, admobLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_statuses);

        AudienceNetworkAds.initialize(this);

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Africa/Nairobi"));
        int day = cal.get(Calendar.DAY_OF_WEEK);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // Same weekly window as the other screens. Friday 18:59 gives hour 18, so ads load, while
        // Friday 19:00 falls inside the window, so none load.
        boolean isSpecialTime = (day == Calendar.FRIDAY && hour >= 19) || (day == Calendar.SATURDAY && hour <= 19);

        if (!isSpecialTime){
            ///load facebook Ads
            interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));

            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    //the ad has been closed
                    interstitialAdFB = null;
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Shows the ad only while admobLoaded is false, and then sets fbLoaded.
                    if(!admobLoaded) {
                        interstitialAdFB.show();
                        fbLoaded = true;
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
            interstitialAdFB.loadAd(interstitialAdFB.buildLoadAdConfig()
                    .withAdListener(interstitialAdListener).build());

            //Facebook Banner
            adView = new AdView(this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.banner_display_statuses);
            adContainer.addView(adView);
            adView.loadAd();
        }

        if (isGranted){
            // mkdirs runs only when the folder is missing. Without permission neither folder is
            // created and both flags stay false.
            if (dstV.exists() || dstV.mkdirs()){
                isOutVideo = true;
            }
            if (dstI.exists() || dstI.mkdirs()){
                isOutImage = true;
            }
        }

        if(src != null){
            files = src.listFiles();

            // A null listing, or one with fewer than two entries, leaves fileList empty, so the
            // grid shows nothing.
            if(files != null && files.length > 1){
                for(File file: files){
                    if(file != null && file.exists()) {
                        String name = file.getName();
                        // Keeps .mp4 entries and .jpg regular files, so every kept name maps to
                        // adapter type 1 or 2 and never reaches its throwing default.
                        if (name.endsWith(".mp4") || (name.endsWith(".jpg") && file.isFile())) {
                            fileList.add(file);
                        }
                    }
                }
            }
        }

        recyclerView = findViewById(R.id.recyclerView);
        // Two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        CustomAdapter customAdapter = new CustomAdapter(this, fileList);
        recyclerView.setAdapter(customAdapter);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
        super.onDestroy();
    }

    /**
     * The button label works as the saved flag, as in the adapter. Nothing happens, and no message
     * appears, unless both output folders exist. .mp4 files go to Videos and .jpg files to Images.
     * The success message and the label change follow the loop even when the listing was null or
     * had fewer than two entries.
     */
    public void saveAll(View view) {
        Button btn = (Button) view;
        if (btn.getText().equals(getResources().getString(R.string.downloaded))){
            Toast.makeText(DisplayStatuses.this, "Already saved",
                    Toast.LENGTH_SHORT).show();
        }else {
            try {
                if (dstI.exists() && dstV.exists()) {
                    if (src != null) {
                        File[] files = src.listFiles();

                        if (files != null && files.length > 1) {
                            for (File file : files) {
                                if (file.getName().endsWith(".mp4")) {
                                    org.apache.commons.io.FileUtils.copyFileToDirectory(file, dstV);
                                } else if (file.getName().endsWith(".jpg")) {
                                    org.apache.commons.io.FileUtils.copyFileToDirectory(file, dstI);
                                }
                            }
                        }
                    }

                    Toast.makeText(DisplayStatuses.this, "All media Saved",
                            Toast.LENGTH_SHORT).show();
                    btn.setText(getResources().getString(R.string.downloaded));
                    btn.setTextColor(Color.GREEN);
                }
            } catch (IOException e) {
                // An IOException partway through keeps the earlier copies and leaves the label
                // unchanged, so another tap retries the whole listing.
                e.printStackTrace();
                Toast.makeText(DisplayStatuses.this, "Not all media saved",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
