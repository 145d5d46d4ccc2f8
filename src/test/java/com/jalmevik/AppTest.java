package com.jalmevik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.bravatro.bus.LoadingDialog;
import com.bravatro.bus.util.UserPreferences;
import com.jalmevik.standin.BusServer;
import com.jalmevik.standin.Store;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.view.ProgressDialog;
import de.greenrobot.event.EventBus;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Base of the app's tests: the stand-in servers run, and the app is driven from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The screens that the last startApp() went through, in order. */
    protected final List<Class<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void standIns() {
        StandIns.start();
    }

    /**
     * Each test gets its own event bus, so screens of earlier tests receive nothing. The test's
     * application registered itself on the old bus in onCreate (its init-config reply may still be
     * on the way), so it is registered on the new one too.
     */
    @Before
    public void freshEventBus() throws Exception {
        EventBus bus = new EventBus();
        bus.register(RuntimeEnvironment.getApplication());
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, bus);
        // The login store keeps the preferences of the first test that opened it.
        Field prefs = com.bravatro.bus.util.UserPreferences.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    /** A test ends as a user leaves a screen: once the replies of its taps are in, so that none lands in the next test. */
    @After
    public void repliesIn() throws InterruptedException {
        waitLoaded();
    }

    /**
     * The location helper is a singleton that remembers a pending request. No process ends between
     * tests, so the next test's application gets a fresh one, as after a restart.
     */
    @After
    public void freshLocationHelper() throws Exception {
        Field instance = com.rm.bus100.utils.AmapLocationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Starts the manifest's LAUNCHER activity and follows the screens it opens, tapping through the
     * first-run guide, until a screen opens no other. Returns that screen.
     */
    protected Activity startApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        screens.clear();
        while (intent != null) {
            activity = launch(intent);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            ViewPager guide = (ViewPager) activity.findViewById(R.id.vp_guide);
            if (guide != null) {
                guide.setCurrentItem(guide.getAdapter().getCount() - 1);
                ShadowLooper.idleMainLooper();
                guide.findViewWithTag("enter").performClick();
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
        settle();
        return activity;
    }

    /** Creates, starts and resumes the activity that the intent names. */
    protected Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.add(cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Launches the screen that the given one started last. */
    protected Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        Activity next = launch(intent);
        settle();
        waitLoaded();
        return next;
    }

    /** Runs the main looper until the condition holds (replies of the stand-ins arrive on it). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 0);
    }

    /**
     * Waits as a user does until no loading dialog shows: it covers the screen until the reply of
     * the tap (or of the screen's own loading) is in, so the next tap comes after it.
     */
    protected static void waitLoaded() throws InterruptedException {
        waitFrames(() -> ShadowDialog.getShownDialogs().stream().noneMatch(AppTest::loading));
    }

    /**
     * As waitFor, but the main looper's clock runs a frame on each turn: while a layout pass
     * is pending, work posted to the main thread waits for the next frame.
     */
    protected static void waitFrames(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 16);
    }

    private static void waitFor(BooleanSupplier condition, long turnMillis) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(turnMillis, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** A loading dialog that shows over a screen still there (a destroyed screen's windows go with it). */
    private static boolean loading(Dialog d) {
        Context c = d.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return d.isShowing() && !(c instanceof Activity && ((Activity) c).isDestroyed())
                && (d instanceof ProgressDialog || d instanceof LoadingDialog || d instanceof com.garrefen.paysdk.view.dialog.LoadingDialog);
    }

    /** The visible view that shows this text, under v. */
    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets requests in flight come back. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** A member of the stand-in server (password pass1234), logged in the way the login screens record it. */
    protected static Store.Member loggedIn(String mobile) {
        Store.Member m;
        synchronized (BusServer.store()) {
            m = BusServer.store().addMember(mobile, "pass1234");
        }
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setUserMid(m.mId);
        AppPreferences.getInstance().setUserPhone(mobile);
        AppPreferences.getInstance().setUserAccount(mobile);
        AppPreferences.getInstance().setUserName(mobile);
        return m;
    }

    /** The screen opened CommonActivity on an ad's page (data.json ads) of the stand-in. */
    protected static void openedAd(Activity screen, String page) {
        Intent i = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.bravatro.bus.activity.CommonActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(System.getProperty("api.baseUrl") + "/static/" + page, i.getStringExtra("link"));
    }

    /** The text of the latest toast, "" when none was shown. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? "" : t.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(t.getView()).trim();
    }

    /** The texts on screen, each on its own line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
