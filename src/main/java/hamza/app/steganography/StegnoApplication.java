package hamza.app.steganography;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

public class StegnoApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        // MODE_NIGHT_NO keeps the light theme, so the app's theme does not follow the system
        // setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }
}
