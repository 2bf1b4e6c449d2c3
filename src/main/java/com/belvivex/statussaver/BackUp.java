/*
 * Copies status media from one of two fixed status folders onto a second external media volume,
 * and shows ads outside a weekly time window. onCreate records the storage permission in
 * isGranted, either at once or later through onRequestPermissionsResult. Both save handlers read
 * that flag before touching any file. The ads built in onCreate are released in onDestroy, and the
 * two handlers differ only in their source folder.
 */
package com.belvivex.statussaver;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

public class BackUp extends AppCompatActivity {
    /**
     * Both permissions are requested together under request code 1, and the answer is read back in
     * onRequestPermissionsResult.
     */
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Gate for saveToSD and saveToSDB; it stays false until onCreate or the permission callback
     * sets it.
     */
    boolean isGranted;
    /**
     * Null when onCreate ran inside the no-ad window, and set back to null once the ad is
     * dismissed, so onDestroy only destroys an ad that is still held.
     */
    InterstitialAd interstitialAdFB;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_up);

        AudienceNetworkAds.initialize(this);

        // Only the write permission is checked. isGranted is set here when that permission is
        // already held at creation, else in onRequestPermissionsResult once the request is answered.
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permission == PackageManager.PERMISSION_GRANTED){
            isGranted = true;
        }else {
            ActivityCompat.requestPermissions(this,PERMISSIONS_STORAGE, 1);
        }

        //Ads
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Africa/Nairobi"));
        int day = cal.get(Calendar.DAY_OF_WEEK);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // The weekly window is read in a fixed time zone and runs from Friday 19:00 to Saturday
        // 19:59. For example, Saturday 19:45 gives hour 19, which is within 19 or less, so no ads
        // load. Saturday 20:05 gives hour 20, so ads load.
        boolean isSpecialTime = (day == Calendar.FRIDAY && hour >= 19) || (day == Calendar.SATURDAY && hour <= 19);

        // Inside the window neither ad object is created, so adView and interstitialAdFB stay
        // null.
        if (!isSpecialTime){
            //load facebook Ads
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
                    // Shows the interstitial as soon as it has loaded, with no user action. The
                    // listener takes effect because it is attached to the load config below.
                    interstitialAdFB.show();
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
            LinearLayout adContainer = findViewById(R.id.banner_backup);
            // The banner is placed in the layout container before it starts loading.
            adContainer.addView(adView);
            adView.loadAd();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rereads the live permission state instead of using grantResults, and requestCode is not
        // compared, so any permission answer updates the flag.
        isGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onDestroy() {
        // Both checks are needed because the ads exist only when onCreate ran outside the weekly
        // window.
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
        super.onDestroy();
    }

    /**
     * Copies every entry of the status folder into the second entry of getExternalMediaDirs,
     * normally a removable volume. With a single volume the loop is skipped and no message
     * appears. A failed copy stops the loop and shows "Backup failed".
     */
    public void saveToSD(View view) {
        if(isGranted) {
            try{

                File src = new File("/storage/emulated/0/WhatsApp/Media/.Statuses");
                // The listing must hold at least two entries. A folder with only one entry gets
                // the same "No Statuses found" message as a missing folder.
                if (src.exists() && src.listFiles().length > 1) {

                    File[] mediaDirs = getExternalMediaDirs();
                    // Index 1 of getExternalMediaDirs is the second volume. With only one volume
                    // the whole block is skipped.
                    if(mediaDirs.length > 1) {
                        File[] sources = src.listFiles();
                        for (File file: sources){
                            // copyFileToDirectory keeps each file's name, so backing up again
                            // writes over copies that have the same name.
                            org.apache.commons.io.FileUtils.copyFileToDirectory(file, mediaDirs[1]);
                        }
                        // Shown only when the loop finishes; an exception from any copy jumps
                        // straight to the catch block.
                        Toast.makeText(this, "Successfully saved", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this, "No Statuses found", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                // The catch takes any Exception, so files copied before the failure stay on the
                // target volume.
                e.printStackTrace();
                Toast.makeText(this, "Backup failed", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(this, "No permissions", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow and messages as saveToSD, but it reads the business-app status folder.
     */
    public void saveToSDB(View view) {
        if(isGranted) {
            try{

                File src = new File("/storage/emulated/0/WhatsApp Business/Media/.Statuses");

                if (src.exists() && src.listFiles().length > 1) {
                    File[] mediaDirs = getExternalMediaDirs();
                    if(mediaDirs.length > 1) {
                        File[] sources = src.listFiles();
                        for (File file: sources){
                            org.apache.commons.io.FileUtils.copyFileToDirectory(file, mediaDirs[1]);
                        }
                        Toast.makeText(this, "Successfully saved", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this, "No Statuses found", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(this, "Backup failed", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(this, "No permissions", Toast.LENGTH_SHORT).show();
        }
    }
}
