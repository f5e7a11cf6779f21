/*
 * The start command (README): runs the launcher activity under Robolectric with the stand-in servers
 * up, lets the app run to the screen it reaches, and leaves a screenshot and that screen's visible
 * text in target/. Run with: mvn test -Dtest=AppStart
 */
package stub.start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        final AppRunner app = new AppRunner();
        app.launch();
        final long seconds = Long.getLong("start.seconds", 5);
        final long end = System.currentTimeMillis() + seconds * 1000;
        // Time passes as on a device, so frames are drawn and deferred image loads (the welcome slider's) run.
        app.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return System.currentTimeMillis() > end;
        }, seconds + 60);
        Activity screen = app.top();
        AppRunner.shot(screen, "target/start-screen.png");
        try (FileWriter out = new FileWriter("target/start-screen.txt")) {
            out.write(screen.getClass().getName() + "\n" + AppRunner.visibleText(screen.getWindow().getDecorView()));
        }
    }
}
