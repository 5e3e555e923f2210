/*
 * Checks the home screen under Robolectric: its two buttons start the encode and decode
 * activities, the menu button opens a drawer that back closes, and each drawer item starts an
 * intent or shows a dialog. Each test gets a freshly set-up MainActivity from start(). Tests that
 * cover a fallback turn on checkActivities so that starting an unresolvable intent fails. They
 * then register a ResolveInfo from handler() for the fallback intent only, which makes the
 * app-specific intent fail and the fallback get started.
 */
package hamza.app.steganography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import hamza.app.steganography.activity.DecodeActivity2;
import hamza.app.steganography.activity.EncodeActivity2;
import hamza.app.steganography.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeScreenStartsBothFlows() {
        // Starting the activity must force light mode as the app-wide default.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        Button encode = activity.findViewById(R.id.encode_button);
        Button decode = activity.findViewById(R.id.decode_button);
        assertEquals("Encode Decode", encode.getText() + " " + decode.getText());
        encode.performClick();
        assertEquals(EncodeActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        decode.performClick();
        assertEquals(DecodeActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuButtonOpensDrawerAndBackClosesItBeforeLeaving() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.menuBtn).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // While the drawer is open, the content view is shrunk to 70% and shifted right.
        assertEquals(0.7f, activity.findViewById(R.id.content).getScaleX(), 0.01f);
        assertTrue(activity.findViewById(R.id.content).getTranslationX() > 0);

        // The first back press only closes the open drawer; the second one finishes the activity.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void followOpensInstagramOrElseABrowser() {
        select(R.id.follow);
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", app.getPackage());
        assertEquals(Intent.ACTION_VIEW, app.getAction());

        // From here on, starting an intent that no activity resolves fails, so the app-specific
        // intent can no longer be started and the plain intent is expected instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent browser = new Intent(Intent.ACTION_VIEW, app.getData());
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browser, handler("org.browser"));
        select(R.id.follow);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The fallback names no package, so any handler may take it, but it carries the same
        // profile uri.
        assertNull(started.getPackage());
        assertEquals(app.getData(), started.getData());
    }

    @Test
    public void feedbackMailGoesToGmailOrTellsItIsMissing() {
        select(R.id.email);
        // No activity resolves the mail intent at first, so the screen shows a toast and starts
        // nothing.
        assertEquals("Gmail App is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The registered intent has to match the app's intent in action, type and package before
        // the package manager reports the mail app as installed.
        Intent gmail = new Intent(Intent.ACTION_SEND).setType("message/rfc822").setPackage("com.google.android.gm");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(gmail, handler("com.google.android.gm"));
        select(R.id.email);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.gm", mail.getPackage());
        assertEquals("feedback@contact.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void shareAppSendsTheDownloadLine() {
        select(R.id.share_app);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download this NoClue App"));
    }

    @Test
    public void rateAppOpensTheMarket() {
        select(R.id.rate_app);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.steganography"), rate.getData());

        shadowOf(activity.getApplication()).checkActivities(true);
        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=com.example.steganography");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), handler("org.browser"));
        select(R.id.rate_app);
        // With checkActivities on and only the web page resolvable, the market uri fails and the
        // store page is opened instead.
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void noteShowsTheSharingAdvice() {
        AlertDialog dialog = dialogOf(R.id.note);
        assertEquals("Important!", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(message(dialog).startsWith("Sharing Images directly"));
    }

    @Test
    public void creditsShowTheIconsCredit() {
        AlertDialog dialog = dialogOf(R.id.credits);
        assertEquals("Few icons in this app are used from flaticon.com", message(dialog));
    }

    private void select(int item) {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // Runs the navigation item's listener as a tap on that drawer item would.
        navigation.getMenu().performIdentifierAction(item, 0);
    }

    /** Opens the drawer item's dialog, checks its Close button and closes it with that button. */
    private AlertDialog dialogOf(int item) {
        select(item);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button close = dialog.getButton(Dialog.BUTTON_POSITIVE);
        assertEquals("Close", close.getText().toString());
        close.performClick();
        // Dismissing the dialog is posted, so the looper runs before the dialog is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static ResolveInfo handler(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        // The activity name, built from the package name, completes a component that the package
        // manager can return for the intent.
        info.activityInfo.name = packageName + ".Main";
        return info;
    }

    /** Robolectric draws no frames, so the drawer's slide is run to its end by hand. */
    private static void settle(DrawerLayout drawer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
