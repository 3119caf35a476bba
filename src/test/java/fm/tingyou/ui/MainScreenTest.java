/*
 * Robolectric tests of the boot screen and the main screen it opens. Each test builds BootActivity
 * after TestHost.setUp. The main screen is built from the intent the boot screen started once 4 s
 * of simulated time have passed. The tests check its tabs, its fragments, the search dialog and
 * the login menu.
 */
package fm.tingyou.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import fm.tingyou.R;
import fm.tingyou.TestHost;
import fm.tingyou.ui.controlbar.ControlFragment;
import fm.tingyou.ui.login.LoginActivity;
import fm.tingyou.ui.spot.SpotListFragment;
import fm.tingyou.ui.widget.PictureFragment;
import fm.tingyou.ui.widget.SearchDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private BootActivity boot;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        boot = Robolectric.buildActivity(BootActivity.class).setup().get();
    }

    /**
     * Boot screen shows the app name, ignores Back, opens the main screen after 4 s and finishes.
     */
    @Test
    public void bootOpensMainAfterFourSeconds() {
        // The app name is read from the first child of the boot screen's content view.
        assertEquals("听游", ((TextView) ((ViewGroup) shadowOf(boot).getContentView()).getChildAt(0)).getText());
        // Back is pressed at the start, so the checks after 3999 ms also prove that Back closed
        // nothing.
        boot.onBackPressed();
        TestHost.advance(3999);
        assertFalse(boot.isFinishing());
        assertNull(shadowOf(boot).getNextStartedActivity());
        // One more millisecond reaches the 4000 ms delay, and only then is the main screen
        // started.
        TestHost.advance(1);
        assertTrue(boot.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(boot).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Main screen: tabs of spot lists, 2 banner pages, playback bar, search dialog, login menu.
     */
    @Test
    public void mainScreen() {
        // Lets the boot delay pass so that getNextStartedActivity holds the main screen's intent.
        TestHost.advance(4000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(boot).getNextStartedActivity()).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        String titles = "";
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each title is followed by a space, so the expected string ends in one.
            titles += tabs.getTabAt(i).getText() + " ";
        }
        assertEquals("最新 发现 攻略 ", titles);
        int pictures = 0, lists = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            pictures += f instanceof PictureFragment ? 1 : 0;
            lists += f instanceof SpotListFragment ? 1 : 0;
        }
        // The two PictureFragments are the banner pages.
        assertEquals(2, pictures);
        assertTrue(lists > 0);
        // The playback bar is the fragment placed in frame_control.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_control) instanceof ControlFragment);
        main.findViewById(R.id.tv_main_search).performClick();
        // The search dialog uses the platform FragmentManager, whose commit is asynchronous, so
        // pending transactions are run before the lookup.
        main.getFragmentManager().executePendingTransactions();
        assertTrue(main.getFragmentManager().findFragmentByTag("search dialog") instanceof SearchDialogFragment);
        shadowOf(main).clickMenuItem(R.id.action_login);
        // The login menu item starts LoginActivity.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
