/*
 * Checks the back-up screen reached from home. Tapping an app's button copies that app's status
 * files flat into the second external media directory. Toasts report a missing permission or an
 * empty result. Each test starts home with chosen grants, then follows the started intent to
 * BackUp.
 */
package com.belvivex.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class BackUpTest extends ScreenTestBase {

    /**
     * Grants are set before home starts, so its start-up already sees them; next fails unless the
     * activity home started after the back_up tap is BackUp.
     */
    private BackUp backUp(String... permissions) {
        MainActivity home = home(permissions);
        click(home, R.string.back_up);
        return next(home, BackUp.class);
    }

    @Test
    public void copiesEachAppsStatusesToTheSecondVolume() throws Exception {
        // Adding two external dirs gives getExternalMediaDirs a second entry, so the index 1 used
        // below exists.
        ShadowEnvironment.addExternalDir("internal");
        ShadowEnvironment.addExternalDir("card");
        file("WhatsApp/Media/.Statuses/a.jpg");
        file("WhatsApp/Media/.Statuses/b.mp4");
        file("WhatsApp Business/Media/.Statuses/c.jpg");
        file("WhatsApp Business/Media/.Statuses/d.mp4");
        BackUp backUp = backUp(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File volume = backUp.getExternalMediaDirs()[1];

        click(backUp, R.string.whatsapp);
        assertEquals("Successfully saved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(volume, "a.jpg").isFile() && new File(volume, "b.mp4").isFile());
        click(backUp, R.string.whatsapp_business);
        assertTrue(new File(volume, "c.jpg").isFile() && new File(volume, "d.mp4").isFile());
    }

    @Test
    public void saysWhenThereIsNothingToCopyOrNoPermission() throws Exception {
        file("WhatsApp/Media/.Statuses/a.jpg");
        // No grants are given here, so the first tap reaches the permission check. After allow
        // grants and answers the request, the same a.jpg with no extra volume added gives the
        // empty-result toast.
        BackUp backUp = backUp();
        click(backUp, R.string.whatsapp);
        assertEquals("No permissions", ShadowToast.getTextOfLatestToast());
        allow(backUp);
        click(backUp, R.string.whatsapp);
        assertEquals("No Statuses found", ShadowToast.getTextOfLatestToast());
    }
}
