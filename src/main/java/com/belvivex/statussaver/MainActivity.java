/*
 * The home screen, which chooses the status folder that DisplayStatuses shows and starts the
 * sharing, rating, help, backup and app-launch actions. It publishes two statics: src is set by
 * chooseWhatsApp or chooseWhatsAppB just before DisplayStatuses starts, and isGranted comes from
 * the read permission in onCreate or in the permission callback. DisplayStatuses copies both when
 * it is built. onCreate also copies a fixed storage folder into the Download area and shows ads
 * outside a weekly window.
 */
package com.belvivex.statussaver;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity {
    /**
     * Static so that DisplayStatuses can read it without an Intent extra. It is null until a
     * choose method runs and keeps its value across screens in the same process.
     */
    public static File src;
    /**
     * Static copy of the read-permission state, which DisplayStatuses reads when it is built.
     */
    public static boolean isGranted;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    ImageView imageView;
    /**
     * Both dialogs are built once in onCreate with their layouts and are opened only by showDialog
     * and showWhatsDialog.
     */
    Dialog dialog, whatsDialog;
    InterstitialAd interstitialAd;
    AdView adView;
    boolean admobLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AudienceNetworkAds.initialize(this);

        setContentView(R.layout.activity_main);

        dialog = new Dialog(this);
        whatsDialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_popup);
        whatsDialog.setContentView(R.layout.layout_popwhats);

        imageView = findViewById(R.id.whatspoint);

        //Ads
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Africa/Nairobi"));
        int day = cal.get(Calendar.DAY_OF_WEEK);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // For example, Friday 23:00 gives hour 23, which is 19 or more, so it is inside the window
        // and no ads load.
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
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Shows the interstitial as soon as it has loaded.
                    interstitialAd.show();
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
            LinearLayout adContainer = findViewById(R.id.banner_home);
            adContainer.addView(adView);
            adView.loadAd();
        }

        //create a backup directory for whatsapp media
        try {
            File srcDir = new File("/storage/emulated/0/WhatsApp");
            File destDir = new File("/storage/emulated/0/Download/Status Saver");

            // Runs on the main thread on every onCreate, before the permission check below. An
            // IOException, including one for a missing source, is only logged, and the screen
            // opens anyway.
            org.apache.commons.io.FileUtils.copyDirectory(srcDir, destDir);
        }catch (IOException ex){
            ex.printStackTrace();
        }

        //check permissions
        int requestCode = 1;
        // Only the read permission is checked here, while BackUp checks write. isGranted is set
        // here when the permission is already held, else in onRequestPermissionsResult once the
        // request dialog is answered.
        int permission = ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE);

        if(permission == PackageManager.PERMISSION_GRANTED){
            isGranted = true;
        }else {
            ActivityCompat.requestPermissions(this,PERMISSIONS_STORAGE, requestCode);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rereads the read permission; requestCode and grantResults are not consulted.
        isGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    public void chooseWhatsApp(View view) {
        // Must be set before startActivity, because DisplayStatuses copies this static when it is
        // constructed.
        src = new File("/storage/emulated/0/WhatsApp/Media/.Statuses");

        Intent intent = new Intent(this, DisplayStatuses.class);
        startActivity(intent);
    }

    public void chooseWhatsAppB(View view) {
        // The business-app folder, set in the same order as in chooseWhatsApp.
        src = new File("/storage/emulated/0/WhatsApp Business/Media/.Statuses");

        Intent intent = new Intent(this, DisplayStatuses.class);
        startActivity(intent);
    }

    public void share(View view) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The shared text is the store listing address built from this app's package name.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id="
                + getApplicationContext().getPackageName());
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    public void help(View view) {
        Intent intentHelp = new Intent(this, Help.class);
        startActivity(intentHelp);
    }

    public void rate(View view) {
        String link = "market://details?id=" + getApplicationContext().getPackageName();
        Uri uri = Uri.parse(link);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Opens the store page as its own document in a new task and keeps it out of the back
        // history.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + getApplicationContext().getPackageName())));
        }
    }

    public void startDownload(View view) {
        Intent downloadIntent = new Intent(this, BackUp.class);
        startActivity(downloadIntent);
    }

    public void openWhatsappB(View view) {
        try{
            // getLaunchIntentForPackage returns null when no launchable package with that name is
            // visible. startActivity then throws, and the broad catch turns any exception into the
            // not-installed message.
            Intent wBuz = getPackageManager().getLaunchIntentForPackage("com.whatsapp.w4b");
            startActivity(wBuz);
        }catch (Exception e){
            Toast.makeText(this, "WhatsApp Business not Installed",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void openWhatsapp(View view) {
        try{
            // Same handling as openWhatsappB, with the other package name.
            Intent wApp = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
            startActivity(wApp);
        }catch (Exception e){
            Toast.makeText(this, "WhatsApp not Installed",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void showWhatsDialog(View view) {
        // The dialog content was set once in onCreate, so each call shows the same layout.
        whatsDialog.show();
    }

    public void showDialog(View view) {
        dialog.show();
    }
}
