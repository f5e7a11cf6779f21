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

import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        final AppRunner app = new AppRunner();
        app.launch();
        final long seconds = Long.getLong("start.seconds", 5);
        final long end = System.currentTimeMillis() + seconds * 1000;
        app.await(() -> System.currentTimeMillis() > end, seconds + 60);
        Activity screen = app.top();
        AppRunner.shot(screen, "target/start-screen.png");
        try (FileWriter out = new FileWriter("target/start-screen.txt")) {
            out.write(screen.getClass().getName() + "\n" + AppRunner.visibleText(screen.getWindow().getDecorView()));
        }
    }
}
