package hamza.app.steganography.viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.m;
import androidx.lifecycle.q;

/**
 * One per activity; carries the cover bitmap between tabs.
 */
public class SharedImageViewModel extends q {
    public m<Bitmap> image = new m<>();
}
