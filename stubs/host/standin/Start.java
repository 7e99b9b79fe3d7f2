// The start: Android starts the app from its manifest, and here Robolectric is Android. This brings up the
// stand-in servers and the remote config source, lets Robolectric create the application from the manifest, launches
// the manifest's launcher activity, lets the main looper and background work settle, then writes a PNG of the screen
// (target/start.png), prints the screen's visible texts and logcat. An exception in the app fails the run.
// Run: see the README.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Points the remote config stand-in at a source with these values; the start and the tests share it. */
    public static void remoteConfig(String subscriptionId) {
        try {
            File source = File.createTempFile("remote-config", ".properties");
            source.deleteOnExit();
            try (FileWriter writer = new FileWriter(source)) {
                writer.write("subscriptionId=" + subscriptionId + "\n");
            }
            System.setProperty("firebase.remoteconfig.file", source.getPath());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() throws Exception {
        StandInServers.start();
        remoteConfig(IapServer.MONTHLY);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        visibleTexts(root, texts);
        System.out.println("Screen: " + activity.getClass().getName() + " (" + png.getAbsolutePath() + ")");
        for (String text : texts) System.out.println("  " + text);
        System.out.println("Logcat:");
        Throwable failure = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("  " + "VDIWEA".charAt(item.type - 2) + "/" + item.tag + ": " + item.msg);
            if (item.type >= android.util.Log.ERROR && item.throwable != null) failure = item.throwable;
        }
        if (failure != null) throw new AssertionError("The app logged an exception", failure);
    }

    private static void visibleTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) visibleTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
