/*
 * Follows the first-launch path. StartActivity shows a privacy dialog. Agreeing finishes it and
 * leads through LauncherActivity to MainActivity, whose four tabs each show their own fragment.
 * The agreement is remembered, so a second start skips the dialog. Refusing finishes StartActivity
 * without starting anything else.
 */
package com.pelrara.height.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.pelrara.height.AppTestRunner;
import com.pelrara.height.R;
import com.pelrara.height.fragment.LHomeFragment;
import com.pelrara.height.fragment.Tab2Frament;
import com.pelrara.height.fragment.Tab3Frament;
import com.pelrara.height.loginAndVip.ui.MineFragment;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class StartPathTest {

    /**
     * A dialog that exists but is no longer showing is reported as none, so dismissed dialogs do
     * not satisfy the waits or fail the assertNull checks.
     */
    private static Dialog privacyDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Waits for the started intent, consumes it, checks its target class, and builds the target
     * with that same intent so any extras carry over.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        AppTestRunner.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void agreeingOpensTheLauncherThenTheFourTabs() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppTestRunner.await(() -> privacyDialog() != null);
        privacyDialog().findViewById(R.id.tv_privacy_agree).performClick();
        assertTrue(start.isFinishing());

        LauncherActivity launcher = next(start, LauncherActivity.class);
        MainActivity main = next(launcher, MainActivity.class);
        ViewPager pager = main.findViewById(R.id.pager);
        QMUITabSegment tabs = main.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        Class<?>[] pages = {LHomeFragment.class, Tab2Frament.class, Tab3Frament.class, MineFragment.class};
        for (int i = 0; i < pages.length; i++) {
            int tab = i;
            tabs.selectTab(tab);
            AppTestRunner.await(() -> pager.getCurrentItem() == tab);
            // Relies on the fragment manager listing the pages in tab order, so index i is the
            // fragment for tab i.
            assertEquals(pages[i], main.getSupportFragmentManager().getFragments().get(i).getClass());
        }

        // Agreeing is remembered: the next start shows no dialog and goes straight on.
        ShadowDialog.reset();
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        next(again, LauncherActivity.class);
        assertNull(privacyDialog());
    }

    @Test
    public void refusingClosesTheApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppTestRunner.await(() -> privacyDialog() != null);
        privacyDialog().findViewById(R.id.tv_privacy_disagree).performClick();
        assertTrue(start.isFinishing());
        // Nothing was started: the app closes instead of going on to the launcher.
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
