/*
 * Starts the app's launcher screen once and reports on it, without asserting anything. It asks the
 * package manager which activity handles the main launcher intent in this package, loads that
 * class by name and starts it with the same intent. It then prints the title, the toolbar, the
 * drawer items and the bottom-bar buttons. Native graphics mode makes the final draw of the window
 * produce real pixels for the saved image.
 */
package com.renrera.cmcc.purebrowse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import comas.bright.cmcc.purebrowse.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -Pstart test): does the host's part under Robolectric. It resolves the
 * launcher activity from the manifest, launches it, prints what the screen shows and saves a PNG
 * of the window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Limiting the query to this package keeps out activities from other packages; if nothing
        // matches, get(0) throws and the run stops.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        String name = found.get(0).activityInfo.name;
        System.out.println("Launcher activity: " + name);
        launcher.setClassName(RuntimeEnvironment.getApplication(), name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        // Idling the main looper lets work posted during startup run before the screen is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        System.out.println("Window title: " + activity.getTitle());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar shown: " + (toolbar.getVisibility() == View.VISIBLE)
                + ", title: " + ((TextView) activity.findViewById(R.id.tv_title_browse)).getText());
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.size(); i++)
            items.append(i == 0 ? "" : ", ").append(menu.getItem(i).getTitle());
        System.out.println("Drawer menu: " + items);
        // The bottom bar's second child is the row of buttons; each button reports its content
        // description and whether it is enabled.
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottom_bar_browse)).getChildAt(1);
        for (int i = 0; i < row.getChildCount(); i++) {
            View button = row.getChildAt(i);
            System.out.println("Bottom bar button: " + button.getContentDescription()
                    + (button.isEnabled() ? " (enabled)" : " (disabled)"));
        }

        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a width or height of zero would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist, or the stream cannot be opened.
        File png = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
