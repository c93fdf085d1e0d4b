/*
 * Launches Home and moves its ViewPager through three tabs without animation. On each tab it waits
 * three seconds of wall time, then draws the window's decor view into a bitmap and saves it as a
 * PNG. Native graphics mode and the 360×640 dp qualifier make each picture real pixels of a
 * fixed-size screen.
 */
package com.dalnoria.earndailyapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dalnoria.earndailyapp.Activity.Home;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): launches Home against the replacement server, lets the first
 * pages load and writes a PNG of each of its three tabs to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart extends ServerTestBase {
    @Test
    public void start() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewpager);
        File screens = new File("target/screens");
        screens.mkdirs();
        // The index matches the pager position, so the file names follow the tab order.
        String[] names = {"home", "popular", "wallet"};
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab, false);
            long until = System.currentTimeMillis() + 3000;
            // The condition only turns true after 3000 ms of real time, so waitFor keeps going at
            // least that long on every tab.
            waitFor("the tab to load", () -> System.currentTimeMillis() > until);
            View decor = home.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, so it covers the whole window.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(screens, names[tab] + ".png"))) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
