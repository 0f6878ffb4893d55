package com.pelrara.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelrara.height.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host for the README's start command (not a test): Robolectric plays the device.
 * It starts the launcher Activity of the manifest beside the backend stand-in, agrees to the
 * privacy dialog as a user would, follows the app to MainActivity, visits its tabs and writes a
 * PNG of each screen to target/screens/.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppHost {
    private final File screens = new File("target/screens");
    private int shot;

    @Test
    public void run() throws Exception {
        screens.mkdirs();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = start(intent);
        while (activity != null) {
            Activity current = activity;
            AppTestRunner.await(() -> dialog() != null || shadowOf(current).peekNextStartedActivity() != null
                    || current.isFinishing());
            Dialog dialog = dialog();
            if (dialog != null) {
                save(current.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
                click(dialog.getWindow().getDecorView(), "同意");
                continue;
            }
            save(current.getClass().getSimpleName(), current.getWindow().getDecorView());
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = start(next);
            if (activity.getClass().getSimpleName().equals("MainActivity")) {
                ViewPager pager = activity.findViewById(activity.getResources().getIdentifier("pager", "id", activity.getPackageName()));
                for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
                    pager.setCurrentItem(tab, false);
                    AppTestRunner.await(() -> true);
                    save("MainActivity-tab" + tab, activity.getWindow().getDecorView());
                }
                break;
            }
        }
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void save(String name, View view) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + name + " -> " + file);
    }
}
