// Stands in for the image steganography library the app uses, which no registry here serves.
package imagestego.library.text.core;

import android.app.Activity;
import android.os.AsyncTask;

import imagestego.library.text.core.callback.DecodeCallback;

/** Reads the message hidden in the job's image off the main thread and hands the job back on it. */
public class DecodeTask extends AsyncTask<EncodeJob, Void, EncodeJob> {
    private final DecodeCallback callback;

    public DecodeTask(Activity activity, DecodeCallback callback) {
        this.callback = callback;
    }

    @Override
    protected EncodeJob doInBackground(EncodeJob... jobs) {
        jobs[0].decode();
        return jobs[0];
    }

    @Override
    protected void onPostExecute(EncodeJob job) {
        callback.onDecodeResult(job);
    }
}
