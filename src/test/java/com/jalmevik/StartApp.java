package com.jalmevik;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;

/**
 * Starts the app under Robolectric with the stand-in servers running: launches the manifest's
 * LAUNCHER activity, follows the screens it opens (tapping through the first-run guide), prints
 * the texts on the last screen and writes target/app.png. Not part of the suite (its name matches
 * no surefire include). Run: mvn -q test-compile exec:exec@start
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity activity = startApp();
        for (Class<?> screen : screens) {
            System.out.println("Screen: " + screen.getName());
        }
        System.out.print(texts(activity).replaceAll("(?m)^", "  "));

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("app.screenshot", "target/app.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    /** Lets a plain java command (test class path) start the app too. */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }
}
