/*
 * Lets the user choose the image to decode and publishes it through the activity-scoped
 * PreviewImageViewModel that MessageDecodeFragment also reads. Tapping the preview opens a system
 * picker with request code 100. onActivityResult decodes the chosen content into a Bitmap, stores
 * it in the view model and reveals the continue controls, and the preview refreshes through its
 * own observer of that same LiveData. Continue moves DecodeActivity2 to the message tab only after
 * this instance has loaded an image.
 */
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
import hamza.app.steganography.activity.DecodeActivity2;
import hamza.app.steganography.viewmodel.PreviewImageViewModel;

import java.io.IOException;

public class SelectImageFragment extends Fragment {


    private PreviewImageViewModel viewModel;

    private ImageView imageView;
    ImageView continueButton;
    private TextView continueText;

    /**
     * Becomes true only after a bitmap has been loaded and stored; it starts false in each new
     * instance even if the view model still holds an image.
     */
    Boolean imageSelected = false;



    private void pickImage(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 100);
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Both fields look up the same view, which serves as the preview and as the tap target
        // that opens the picker.
        final ImageView clickableImage = view.findViewById(R.id.imageview);
        imageView = view.findViewById(R.id.imageview);
        continueButton = view.findViewById(R.id.continue_button);
        continueText = view.findViewById(R.id.continue_text);

        // The continue controls stay hidden until onActivityResult has loaded an image.
        continueButton.setVisibility(View.INVISIBLE);
        continueText.setVisibility(View.INVISIBLE);

        clickableImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });

        // The preview follows the view model, so a bitmap still held there is shown again when
        // this view is recreated.
        viewModel.image.observe(getViewLifecycleOwner(), new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast assumes the host is DecodeActivity2, as DecodePagerAdapter arranges.
                DecodeActivity2 activity = (DecodeActivity2) getActivity();
                if (imageSelected){
                    activity.openMessageTab();
                } else {
                    Toast.makeText(activity, "Image not Selected", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, a missing result intent or a missing URI is ignored, leaving the
        // earlier state as it was.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null){
            Uri uri = data.getData();
            try {
                // If reading the image fails, the error is only logged: the view model, the flag
                // and the hidden continue controls stay unchanged.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);

                // setValue updates observers at once on the main thread, where onActivityResult
                // runs, so the preview and MessageDecodeFragment both see the new bitmap.
                viewModel.image.setValue(bitmap);
                imageSelected = true;
                continueButton.setVisibility(View.VISIBLE);
                continueText.setVisibility(View.VISIBLE);

            }catch (IOException e){
                Log.d("SelectImageFragment","Error : "+ e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping to the activity shares this view model instance with MessageDecodeFragment.
        viewModel = new ViewModelProvider(getActivity()).get(PreviewImageViewModel.class);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_image_decode, container, false);
    }
}
