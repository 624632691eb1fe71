/*
 * Downloads one file in the background to the root of external storage, showing progress in the
 * given ProgressDialog. AsyncTask calls onPreExecute, doInBackground, onProgressUpdate and
 * onPostExecute in that order, with only doInBackground off the UI thread. On success the
 * listener's onDataDownloaded runs; any failure closes the dialog and shows a toast instead. Start
 * it with execute(url); only the first url is used.
 */
package com.zenrovik.courtreservation;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateApp extends AsyncTask<String, Integer, Boolean> {

    /**
     * Called on the UI thread once the file has been fully written.
     */
    public interface DownloadTaskFinalListener {
        void onDataDownloaded();
    }

    private Context context;
    private ProgressDialog progressDialog;
    private String fileName;
    private DownloadTaskFinalListener listener;

    /**
     * The caller builds the dialog; this task shows, updates and dismisses it.
     */
    public UpdateApp(Context context, ProgressDialog progressDialog, String fileName, DownloadTaskFinalListener listener) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.connect();
            // Any status other than 200 ends as failure before the file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // -1 when the server sends no length; progress is then never published.
            int fileLength = connection.getContentLength();
            // the install step reads the file from here
            File outputFile = new File(Environment.getExternalStorageDirectory(), fileName);
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(outputFile);
            try {
                byte[] buffer = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(buffer)) != -1) {
                    // total is a long so total * 100 cannot overflow on large files; with
                    // fileLength 8000 and 4096 bytes read, progress is 51.
                    total += count;
                    if (fileLength > 0) {
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(buffer, 0, count);
                }
            } finally {
                // Closed in finally so a failed read or write still releases the streams.
                output.close();
                input.close();
            }
            return true;
        } catch (Exception e) {
            // Any exception, from a malformed URL to a failed write, ends as false and so as the
            // failure toast.
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // The dialog turns determinate only once the first progress value arrives.
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        progressDialog.dismiss();
        if (success) {
            listener.onDataDownloaded();
        } else {
            Toast.makeText(context, "دانلود انجام نشد، لطفا دوباره تلاش نمایید.", Toast.LENGTH_LONG).show();
        }
    }
}
