/*
 * Follows the two launch paths. On a first run, the loading screen leads to the welcome guide,
 * then to home, where the banner fills with three ads. On a later run, with isFirst already false,
 * the loading screen leads straight home. The loading screen moves on only after about four
 * seconds of main-looper time, so both tests idle the looper for that long instead of waiting on
 * real time. Native graphics mode lets the screenshots draw real pixels.
 */
package com.telvira.etaoxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.telvira.etaoxue.activity.LoadingActivity;
import com.telvira.etaoxue.activity.MainActivity;
import com.telvira.etaoxue.activity.WelcomeActivity;
import com.telvira.etaoxue.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The app as a user starts it, from the launcher: each screen it opens is followed, named and
 * saved as a PNG under target/screens/.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void firstRunShowsTheGuideThenHomeWithItsBanner() throws Exception {
        TestSupport.waitForGuestToken();
        // Prints the guest token the app fetched on start, for reading in the test output.
        System.out.println("guest token fetched at launch: "
                + new Preferences(RuntimeEnvironment.getApplication()).getToken());
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        TestSupport.screenshot(loading, "1-LoadingActivity");
        // Four seconds of looper time runs the loading screen's delayed hand-off, after which it
        // is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(loading.isFinishing());

        WelcomeActivity welcome = TestSupport.next(loading, WelcomeActivity.class);
        TestSupport.screenshot(welcome, "2-WelcomeActivity");
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager);
        // Page index 3 is shown without animation. The pager's last child is then clicked as the
        // guide's final page, which closes the guide.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertTrue(welcome.isFinishing());
        // Leaving the guide clears isFirst, which sends later launches straight home.
        assertEquals(false, new Preferences(welcome).getBoolean("isFirst"));

        final MainActivity main = TestSupport.next(welcome, MainActivity.class);
        final LinearLayout banner = (LinearLayout) main.findViewById(R.id.advertise_layout);
        // The banner is added only once the home screen's request returns, so the test waits for
        // its first child.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getChildCount() > 0;
            }
        });
        ViewPager ads = (ViewPager) banner.getChildAt(0).findViewById(R.id.viewpager);
        assertEquals(3, ads.getAdapter().getCount());
        TestSupport.screenshot(main, "3-MainActivity");
    }

    @Test
    public void laterRunsGoStraightHome() throws Exception {
        // Only the server is needed. This test checks where the launch goes, not what home loads.
        TestSupport.server();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Saved after the loading screen is created but before the looper is idled. The flag is
        // read when the delay ends, so this run goes home and skips the guide.
        new Preferences(loading).save("isFirst", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        TestSupport.next(loading, MainActivity.class);
    }
}
