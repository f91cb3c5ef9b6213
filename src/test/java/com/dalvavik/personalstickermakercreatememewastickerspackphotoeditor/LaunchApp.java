/*
 * Builds the launcher activity through its full lifecycle, then draws its whole window into a
 * bitmap and writes that bitmap as a PNG. NATIVE graphics mode makes Robolectric draw real pixels,
 * so the file shows the screen and not a blank image.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command, not part of the test run: starts the launcher through the real
 * Application in Robolectric and saves what its screen shows to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Activity activity = Robolectric.buildActivity(RomaticStickerListActivity.class).setup().get();
        // The root of the decor view covers the whole window, not only the content view, so bars
        // and backgrounds are in the shot too.
        View screen = activity.getWindow().getDecorView().getRootView();
        // The size is the one laid out during setup(); a zero width or height would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The target folder must already exist, or FileOutputStream throws.
        try (OutputStream out = new FileOutputStream("target/launcher.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
