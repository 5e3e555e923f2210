/*
 * Carries the picked bitmap from the select-image tab, which sets it, to the encode tab, which
 * observes it as the cover image.
 */
package hamza.app.steganography.viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SharedImageViewModel extends ViewModel {
    public MutableLiveData<Bitmap> image = new MutableLiveData<>();
}
