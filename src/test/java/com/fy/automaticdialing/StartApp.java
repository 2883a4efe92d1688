/*
 * Launches the app as its launcher entry would, then follows each activity the current one starts
 * and prints each screen's name. Once 20 seconds have passed and no new screen is pending, it
 * stops. The last screen is laid out at 1080x1920, drawn into a bitmap and saved as a PNG under
 * target.
 */
package com.fy.automaticdialing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -B -Pstart test): launches the app from its manifest's launcher entry, with the backend
 * stand-in running, follows each screen it starts, prints them and saves a picture of the last one.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        long end = System.currentTimeMillis() + 20000;
        Activity activity = null;
        // The loop runs for at least 20 seconds; after that it continues only while a newly
        // started screen is pending, so a chain of screen starts is followed to its end.
        while (intent != null || System.currentTimeMillis() < end) {
            if (intent != null) {
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                System.out.println("screen: " + activity.getClass().getSimpleName());
            }
            // Advancing the main looper by 100 ms of clock runs delayed posts, and the short real
            // sleep gives background work time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            // Only starts requested by the current screen are picked up; the next pass builds that
            // screen.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View view = activity.getWindow().getDecorView();
        // The window is not drawn on its own in the test, so the view tree is measured, laid out
        // and drawn by hand at the bitmap's exact size.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        String file = "target/" + activity.getClass().getSimpleName() + ".png";
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("picture of the last screen: " + file);
    }
}
