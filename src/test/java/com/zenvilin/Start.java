/*
 * Looks up the launcher activity through the package manager's launch intent, loads that class by
 * name and builds it with setup. It then draws the window's decor view into an ARGB_8888 bitmap of
 * the view's size and writes it as PNG. NATIVE graphics mode makes Robolectric render real pixels.
 */
package com.zenvilin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app inside Robolectric the way Android does, from the manifest's launcher entry, and
 * saves its screen as target/main.png. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Class<? extends Activity> activity =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    View screen = Robolectric.buildActivity(activity, launch).setup().get().getWindow().getDecorView();
    Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(picture));
    // The path is relative to the working directory; PNG is lossless, so the quality of 100 is
    // ignored.
    try (FileOutputStream out = new FileOutputStream("target/main.png")) {
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
