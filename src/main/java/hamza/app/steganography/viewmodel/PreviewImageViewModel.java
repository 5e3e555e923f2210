/*
 * Holds one observable bitmap inside a ViewModel, so observers get the latest value and it
 * outlives configuration changes.
 */
package hamza.app.steganography.viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class PreviewImageViewModel extends ViewModel{
    public MutableLiveData<Bitmap> image = new MutableLiveData<>();
}
