/*
 * Home screen whose two buttons start EncodeActivity2 and DecodeActivity2, plus a start-side
 * navigation drawer and ads. While the drawer opens, the content shrinks and slides right to
 * follow it. Drawer menu items either launch outside apps (Instagram, Gmail, a share sheet, the
 * store) with fallbacks when an app is missing, or show an information dialog. onCreate finds the
 * views first, loads a banner and an interstitial ad, then wires the buttons and the drawer.
 */
package hamza.app.steganography.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

import hamza.app.steganography.R;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawerLayout;
    NavigationView navigationView;

    ConstraintLayout contentLayout;
    ImageView menuButton;

    AdView adView;
    private InterstitialAd interstitialAd;

    /**
     * The scrim colour tints the area beside the open drawer, and the listener rescales the
     * content on every slide step.
     */
    private void setupDrawerAnimation(){
        drawerLayout.setScrimColor(getResources().getColor(R.color.appGrey));
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                final float scaleFactor = 0.3f;

                // Scaling shrinks the view around its centre, pulling its left edge in by half the
                // lost width, so that half is subtracted to keep the left edge on the drawer's
                // right edge. Example, fully open (offset 1) with a 300 px drawer and 1000 px
                // content: scale 0.7 gives a 700 px view whose left edge sits at 150, and slideX =
                // 300 - 1000*0.3*1/2 = 150 moves it to 300.
                float slideX = drawerView.getWidth() * slideOffset - contentLayout.getWidth() * scaleFactor * slideOffset / 2.0f;
                contentLayout.setScaleX(1 - scaleFactor * slideOffset);
                contentLayout.setScaleY(1 - scaleFactor * slideOffset);
                contentLayout.setTranslationX(slideX);
            }
        });
    }

    private void setupNavigation(){
        // Raising the navigation view keeps it drawn and touched above the content view, which the
        // animation scales and moves.
        navigationView.bringToFront();
        navigationView.setNavigationItemSelectedListener(this);
        // The custom menu button toggles the drawer on the start side, the same side that
        // onBackPressed checks.
        menuButton.setOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(GravityCompat.START))
                drawerLayout.closeDrawer(GravityCompat.START);
            else
                drawerLayout.openDrawer(GravityCompat.START);
        });
        setupDrawerAnimation();
    }

    /**
     * Each call builds a new InterstitialAd and starts loading it, replacing any earlier instance
     * held in the field.
     */
    public void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returns true for every id, including ones no branch matches, so the selection always
        // counts as handled.
        int id = item.getItemId();
        if (id == R.id.follow) {
            Uri webpage = Uri.parse("https://www.instagram.com/sample_account/");

            Intent i = new Intent(Intent.ACTION_VIEW, webpage);
            // Pinning the package targets the Instagram app; if it is not installed startActivity
            // throws, and the catch opens the same URL with no package so a browser can handle it.
            i.setPackage("com.instagram.android");
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/sample_account/"));
                startActivity(i);
            }

        } else if (id == R.id.email) {
            // ACTION_SEND with the message/rfc822 type asks for an email composer, and setPackage
            // below limits it to Gmail.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@contact.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");

            emailIntent.setPackage("com.google.android.gm");
            // check if there is an activity available to handle the intent, else warn the user accordingly
            if (emailIntent.resolveActivity(getPackageManager()) != null)
                startActivity(emailIntent);
            else
                Toast.makeText(this, "Gmail App is not installed", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.share_app) {
            // No package is set, so the system offers every app that accepts plain text.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Download this NoClue App that provides Secret Communication through Images: https://play.google.com/store/apps/details?id=com.example.steganography");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else if (id == R.id.rate_app){
            // The market scheme needs a store app; with none installed, startActivity
            // throws.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // If no app handles the market scheme, the catch opens the same store page as an https
            // URL instead.
            intent.setData(Uri.parse("market://details?id=com.example.steganography"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.steganography")));
            }
        }else if(id == R.id.note){
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("Important!");
            builder.setMessage("Sharing Images directly through Social Media Platforms like WhatsApp leads to data loss. Try to share them in a document form.");

            // The positive button closes the dialog on its own, so the listener has nothing to do.
            builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        }else if (id == R.id.credits) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setMessage("Few icons in this app are used from flaticon.com");
            builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the activity when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);



        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        contentLayout = findViewById(R.id.content);
        menuButton = findViewById(R.id.menuBtn);



        //Ads

        adView = new AdView(this);
        // The Mobile Ads SDK is initialised before any ad request below is made.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");


        loadInterstitialAd();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        // Initializing Views
        Button encode = findViewById(R.id.encode_button);
        Button decode = findViewById(R.id.decode_button);

        encode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Explicit intents name the activity class directly, so only this app's
                // EncodeActivity2 or DecodeActivity2 can receive them.
                Intent intent = new Intent(getApplicationContext(), EncodeActivity2.class);
                startActivity(intent);
            }
        });

        decode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DecodeActivity2.class);
                startActivity(intent);
            }
        });

        // Runs last because it uses drawerLayout, navigationView, menuButton and contentLayout,
        // which must already have been found.
        setupNavigation();



    }


}
