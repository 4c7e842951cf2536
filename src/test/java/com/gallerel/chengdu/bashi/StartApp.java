package com.gallerel.chengdu.bashi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's start, the host's part only: starts the launcher activity against the stand-in server, opens each screen the
 * app starts, runs the services it starts, closes with Back what MainActivity opens by itself, then taps each tab; a PNG
 * of every screen goes to the folder -Dstart.shots names (default target/start-screens).
 * Run: mvn -B test -Dtest=StartApp -Dstart.shots=target/start-screens
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final String MAIN = "com.gallerel.chengdu.bashi.activity.MainActivity";
    private static final int[] TABS = {R.id.main_bottom_btnLayout1, R.id.main_bottom_btnLayout2,
            R.id.main_bottom_btnLayout3, R.id.main_bottom_btnLayout4};

    private final Application app = RuntimeEnvironment.getApplication();
    private final File folder = new File(System.getProperty("start.shots", "target/start-screens"));
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int shots;

    @Test
    public void start() throws Exception {
        // the device: a position the server's data knows (人民南路一段, near 天府广场), storage
        System.setProperty("baidu.location.lat", "30.657420");
        System.setProperty("baidu.location.lng", "104.065840");
        System.setProperty("baidu.location.address", "四川省成都市青羊区人民南路一段86号");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder.mkdirs();

        Deque<Activity> screens = new ArrayDeque<>();
        screens.push(open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        while (true) {
            settle();
            shot(screens.peek(), "");
            // read before taking the next screen: a countdown may start one and then finish in between
            boolean finishing = screens.peek().isFinishing();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                screens.push(open(next));
            } else if (!screens.peek().getClass().getName().equals(MAIN)) {
                if (finishing) {
                    throw new AssertionError(screens.peek().getClass().getSimpleName() + " finished and opened no screen");
                }
                // a screen that keeps Back (the advert counting down) stays until it goes on by itself
                back(screens.peek());
                if (screens.peek().isFinishing()) {
                    screens.pop();
                }
            } else {
                break;
            }
        }
        Activity main = screens.peek();
        for (int i = 0; i < TABS.length; i++) {
            main.findViewById(TABS[i]).performClick();
            settle();
            shot(main, "-tab" + (i + 1));
        }
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void back(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Three seconds of the app's time and ours: replies, pictures, timers; the services the app starts or stops. */
    @SuppressWarnings("unchecked")
    private void settle() throws Exception {
        for (int i = 0; i < 150; i++) {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                String name = app.getPackageManager().resolveService(started, 0).serviceInfo.name;
                ServiceController<? extends Service> service = services.get(name);
                if (service == null) {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), started).create();
                    services.put(name, service);
                }
                service.startCommand(0, i);
            }
            Intent stopped;
            while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> service = services.remove(
                        app.getPackageManager().resolveService(stopped, 0).serviceInfo.name);
                if (service != null) {
                    service.destroy();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private void shot(Activity screen, String suffix) throws Exception {
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String name = String.format("%02d-%s%s.png", ++shots, screen.getClass().getSimpleName(), suffix);
        try (OutputStream out = new FileOutputStream(new File(folder, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: " + new File(folder, name));
    }
}
