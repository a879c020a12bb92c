/*
 * Drives ExampleActivity through the helpers inherited from SdkTestBase, finding buttons by their
 * text and polling until each step shows on screen. The screenshot is made by drawing every open
 * window, at its screen position, onto one bitmap the size of the first window.
 */
package com.lanvelor.fnsdk.platform;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.rennonix.sdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Runs the example (`mvn -Pexample test`) under Robolectric with the stand-in server on 127.0.0.1: presses
 * init (agreeing to the privacy tip) and login, prints every FN callback, and draws the screen with the
 * SDK's login panel to target/example-login.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun extends SdkTestBase {

    @Test
    public void initAndLogin() throws Exception {
        Robolectric.buildActivity(ExampleActivity.class).setup().get();
        click("init");
        waitFor("the privacy tip", () -> {
            // The main looper is advanced 100 ms per check, so posted and delayed work, such as
            // showing the tip after its configured delay, runs while the test waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return text("同意") != null;
        });
        click("同意");
        waitFor("init", () -> String.valueOf(shownTexts()).contains("init onSucceed"));
        click("login");
        // The login panel opens as a window of its own, so a second window means it is up.
        waitFor("the login panel", () -> windows().size() > 1);
        File png = new File(System.getProperty("example.png", "target/example-login.png"));
        png.getParentFile().mkdirs();
        // The first window is the Activity itself; its size sets the size of the picture.
        View screen = windows().get(0).getRootView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filled white first so areas no window covers do not come out transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        for (View root : windows()) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            // save and restore undo each translate, so the next window is placed from the origin
            // and not from the previous window's offset.
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen with the login panel: " + png.getAbsolutePath());
    }
}
