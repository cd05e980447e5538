package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xr.commonlib.http.HttpConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stub.backend.BackendServer;

/**
 * The start (the host's part only): Robolectric stands in for the Android device. It starts the backend
 * replacement from stubs/server on 127.0.0.1 (or uses -Dxr.backend=URL), points the app at it, asks the
 * PackageManager for the package's launch intent, launches that activity, brings up each activity that the
 * shown one starts, runs the main looper, then prints the texts on the top screen and writes a screenshot.
 * Run by the README's start command: mvn -q -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = null;
        String backend = System.getProperty("xr.backend");
        if (backend == null || backend.isEmpty()) {
            server = BackendServer.start(Integer.getInteger("xr.port", 0));
            backend = server.url();
        }
        HttpConfig.BASE_URL = backend;
        System.out.println("backend: " + backend);
        try {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            // the user allows what the app asks for
            String[] asked = RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            Activity top = launch(launch);
            for (int i = 0; i < 20; i++) {
                Intent next = shadowOf(top).getNextStartedActivity();
                if (next == null || next.getComponent() == null) {
                    break;
                }
                top = launch(next);
            }
            System.out.println("screen: " + top.getClass().getName());
            printTexts(top.getWindow().getDecorView(), "  ");
            View root = top.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File shot = new File(System.getProperty("xr.screenshot", "target/start/screen.png")).getAbsoluteFile();
            shot.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + shot);
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        System.out.println("started: " + cls.getName());
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(100);
        }
        return activity;
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if (text.length() == 0 && view instanceof EditText && tv.getHint() != null) {
                text = "[" + tv.getHint() + "]";
            }
            if (text.length() > 0) {
                System.out.println(indent + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
