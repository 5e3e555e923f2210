package hamza.app.steganography.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.textfield.TextInputEditText;

import imagestego.library.text.core.EncodeJob;
import imagestego.library.text.core.EncodeTask;
import imagestego.library.text.core.callback.EncodeCallback;

import hamza.app.steganography.R;
import hamza.app.steganography.activity.EncodeActivity2;
import hamza.app.steganography.viewmodel.SharedImageViewModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Encode tab: hides the typed message in the shared cover image using the secret key, then saves
 * the result as a PNG under Pictures/NoClue.
 */
public class EncodeFragment extends Fragment implements EncodeCallback {

    private TextInputEditText messageInput;
    private TextInputEditText secretKeyInput;
    private Bitmap coverBitmap;
    private Bitmap encodedBitmap;
    private EncodeJob encodeJob;
    private SharedImageViewModel viewModel;
    private EncodeTask encodeTask;
    private TextView statusText;
    private ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;
    // a boolean that would be true if encode button is clicked. this prevents user from saving image without encoding first
    private static boolean encodeRequested = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // load the interstitial ad
        loadInterstitialAd();

        statusText = view.findViewById(R.id.whether_encoded);
        messageInput = view.findViewById(R.id.message);
        secretKeyInput = view.findViewById(R.id.secret_key);
        Button encodeButton = view.findViewById(R.id.encode_button);

        Button saveImageButton = view.findViewById(R.id.save_image_button);
        requestStoragePermissions();

        // Tracks the image chosen in the image tab; the shared view model is scoped to the
        // activity, so both fragments see the same bitmap.
        viewModel.image.observe(getViewLifecycleOwner(), new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bitmap) {
                coverBitmap = bitmap;
            }
        });

        encodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //mark Encode Requested as true so that Save Image does its working correctly
                encodeRequested = true;
                encodedBitmap = null;

                // now, if cover bitmap is not null,
                if(coverBitmap != null){

                    // message text must not be null; the secret key is passed as it is
                    if(messageInput.getText() != null){
                        encodeJob = new EncodeJob(messageInput.getText().toString(), secretKeyInput.getText().toString(), coverBitmap);

                        // next, run the encoding task
                        encodeTask = new EncodeTask(getActivity(), EncodeFragment.this);
                        encodeTask.execute(encodeJob);
                    }
                }
                else{
                    // no image is selected, so go to the image tab
                    Toast.makeText(getContext(), "Select image first", Toast.LENGTH_SHORT).show();
                    EncodeActivity2 activity2 = (EncodeActivity2) getActivity();
                    encodeRequested = false;
                    activity2.openImageTab();
                }
            }
        });

        saveImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save the encoded bitmap
                if(encodeRequested && encodedBitmap != null){
                    // do the saving in the background using a new thread
                    Bitmap bitmap = encodedBitmap;
                    final Thread saveJob = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            saveBitmap(bitmap);
                        }
                    });
                    // show a progress dialog
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("Saving, Please Wait...");
                    progressDialog.setTitle("Saving Image");
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    saveJob.start();

                    // Reset after one save, so each further save needs another encode.
                    encodeRequested = false;

                    if(interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }
                    else{
                        Log.d("ad", "Interstital not loaded");
                    }
                    // An interstitial is shown once, so a fresh one is requested for the next
                    // save.
                    loadInterstitialAd();
                }
                else{
                    // display error message
                    Toast.makeText(getContext(), "Encode first", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onViewCreated because onViewCreated uses viewModel for its observer and runs after
        // this method.
        viewModel = new ViewModelProvider(getActivity()).get(SharedImageViewModel.class);
    }

    // request the external storage permissions that are not granted yet
    private void requestStoragePermissions(){
        // request permission if necessary
        int readPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> permList = new ArrayList<>();
        if(readPermission != PackageManager.PERMISSION_GRANTED)
            permList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if(writePermission != PackageManager.PERMISSION_GRANTED)
            permList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(!permList.isEmpty()){
            ActivityCompat.requestPermissions(getActivity(), permList.toArray(new String[0]), 1);
        }
    }

    // this is called after encoding finished
    @Override
    public void onEncodeResult(EncodeJob job) {
        if(job != null && job.isEncoded()){
            encodedBitmap = job.getEncodedImage();
            if(job.getEncodedImage() == null){
                Toast.makeText(getActivity(), "NULL", Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(getContext(), "Encoded successfully", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on a worker thread, so the progress dialog can only be dismissed through
     * statusText.post on the UI thread.
     */
    private void saveBitmap(Bitmap bitmap){

        // create a random name for the file

        String filename = UUID.randomUUID().toString();

        // From Android 10 on, files go through MediaStore with RELATIVE_PATH; before that, a path
        // is written directly under the public Pictures directory.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // save file in Android 10 or later
            // use MediaStore API to save the image to public Pictures folder

            // setting up some parameters
            ContentResolver resolver = getContext().getContentResolver();

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // Gives for example Pictures/NoClue; MediaStore creates the folder when needed.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + "NoClue");

            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // If insert returns null, there is no output and the save fails.
            try {
                if(imageUri == null) throw new FileNotFoundException("MediaStore insert failed");
                OutputStream stream = resolver.openOutputStream(imageUri);

                // save the png image
                if(!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) throw new IOException("PNG not written");

                // close stream
                stream.flush();
                stream.close();

                statusText.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(statusText.getContext(), "Saved to NoClue", Toast.LENGTH_LONG).show();
                    }
                });
            }
            catch (FileNotFoundException e){
                e.printStackTrace();
                showSaveFailed();
            }
            catch (IOException e){
                e.printStackTrace();
                showSaveFailed();
            }
        }
        else{
            // save file in older Android versions
            File pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + "NoClue");

            if(!pictureDir.exists()){
                // mkdir creates only the last folder, so this relies on Pictures already existing;
                // its result is not checked.
                pictureDir.mkdir();
            }

            File image = new File(pictureDir + File.separator + filename+".png");

            try {
                OutputStream stream = new FileOutputStream(image);
                // save the png image
                if(!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) throw new IOException("PNG not written");
                // close stream
                stream.flush();
                stream.close();
                // after saving, display it to gallery by telling MediaScanner to scan the image.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // Without this scan broadcast, older versions do not show the new file in the
                // gallery.
                Uri contentUri = Uri.fromFile(image);
                mediaScanIntent.setData(contentUri);
                getContext().sendBroadcast(mediaScanIntent);

                statusText.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(statusText.getContext(), "Saved to NoClue", Toast.LENGTH_LONG).show();
                    }
                });
            }
            catch (FileNotFoundException e){
                e.printStackTrace();
                showSaveFailed();
            }
            catch (IOException e){
                e.printStackTrace();
                showSaveFailed();
            }
        }
    }

    // dismisses the progress dialog and tells the user that the image was not saved
    private void showSaveFailed(){
        statusText.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                Toast.makeText(statusText.getContext(), "Saving failed", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Replaces the field each time; the button checks isLoaded() before showing the ad, so a call that
     * has not finished loading is skipped.
     */
    private void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
