package com.jalmevik;

import android.app.Activity;
import android.app.Dialog;
import com.jalmevik.standin.BusServer;
import java.io.File;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The server offers a newer version than the app's: the main screen prompts and downloads it. */
public class UpdateTest extends AppTest {

    private static String version;

    /** Before the application starts, since its init request asks for the version. */
    @BeforeClass
    public static void newerVersion() {
        version = BusServer.store().data.init.put("version", "2.3.0");
    }

    @AfterClass
    public static void restore() {
        BusServer.store().data.init.put("version", version);
    }

    @Test
    public void updatePromptShowsAndTheNewVersionIsDownloaded() throws Exception {
        Activity main = startApp();
        Dialog prompt = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && texts(d.getWindow().getDecorView()).contains("最新版本：2.3.0")).findFirst().get();
        prompt.findViewById(R.id.btn_confirm).performClick();
        File apk = new File(main.getExternalCacheDir(), "bus.apk");
        // The package is fetched from the URL the init config gave.
        waitFor(() -> apk.length() == "stand-in package bus-2.3.0.apk".length());
    }
}
