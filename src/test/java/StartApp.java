/*
 * Robolectric drives a chain of activities. run resolves the launch intent, builds each activity,
 * reports it, then follows the intent that activity started; when a screen starts none by itself,
 * act gives that screen its input and checks again. report gathers visible texts through
 * collectTexts and draws the decor view into a PNG, while scan hands the QR image's pixels to
 * ZXing. Every wait goes through idle, which advances the main looper's clock instead of sleeping.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverex.smart.android.user.QrLoginServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a launcher would and walks its start chain, printing each screen and saving it
 * as target/start-N-Name.png. At the privacy page it presses Agree; at QR login it reads the code
 * off the screen and confirms it as the phone app would.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The walk ends after eight screens, or when neither the screen itself nor act produced a
        // next intent, so a cycle between activities cannot loop forever.
        for (int step = 1; intent != null && step <= 8; step++) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> type;
            // A launch target that is not on the classpath ends the walk with a message instead of
            // failing the test.
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("[" + step + "] " + name + ": not in the build yet");
                return;
            }
            // setup runs create, start and resume and lays out the window, so the decor view has a
            // size when report draws it; the 100 ms idle lets posted work run first.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle(100);
            report(step, activity);
            // This is checked before act, so screens that move on by themselves are followed
            // without any input.
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = act(activity);
            }
        }
    }

    private static Intent act(Activity activity) throws Exception {
        String screen = activity.getClass().getSimpleName();
        // Each branch matches the simple class name; any other screen gets no input, and only its
        // pending next intent is returned.
        if (screen.equals("TvSplashActivity")) {
            idle(1500);
        } else if (screen.equals("TvStartupActivity")) {
            System.out.println("    -> Agree");
            activity.findViewById(com.calverex.sample.R.id.btn_agree).performClick();
        } else if (screen.equals("TvQrLoginActivity")) {
            String content = scan(activity.findViewById(com.calverex.sample.R.id.iv_qr_code));
            // Takes everything after the first "token="; a decoded text ending in "token=ab12"
            // gives "ab12". Without the marker, indexOf returns -1 and the substring starts at
            // index 5.
            String token = content.substring(content.indexOf("token=") + 6);
            System.out.println("    -> phone scans and confirms token " + token + ": "
                    + QrLoginServer.confirm(token, "tv-user"));
            // 2.5 s of looper time lets timed work on the QR screen run before the next intent is
            // read.
            idle(2500);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String scan(ImageView view) throws Exception {
        Drawable drawable = view.getDrawable();
        // The cast needs the QR view to hold a BitmapDrawable; any other drawable throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride equals the width, so rows are packed back to back, which is the layout
        // RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // decode throws NotFoundException when no code is found, and that fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static void report(int step, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[" + step + "] " + activity.getClass().getName() + ": " + texts);
        // createBitmap throws on a zero width or height, so this relies on the layout done by
        // setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        String file = "target/start-" + step + "-" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    saved " + file);
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty text is kept, in depth-first order of the view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void idle(long ms) {
        // idleFor moves the paused looper's clock forward and runs each task due within that span,
        // so no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
