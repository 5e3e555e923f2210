package hamza.app.steganography;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

public class StegnoApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        // Night mode 1 is passed as a raw constant, so the app's theme does not follow the system
        // setting.
        AppCompatDelegate.setDefaultNightMode(1);
    }
}
