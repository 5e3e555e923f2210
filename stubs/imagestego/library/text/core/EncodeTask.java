// Stands in for the image steganography library the app uses, which no registry here serves.
package imagestego.library.text.core;

import android.app.Activity;
import android.os.AsyncTask;

import imagestego.library.text.core.callback.EncodeCallback;

/** Hides the job's message off the main thread and hands the job back on it. */
public class EncodeTask extends AsyncTask<EncodeJob, Void, EncodeJob> {
    private final EncodeCallback callback;

    public EncodeTask(Activity activity, EncodeCallback callback) {
        this.callback = callback;
    }

    @Override
    protected EncodeJob doInBackground(EncodeJob... jobs) {
        jobs[0].encode();
        return jobs[0];
    }

    @Override
    protected void onPostExecute(EncodeJob job) {
        callback.onEncodeResult(job);
    }
}
