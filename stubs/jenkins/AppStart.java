// The app's start under Robolectric, its host here (no device or emulator): it opens the
// manifest's launcher activity, logs in to the Jenkins at -Djenkins.url, saves a PNG of the screen
// that it reaches and prints the rows shown there.
package jenkins;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.fenbenor.jenkins.AppTestBase;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        String[] credentials = System.getProperty("jenkins.credentials", ":").split(":", 2);
        Activity manager = login(System.getProperty("jenkins.url"), credentials[0], credentials[1]);
        waitUntil(() -> list(manager) != null && list(manager).getCount() > 0);

        View screen = manager.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        ListView rows = list(manager);
        for (int i = 0; i < rows.getCount(); i++) {
            System.out.println(rows.getAdapter().isEnabled(i) ? "  " + rows.getItemAtPosition(i) : rows.getItemAtPosition(i));
        }
    }
}
