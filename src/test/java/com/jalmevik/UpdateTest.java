package com.jalmevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.jalmevik.standin.BusServer;
import com.rm.bus100.activity.MainActivity;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.utils.InstallPrefs;
import com.rm.bus100.view.DownloadProgressDialog;
import java.io.File;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The server offers a newer version than the app's: the main screen prompts and downloads it. */
public class UpdateTest extends AppTest {

    private static String version;

    /** Before the application starts, since its init request asks for the version. */
    @BeforeClass
    public static void newerVersion() {
        // put returns the previous value, which is kept in version so restore can put it back.
        // BusServer.store() is a static singleton, so without the restore, later test classes
        // would still see 2.3.0.
        version = BusServer.store().data.init.put("version", "2.3.0");
    }

    @AfterClass
    public static void restore() {
        BusServer.store().data.init.put("version", version);
    }

    /**
     * Returns null when no showing dialog carries that version text, which
     * anOlderVersionIsNotOffered relies on. Dialogs that were shown earlier but dismissed are
     * skipped by the isShowing check.
     */
    private static Dialog prompt(String version) {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && texts(d.getWindow().getDecorView()).contains("最新版本：" + version)).findFirst().orElse(null);
    }

    @Test
    public void updatePromptShowsAndTheNewVersionIsDownloadedAndInstalled() throws Exception {
        Activity main = startApp();
        prompt("2.3.0").findViewById(R.id.btn_confirm).performClick();
        File apk = new File(main.getExternalCacheDir(), "bus.apk");
        // The package is fetched from the URL the init config gave, then handed to the installer.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("stand-in package bus-2.3.0.apk".length(), apk.length());
        assertEquals(apk.getPath(), InstallPrefs.getInstallUrl(main));
    }

    @Test
    public void cancellingAForcedDownloadStopsItAndClosesTheApp() throws Exception {
        Activity main = startApp();
        AppPreferences.getInstance().setForce(true);
        prompt("2.3.0").findViewById(R.id.btn_confirm).performClick();
        // Up to the download's start only, so that 取消 comes before its end.
        while (!(ShadowDialog.getLatestDialog() instanceof DownloadProgressDialog)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Dialog download = ShadowDialog.getLatestDialog();
        download.findViewById(R.id.btn_cancel).performClick();
        settle();
        assertFalse(download.isShowing());
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(new File(main.getExternalCacheDir(), "bus.apk").exists());
    }

    @Test
    public void anOlderVersionIsNotOffered() throws Exception {
        startApp();
        prompt("2.3.0").dismiss();
        AppPreferences.getInstance().setUversion("2.1.0");
        // A fresh main screen is built after the stored version changes, and prompt("2.1.0") must
        // then find nothing.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertNull(prompt("2.1.0"));
    }

    @Test
    public void aRecreatedMainScreenShowsOneTab() throws Exception {
        startApp();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The test switches to another tab before recreate. The loop below counts the visible
        // children of fl_content, and exactly one must be visible, not the restored tab plus a
        // default one.
        main.get().findViewById(R.id.rb_huodong).performClick();
        main.recreate();
        settle();
        ViewGroup content = (ViewGroup) main.get().findViewById(R.id.fl_content);
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            shown += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
    }
}
