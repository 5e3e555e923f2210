package hamza.app.steganography.viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.m;
import androidx.lifecycle.q;

/**
 * Keeps a bitmap for preview across configuration changes.
 */
public class PreviewImageViewModel extends q{
    public m<Bitmap> image = new m<>();
}
