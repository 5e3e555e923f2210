// Stands in for the image steganography library the app uses, which no registry here serves.
package imagestego.library.text.core.callback;

import imagestego.library.text.core.EncodeJob;

/** Told on the main thread when an encode has finished. */
public interface EncodeCallback {
    void onEncodeResult(EncodeJob job);
}
