package hamza.app.steganography.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import hamza.app.steganography.R;
import hamza.app.steganography.activity.EncodeActivity2;
import hamza.app.steganography.viewmodel.SharedImageViewModel;

import java.io.IOException;

/**
 * Image tab: lets the user choose a cover picture and puts it into the shared view model for the
 * encode tab.
 */
public class SelectImageFragment2 extends Fragment {

    private SharedImageViewModel viewModel;
    private ImageView previewImage;
    // The continue button
    ImageView continueButton;
    // The continue text
    private TextView continueText;
    /**
     * Only set by a successful pick in this instance; a recreated fragment starts at false again
     * even though the view model still holds the image.
     */
    Boolean imageSelected = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_image, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // The same view is both the picker trigger and the preview, so the chosen picture replaces
        // the tap target.
        ImageView choosePicButton = view.findViewById(R.id.imageview);
        previewImage = view.findViewById(R.id.imageview);
        continueButton = view.findViewById(R.id.continue_button);
        continueText = view.findViewById(R.id.continue_text);
        // Hide continue button and text until an image is selected.

        continueButton.setVisibility(View.INVISIBLE);
        continueText.setVisibility(View.INVISIBLE);

        choosePicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();
            }
        });

        // The observer refills the preview from the view model after the view is recreated.
        viewModel.image.observe(getViewLifecycleOwner(), new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bitmap) {
                previewImage.setImageBitmap(bitmap);
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EncodeActivity2 encodeActivity2 = (EncodeActivity2) getActivity();
                if (imageSelected){
                    encodeActivity2.openMessageTab();
                } else {
                    Toast.makeText(encodeActivity2, "Image not Selected", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    // this is called after clicking the image view to open the image picker
    private void openImagePicker(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 100 has to match the check in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 100);
    }

    // this is called when user select an some image from image picker or cancels it
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result is ignored, so the continue button stays hidden.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null){
            Uri uri = data.getData();
            try {
                // Decodes the full-size image on the main thread; a very large picture can be slow
                // or use a lot of memory.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                // setValue sets the value from the main thread, which is where this result arrives.
                viewModel.image.setValue(bitmap);
                //Remove invisibility from continue buttons
                imageSelected = true;
                continueButton.setVisibility(View.VISIBLE);
                continueText.setVisibility(View.VISIBLE);
            }
            catch (IOException e){
                Log.d("SelectImageFragment", "Error : " + e);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity through getActivity(), so the encode tab gets this same instance.
        viewModel = new ViewModelProvider(getActivity()).get(SharedImageViewModel.class);
    }
}
