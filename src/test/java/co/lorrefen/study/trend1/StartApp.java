/*
 * Renders the launcher LoginActivity under Robolectric's native graphics on a 360x640dp xhdpi
 * screen, against a freshly seeded stub server. It waits for the window's first layout, then draws
 * the decor view into a bitmap and writes it as a PNG.
 */
package co.lorrefen.study.trend1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: runs the launcher activity against the stub server and saves its
 * first screen as target/screens/login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // fresh() must run before the activity is built: on first start it launches the server and
        // sets the api.host property to its URL, and later calls only reseed it.
        System.out.println("API server: " + TestServer.fresh().url());
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        // Waiting pumps the main looper; until the first layout pass the decor view is 0 wide, and
        // createBitmap throws on a zero width or height.
        TestServer.waitFor(() -> root.getWidth() > 0);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/login.png");
        // mkdirs creates target/screens when it is missing; the quality 100 passed below is
        // ignored for PNG, which is lossless.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen saved: " + file.getAbsolutePath());
    }
}
