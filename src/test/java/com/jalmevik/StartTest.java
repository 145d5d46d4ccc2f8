/*
 * Checks which screens the app passes through on start: the first test compares the screens
 * recorded by two launches in a row, so the second launch sees whatever state the first left
 * behind. The second test opens the welcome screen directly and checks which activity it starts
 * next.
 */
package com.jalmevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.bravatro.bus.activity.GuideActivity;
import com.rm.bus100.activity.MainActivity;
import com.rm.bus100.activity.Splash2Activity;
import com.rm.bus100.activity.WelComActivity;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void firstRunShowsTheGuideThenTheSearchForm_secondRunGoesStraightToMain() throws Exception {
        Activity main = startApp();
        assertEquals(Arrays.asList(Splash2Activity.class, GuideActivity.class, MainActivity.class), screens);
        assertTrue(main.findViewById(R.id.btn_query).isShown());
        // The home screen shows the notice that the stand-in server sent.
        assertTrue(texts(main).contains("节假日加开班次通知"));

        // A second start in the same test: the guide is not shown again, so the list no longer
        // contains GuideActivity.
        startApp();
        assertEquals(Arrays.asList(Splash2Activity.class, MainActivity.class), screens);
    }

    @Test
    public void theOlderSplashsWelcomeScreenLeadsToMainOnAFirstRun() throws Exception {
        Activity welcome = launch(new Intent(RuntimeEnvironment.getApplication(), WelComActivity.class));
        assertEquals(MainActivity.class, next(welcome).getClass());
    }
}
