/*
 * Drives the encode and decode screens end to end under Robolectric, using a plain 64x48 picture
 * compressed to PNG and served through a registered content uri. Each test taps the image, answers
 * the chooser with that uri, continues to the message tab, types the message and key, clicks a
 * button and checks the latest toast. The MediaStore shadow makes getBitmap decode the bytes the
 * resolver serves, so hidden bits reach the activity. Background tasks run in line on the calling
 * thread, and settle idles the main looper so that posted results and page changes land before any
 * assertion.
 */
package hamza.app.steganography;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;

import hamza.app.steganography.activity.DecodeActivity2;
import hamza.app.steganography.activity.EncodeActivity2;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EncodeDecodeTest.PickedImages.class)
public class EncodeDecodeTest {

    /** Robolectric's own getBitmap gives a blank picture; this one decodes what the uri serves. */
    @Implements(MediaStore.Images.Media.class)
    public static class PickedImages {
        /**
         * Replaces MediaStore.Images.Media.getBitmap for every test in this class, so a picked PNG
         * keeps its real pixels, including the low bits that carry a message.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Before
    public void runTasksInLine() {
        // AsyncTask work now runs at once on the calling thread, so an encode or decode has
        // finished when the click returns; only the results posted to the main looper still wait
        // for settle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void hiddenMessageSavedAndPickedAgainIsRevealedWithItsKeyOnly() throws IOException {
        EncodeActivity2 encode = Robolectric.buildActivity(EncodeActivity2.class).setup().get();
        pick(encode, png(cover()));
        continueToMessageTab(encode);
        type(encode, "meet at noon", "s3cret");
        click(encode, R.id.encode_button);
        assertEquals("Encoded successfully", ShadowToast.getTextOfLatestToast());

        save(encode);
        assertEquals("Saved to NoClue", ShadowToast.getTextOfLatestToast());
        assertAdSkipped();
        // The test reads the saved picture back through the media uri with id 1 and hands those
        // bytes to the decode screen, so the whole save-and-pick round trip is covered.
        Uri saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        byte[] picture = encode.getContentResolver().openInputStream(saved).readAllBytes();
        // A PNG file starts with these four bytes. A lossless format is needed because the message
        // lives in the lowest bit of each colour, which lossy compression would not keep.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(picture, 4));

        DecodeActivity2 decode = Robolectric.buildActivity(DecodeActivity2.class).setup().get();
        pick(decode, picture);
        continueToMessageTab(decode);
        // A wrong key fails the AES-GCM tag check while the marker and length still read
        // correctly, so the job counts as decoded but reports a wrong key.
        type(decode, "", "wrong");
        click(decode, R.id.decode_button);
        assertEquals("Wrong Secret key or No Message Found!", ShadowToast.getTextOfLatestToast());
        type(decode, "", "s3cret");
        click(decode, R.id.decode_button);
        assertEquals("Decoded Successfully", ShadowToast.getTextOfLatestToast());
        // Decoding writes the recovered text into the message field, which was left empty when the
        // key was typed.
        assertEquals("meet at noon", ((EditText) decode.findViewById(R.id.message)).getText().toString());
        assertAdSkipped();
    }

    @Test
    public void pictureWithNothingHiddenHasNoMessage() {
        DecodeActivity2 decode = Robolectric.buildActivity(DecodeActivity2.class).setup().get();
        pick(decode, png(cover()));
        continueToMessageTab(decode);
        type(decode, "", "s3cret");
        click(decode, R.id.decode_button);
        // The cover is one uniform colour, so its low bits repeat the same three-bit pattern and
        // can't spell the marker; decode returns without setting decoded.
        assertEquals("No Message found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void encodeImageTabPicksAPictureBeforeContinuing() {
        EncodeActivity2 encode = Robolectric.buildActivity(EncodeActivity2.class).setup().get();
        checkPickBeforeContinuing(encode);
    }

    @Test
    public void decodeImageTabPicksAPictureBeforeContinuing() {
        DecodeActivity2 decode = Robolectric.buildActivity(DecodeActivity2.class).setup().get();
        checkPickBeforeContinuing(decode);
    }

    @Test
    public void encodeAndSaveNeedAnImageAndAnEncodeFirst() {
        EncodeActivity2 encode = Robolectric.buildActivity(EncodeActivity2.class).setup().get();
        encode.openMessageTab();
        settle();
        click(encode, R.id.encode_button);
        assertEquals("Select image first", ShadowToast.getTextOfLatestToast());
        // Encoding without a picture also sends the pager back to the image tab.
        assertEquals(0, encode.viewPager.getCurrentItem());
        encode.openMessageTab();
        settle();
        click(encode, R.id.save_image_button);
        assertEquals("Encode first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveTakesOnlyAFinishedEncodeAndTellsWhenWritingFails() {
        EncodeActivity2 encode = Robolectric.buildActivity(EncodeActivity2.class).setup().get();
        pick(encode, png(cover()));
        continueToMessageTab(encode);
        type(encode, "meet at noon", "s3cret");
        click(encode, R.id.encode_button);
        // Capacity check, worked through: 64*48 = 3072 pixels at 3 bits each gives 1152 bytes. The
        // 2000-byte message needs 8 header + 12 IV + 2000 + 16 tag = 2036 bytes, so the encode
        // fails and save must refuse, even though the encode before it succeeded.
        type(encode, "x".repeat(2000), "s3cret");
        click(encode, R.id.encode_button);
        click(encode, R.id.save_image_button);
        assertEquals("Encode first", ShadowToast.getTextOfLatestToast());

        type(encode, "meet at noon", "s3cret");
        click(encode, R.id.encode_button);
        Uri output = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        // Every write to the output uri throws, so saving the encoded picture fails and the
        // activity has to report it.
        shadowOf(encode.getContentResolver()).registerOutputStream(output, new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("No space left on device");
            }
        });
        save(encode);
        assertEquals("Saving failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void decodeNeedsAnImage() {
        DecodeActivity2 decode = Robolectric.buildActivity(DecodeActivity2.class).setup().get();
        decode.openMessageTab();
        settle();
        click(decode, R.id.decode_button);
        assertEquals("Select image first", ShadowToast.getTextOfLatestToast());
        // The page change from the empty decode is posted, so the looper is idled once more before
        // the page is checked.
        settle();
        assertEquals(0, decode.viewPager.getCurrentItem());
    }

    @Test
    public void messageTabAsksForStorage() {
        EncodeActivity2 encode = Robolectric.buildActivity(EncodeActivity2.class).setup().get();
        encode.openMessageTab();
        settle();
        // Both storage permissions are expected, in this order, as soon as the message tab opens.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(encode).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void tabsHaveIconsAndSwitchPages() {
        DecodeActivity2 decode = Robolectric.buildActivity(DecodeActivity2.class).setup().get();
        TabLayout tabs = decode.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertNotNull(tabs.getTabAt(0).getIcon());
        assertNotNull(tabs.getTabAt(1).getIcon());
        tabs.getTabAt(1).select();
        settle();
        assertEquals(1, decode.viewPager.getCurrentItem());
        decode.openImageTab();
        settle();
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    /** Continue toasts until a picture is picked; then the picture shows and continue opens the message tab. */
    private static void checkPickBeforeContinuing(FragmentActivity activity) {
        View continueButton = activity.findViewById(R.id.continue_button);
        // The continue button starts out invisible. performClick still runs its listener, which is
        // what lets the toast be checked.
        assertEquals(View.INVISIBLE, continueButton.getVisibility());
        continueButton.performClick();
        assertEquals("Image not Selected", ShadowToast.getTextOfLatestToast());

        pick(activity, png(cover()));
        assertEquals(View.VISIBLE, continueButton.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.continue_text).getVisibility());
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageview)).getDrawable()).getBitmap();
        // Matching a pixel with the cover shows that the picked bytes were decoded into the view,
        // not replaced by a blank bitmap.
        assertEquals(cover().getPixel(3, 3), shown.getPixel(3, 3));
        continueToMessageTab(activity);
    }

    private static Bitmap cover() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        return bitmap;
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Taps the image, checks the chooser and answers it with a picture the resolver serves. */
    private static void pick(Activity activity, byte[] picture) {
        // The picture's length goes into the uri, so pictures of different sizes get different
        // uris.
        Uri uri = Uri.parse("content://pictures/" + picture.length);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        activity.findViewById(R.id.imageview).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Delivers the chosen uri to the activity as if the chooser had returned it.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        settle();
    }

    private static void continueToMessageTab(Activity activity) {
        activity.findViewById(R.id.continue_button).performClick();
        settle();
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    private static void type(Activity activity, String message, String key) {
        ((EditText) activity.findViewById(R.id.message)).setText(message);
        ((EditText) activity.findViewById(R.id.secret_key)).setText(key);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Taps save and waits for the saving dialog to close. */
    private static void save(Activity activity) {
        click(activity, R.id.save_image_button);
        Dialog saving = ShadowDialog.getLatestDialog();
        // Polls every 10 ms, up to 500 times (about 5 seconds), running the main looper each time,
        // until the saving dialog has been dismissed.
        for (int i = 0; i < 500 && saving.isShowing(); i++) {
            sleep();
        }
        assertFalse(saving.isShowing());
    }

    private static void assertAdSkipped() {
        // In the InterstitialAd shown here, isLoaded always returns false, so the screen logs this
        // line under the ad tag. Resetting the log makes the next check see only new lines.
        assertTrue(ShadowLog.getLogsForTag("ad").stream().anyMatch(log -> log.msg.equals("Interstital not loaded")));
        ShadowLog.reset();
    }

    private static void settle() {
        // Advancing the clock by a second also runs messages posted with a delay, such as page
        // animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
