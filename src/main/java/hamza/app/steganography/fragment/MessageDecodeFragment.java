/*
 * Recovers a hidden message from the image held in the PreviewImageViewModel that
 * SelectImageFragment fills. onCreate fetches the view model scoped to the host activity, so both
 * pages share one instance. onViewCreated mirrors its image into selectedImage and wires the
 * decode button, which wraps the typed secret key and the bitmap in an EncodeJob and runs a
 * DecodeTask with this fragment as callback. onDecodeResult then reports the outcome by toast,
 * writes a recovered message into the text field and shows an interstitial ad if one has loaded.
 */
package hamza.app.steganography.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.textfield.TextInputEditText;

import hamza.app.steganography.R;
import hamza.app.steganography.activity.DecodeActivity2;
import hamza.app.steganography.viewmodel.PreviewImageViewModel;

import imagestego.library.text.core.DecodeTask;
import imagestego.library.text.core.EncodeJob;
import imagestego.library.text.core.callback.DecodeCallback;

public class MessageDecodeFragment extends Fragment implements DecodeCallback {


    private PreviewImageViewModel viewModel;
    private TextView statusText;

    private Bitmap selectedImage;
    private TextInputEditText messageInput;
    private TextInputEditText secretKeyInput;

    /**
     * Static, so one value is shared by every instance of this fragment; the click handler sets it
     * true only around starting the task.
     */
    private static boolean isDecoding = false;

    // Ads
    private InterstitialAd interstitialAd;

    /**
     * Called when the view is created and after each successful decode, so a fresh ad is loading
     * before the next success.
     */
    private void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }


    @Override
    public void onDecodeResult(EncodeJob result) {
        // A null result is taken as no image, which sends the user back to the image tab. A
        // decoded result with a correct key shows the message, and any other outcome only shows a
        // toast.
        Toast toast;
        if (result != null){
            if (result.isDecoded()){
                if (result.isSecretKeyWrong() == false){
                    toast = Toast.makeText(getContext(),"Decoded Successfully", Toast.LENGTH_SHORT);
                    toast.show();

                    messageInput.setText(""+result.getMessage());
                    // The ad is shown only if loading has already finished; otherwise the miss is
                    // just logged.
                    if (interstitialAd.isLoaded()){
                        interstitialAd.show();
                    } else {
                        Log.d("ad","Interstital not loaded");
                    }

                    // The shown ad is replaced by a new one that begins loading for the next
                    // successful decode.
                    loadInterstitialAd();

                } else if (result.isSecretKeyWrong()){

                    toast = Toast.makeText(getContext(),"Wrong Secret key or No Message Found!", Toast.LENGTH_SHORT);
                    toast.show();

                }else {

                    toast = Toast.makeText(getContext(),"No Message found!", Toast.LENGTH_SHORT);
                    toast.show();

                }
            } else{
                toast = Toast.makeText(getContext(),"No Message found!", Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            if (!isDecoding){
                toast = Toast.makeText(getContext(),"Select image first", Toast.LENGTH_SHORT);
                // The cast assumes this fragment is hosted by DecodeActivity2, as
                // DecodePagerAdapter arranges.
                toast.show();
                ((DecodeActivity2) getActivity()).openImageTab();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        loadInterstitialAd();
        Button decodeButton;

        decodeButton= view.findViewById(R.id.decode_button);

        messageInput = view.findViewById(R.id.message);
        secretKeyInput = view.findViewById(R.id.secret_key);


        statusText = view.findViewById(R.id.whether_decoded);

        // Observing with the view lifecycle owner stops updates once the view is destroyed.
        // LiveData hands over its current value when observation starts, so an image picked before
        // this page existed still reaches selectedImage.
        viewModel.image.observe(getViewLifecycleOwner(), new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bitmap) {
                selectedImage = bitmap;
            }
        });

        decodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedImage stays null until the view model holds a bitmap, meaning no image
                // has been picked yet.
                if (selectedImage != null) {
                    isDecoding = true;

                    // The key is passed exactly as typed; an empty field gives an empty string,
                    // not null.
                    EncodeJob job = new EncodeJob(secretKeyInput.getText().toString(), selectedImage);

                    DecodeActivity2 activity = (DecodeActivity2) getActivity();

                    // Passing this fragment as the callback routes the task's outcome into
                    // onDecodeResult.
                    DecodeTask decodeTask = new DecodeTask(activity, MessageDecodeFragment.this);
                    decodeTask.execute(job);

                    isDecoding = false;
                } else if (!isDecoding){
                    Toast.makeText(getContext(), "Select image first", Toast.LENGTH_SHORT).show();
                    ((DecodeActivity2) getActivity()).openImageTab();
                } else {
                    Toast.makeText(getContext(), "status true", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping the provider to the activity returns the same PreviewImageViewModel that
        // SelectImageFragment uses, which is how the picked image reaches this page.
        viewModel = new ViewModelProvider(getActivity()).get(PreviewImageViewModel.class);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_message_decode, container, false);
    }
}
