/*
 * Boots the app under Robolectric for a quick look. It prepares the device, adds an account and
 * starts DriveServer, then launches the launcher activity. Finally it draws the activity's window
 * to a PNG and prints the visible texts.
 */
package com.belrivik.ecscanner;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.belrivik.ecscanner.drive.DriveServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: Robolectric hosts the app as a device would, creating the Application the manifest
 * names and then its launcher activity. The screen goes to target/screen.png and its texts to the
 * console. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * Runs after start even when start throws, so Device is always torn down.
     */
    @After
    public void tearDown() {
        Device.tearDown();
    }

    @Test
    public void start() throws Exception {
        Device.setUp();
        // an export can be done from the start: a Google account on the device, the Drive stand-in serving
        DriveServer.start();
        // The account is added through the shadow AccountManager, so the app's account lookups
        // find it.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("user@gmail.com", "com.google"));
        Activity activity = Device.launch().get();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and the class's native graphics mode
        // makes drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // try-with-resources closes the file even when compress fails; the target directory must
        // already exist.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getName() + "; the screen is in target/screen.png and shows:");
        for (TextView text : Device.find(screen, TextView.class)) {
            // Hidden views and empty texts are skipped, so the console lists only what the screen
            // shows.
            if (text.isShown() && text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            }
        }
    }
}
