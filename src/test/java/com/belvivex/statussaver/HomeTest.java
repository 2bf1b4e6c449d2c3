/*
 * Drives the home screen through start-up and its buttons. Granted storage access copies WhatsApp
 * statuses into a download folder, and a missing grant triggers a request. The open, share, rate
 * and help buttons start the expected intents or show a toast. Started intents are read back from
 * the Robolectric shadow of home rather than actually launched.
 */
package com.belvivex.statussaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class HomeTest extends ScreenTestBase {
    /**
     * Suffix shared by the share text and both store links; the market and web URLs both end with
     * it.
     */
    private static final String STORE = "details?id=" + BuildConfig.APPLICATION_ID;

    @Test
    public void startCopiesTheWhatsAppFolderAndNotesThePermission() throws Exception {
        file("WhatsApp/Media/.Statuses/a.jpg");
        // READ is granted before start, so home copies at once without asking; the copy keeps the
        // Media/.Statuses path beneath Download/Status Saver.
        home(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(new File(STORAGE + "Download/Status Saver/Media/.Statuses/a.jpg").isFile());
        assertTrue(MainActivity.isGranted);
    }

    @Test
    public void startWithoutPermissionRequestsItAndNotesTheGrant() {
        MainActivity home = home();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Home asks with request code 1 for both read and write, and isGranted stays false until
        // allow feeds back a grant for that request.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertFalse(MainActivity.isGranted);
        allow(home);
        assertTrue(MainActivity.isGranted);
    }

    @Test
    public void openAppStartsWhatsAppOrSaysItIsMissing() {
        ResolveInfo whatsApp = new ResolveInfo();
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.packageName = "com.whatsapp";
        whatsApp.activityInfo.name = "com.whatsapp.Main";
        // Only com.whatsapp gets a launcher activity, so the business package resolves to nothing
        // and the second dialog tap takes the not-installed path.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.whatsapp"), whatsApp);
        MainActivity home = home();
        click(home, R.string.open_app);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        click(dialog.getWindow().getDecorView(), R.string.whatsapp);
        assertEquals("com.whatsapp.Main", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(dialog.getWindow().getDecorView(), R.string.whatsapp_business);
        assertEquals("WhatsApp Business not Installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheStoreLinkAsPlainText() {
        MainActivity home = home();
        click(home, R.string.share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
    }

    @Test
    public void rateOpensTheMarketOrElseTheWebStore() {
        MainActivity home = home();
        click(home, R.string.rate);
        // Nothing is registered for the market URI, but activity checks are still off, so the
        // start succeeds and no fallback is taken.
        assertEquals("market://" + STORE, shadowOf(home).getNextStartedActivity().getDataString());

        String web = "http://play.google.com/store/apps/" + STORE;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        // With checks on, starting an intent that nothing resolves throws, so rate falls back from
        // the market URI to the web URL registered just above.
        shadowOf(app).checkActivities(true);
        click(home, R.string.rate);
        assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void helpOpensTheHelpScreen() {
        MainActivity home = home();
        click(home, R.string.help);
        // next asserts that the started activity is Help; finding the banner shows its layout was
        // set.
        assertNotNull(next(home, Help.class).findViewById(R.id.banner_help));
    }
}
