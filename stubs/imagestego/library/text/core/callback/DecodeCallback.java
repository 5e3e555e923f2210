// Stands in for the image steganography library the app uses, which no registry here serves.
package imagestego.library.text.core.callback;

import imagestego.library.text.core.EncodeJob;

/** Told on the main thread when a decode has finished. */
public interface DecodeCallback {
    void onDecodeResult(EncodeJob job);
}
