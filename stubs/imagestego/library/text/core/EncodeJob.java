// Stands in for the image steganography library the app uses, which no registry here serves.
package imagestego.library.text.core;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One message to hide in an image, or to read back from it. The message is sealed with AES-GCM
 * under a key made from the secret key, and its bytes go into the lowest bit of the red, green and
 * blue of each pixel, after a marker and the length, so that they survive a lossless PNG.
 */
public class EncodeJob {
    private static final byte[] MARKER = "STG1".getBytes(StandardCharsets.US_ASCII);
    private static final int HEADER = MARKER.length + 4;
    private static final int IV_LENGTH = 12;

    private String message;
    private final String secretKey;
    private final Bitmap image;
    private Bitmap encodedImage;
    private boolean encoded;
    private boolean decoded;
    private boolean secretKeyWrong;

    public EncodeJob(String message, String secretKey, Bitmap image) {
        this.message = message;
        this.secretKey = secretKey;
        this.image = image;
    }

    public EncodeJob(String secretKey, Bitmap image) {
        this(null, secretKey, image);
    }

    public boolean isEncoded() {
        return encoded;
    }

    public Bitmap getEncodedImage() {
        return encodedImage;
    }

    public boolean isDecoded() {
        return decoded;
    }

    public boolean isSecretKeyWrong() {
        return secretKeyWrong;
    }

    public String getMessage() {
        return message;
    }

    /** Hides the message in a copy of the image; a message too long for it leaves encoded false. */
    void encode() {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(message.getBytes(StandardCharsets.UTF_8));
            byte[] data = ByteBuffer.allocate(HEADER + IV_LENGTH + sealed.length)
                    .put(MARKER).putInt(IV_LENGTH + sealed.length).put(iv).put(sealed).array();
            int[] pixels = pixels(image);
            if (data.length * 8 > pixels.length * 3)
                return;
            for (int bit = 0; bit < data.length * 8; bit++) {
                int shift = 16 - 8 * (bit % 3);
                int value = data[bit / 8] >> (7 - bit % 8) & 1;
                pixels[bit / 3] = pixels[bit / 3] & ~(1 << shift) | value << shift;
            }
            encodedImage = image.copy(Bitmap.Config.ARGB_8888, true);
            encodedImage.setPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            encoded = true;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a hidden message back: none found leaves decoded false, a wrong key sets secretKeyWrong. */
    void decode() {
        int[] pixels = pixels(image);
        int capacity = pixels.length * 3 / 8;
        if (capacity < HEADER)
            return;
        ByteBuffer header = ByteBuffer.wrap(read(pixels, 0, HEADER));
        byte[] marker = new byte[MARKER.length];
        header.get(marker);
        int length = header.getInt();
        if (!Arrays.equals(marker, MARKER) || length < IV_LENGTH || length > capacity - HEADER)
            return;
        byte[] data = read(pixels, HEADER, length);
        decoded = true;
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH))
                    .doFinal(data, IV_LENGTH, length - IV_LENGTH);
            message = new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            secretKeyWrong = true;
        }
    }

    private Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(secretKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private static byte[] read(int[] pixels, int offset, int count) {
        byte[] data = new byte[count];
        for (int i = 0; i < count * 8; i++) {
            int bit = offset * 8 + i;
            data[i / 8] |= (pixels[bit / 3] >> (16 - 8 * (bit % 3)) & 1) << (7 - i % 8);
        }
        return data;
    }
}
