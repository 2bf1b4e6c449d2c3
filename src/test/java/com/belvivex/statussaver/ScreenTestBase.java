package com.belvivex.statussaver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Starts screens the way a user reaches them and makes their input under /storage/emulated/0,
 * which Robolectric leaves as the machine's own folders; each test removes what it made.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    static final String STORAGE = "/storage/emulated/0/";
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void clean() throws IOException {
        for (String dir : new String[]{"WhatsApp", "WhatsApp Business", "Download/Status Saver", "Status Saver"}) {
            FileUtils.deleteDirectory(new File(STORAGE + dir));
        }
        MainActivity.src = null;
        MainActivity.isGranted = false;
    }

    static void file(String path) throws IOException {
        FileUtils.writeStringToFile(new File(STORAGE + path), path, StandardCharsets.UTF_8);
    }

    MainActivity home(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Grants what the activity asked for last, as the permission dialog does, and hands it the answer. */
    static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
    }

    /** Clicks the view under root whose text is exactly the given string. */
    static void click(View root, int text) {
        String label = root.getContext().getString(text);
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !((TextView) view).getText().toString().equals(label));
        assertEquals(label, 1, found.size());
        found.get(0).performClick();
    }

    static void click(Activity activity, int text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Starts the activity that from asked for last, checking that it is of the given class. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
