package hamza.app.steganography;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hamza.app.steganography.activity.MainActivity;

/**
 * Starts the app the way Android does, with Robolectric as the host: the application, then the
 * launcher activity, and prints what the home screen shows. Run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // innerText joins the text of the content view and of every view under it.
        System.out.println(shadowOf((android.view.View) activity.findViewById(R.id.content)).innerText());
    }
}
