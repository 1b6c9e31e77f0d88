package com.midato.darenshe;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.midato.darenshe.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program (README, "Start the program"); not part of the test suite: the server stand-in on its
 * address, then MainActivity under Robolectric, answering the permission request as a user tapping "allow",
 * until the home tab has its data. Prints the texts the screen shows and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTest {

    /**
     * The permissions are denied while MainActivity is set up, so it has to ask for them; granting
     * them and then calling onRequestPermissionsResult by hand plays the user tapping "allow".
     */
    @Test
    public void start() throws Exception {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        main.onRequestPermissionsResult(111, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.loadingLayout).getVisibility() == View.GONE;
            }
        });
        // Waits one second of real time, so background work that began after the loading layout
        // was hidden can finish before the screen is read.
        Thread.sleep(1000);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        System.out.println("---- screen ----\n" + text(main) + "----------------");
        View decor = main.getWindow().getDecorView();
        // The decor view must be measured and laid out at exactly 480x800 before drawing, or it
        // has no size and draws nothing into the bitmap. NATIVE graphics mode makes the drawing
        // produce real pixels.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The target folder must already exist, or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window written to target/start.png");
    }
}
