/*
 * Boots MainActivity through Robolectric's full lifecycle and waits for the like count to arrive.
 * It then prints the clock, the date, the like count and the shown background, and saves a
 * rendered screenshot. Media info is registered before launch so any raw sound the app opens has a
 * known duration. Native graphics mode makes the drawn bitmap hold real pixels.
 */
package com.talnenia.catclockvote;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: opens the app as a phone's launcher would, through MainActivity, prints what the
 * main screen shows and writes a screenshot to target/launch.png. It does the host's part only:
 * the device's media codecs (each sound registered with ShadowMediaPlayer). pom.xml points the
 * like.server.url setting at 127.0.0.1:8080.
 * Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        // Every field of R.raw is a sound resource. Each one gets a duration of 1000 ms and no
        // preparation delay, keyed by its resource URI, so ShadowMediaPlayer can open it.
        for (Field sound : R.raw.class.getFields()) {
            Uri uri = Uri.parse("android.resource://com.talnenia.catclockvote/raw/" + sound.getName());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView likeCount = (TextView) activity.findViewById(R.id.like_count_textView);
        // Runs at most 200 rounds of 50 ms, about 10 seconds. Each round idles the main looper so
        // results posted back from the like request are delivered. The loop stops as soon as the
        // count text is non-empty.
        for (int i = 0; i < 200 && likeCount.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        ViewGroup clock = (ViewGroup) activity.findViewById(R.id.flipCLock);
        String digits = "";
        for (int i = 0; i < clock.getChildCount(); i++) {
            // A colon follows the second child, so the digits 0, 9, 4, 1 print as 09:41.
            digits += ((TextView) clock.getChildAt(i)).getText() + (i == 1 ? ":" : "");
        }
        // The picture on screen is taken as the one before currentBgIndex. Adding the length keeps
        // the result non-negative: index 0 with 10 pictures gives (0 - 1 + 10) % 10 = 9.
        int shown = (MainActivity.currentBgIndex - 1 + activity.bgArray.length) % activity.bgArray.length;
        System.out.println("Clock:      " + digits);
        System.out.println("Date:       " + ((TextView) activity.findViewById(R.id.textDate)).getText());
        System.out.println("Like count: " + likeCount.getText());
        System.out.println("Background: " + activity.bgArray[shown]);

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which comes from the configured screen
        // qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect. try-with-resources closes
            // the file even if writing throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
