/*
 * Fetches a report image from a URL and shares it as a PNG through the system chooser.
 * Construction triggers everything: DownloadImages shows the Progress dialog, downloads and
 * decodes the image in the background into the bitmap field, then on the main thread dismisses the
 * dialog and calls shareImage. shareImage saves the image to the cache directory and starts the
 * share intent. An empty URL, an image that cannot be fetched, or a failed save each produces a
 * toast.
 */
package com.ixberen.pvmbg.magmaindonesia.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.ixberen.pvmbg.magmaindonesia.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ShareReport {

    Context context;
    String url, file_name;
    Progress progress;
    Bitmap bitmap;
    MakeToast makeToast;

    /**
     * url must not be null, since equals is called on it, and the constructor must be called on
     * the main thread, as AsyncTask.execute demands.
     */
    public ShareReport(Context context, Activity activity, String url, String file_name) {
        this.context = context;
        this.url = url;
        this.file_name = file_name;
        makeToast = new MakeToast(activity);
        progress = new Progress(context);

        Log.e("url", url);

        // With an empty url, no task starts and no dialog appears.
        if (!url.equals("")) {
            new ShareReport.DownloadImages().execute();
        } else {
            makeToast.toastCenterShort("Maaf, gagal mengambil data");
        }
    }

    private class DownloadImages extends AsyncTask<String, String, Bitmap> {

        /**
         * Held as fields so the finally block can close whatever was opened before an exception.
         */
        HttpURLConnection connection = null;
        InputStream is = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {

            try {
                // Uses the outer url field, because execute() is called without arguments.
                URL url_x = new URL(url);
                connection = (HttpURLConnection) url_x.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(false);
                connection.connect();
                is = new BufferedInputStream(connection.getInputStream());
                // Returns null when the downloaded bytes cannot be decoded as an image.
                bitmap = BitmapFactory.decodeStream(is);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // On failure, bitmap remains null, and onPostExecute reports that null as a
                // timeout toast.
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(final Bitmap result) {
            super.onPostExecute(result);

            // Closed first on both paths, so the dialog cannot stay up after the task ends.
            progress.dismiss();

            // A null bitmap (failed download, or data that is not an image) is shown as the
            // timeout toast, before shareImage opens a file for it.
            try {
                if (result == null) {
                    throw new IOException("no image");
                }
                shareImage(result, file_name);
            } catch (Exception e) {
                e.printStackTrace();
                makeToast.toastCenterShort(context.getString(R.string.toast_conection_timeout));
            }
        }

        private void shareImage(Bitmap bitmap, String file_name) {
            File file;
            FileOutputStream outputStream;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Equals the parameter, because onPostExecute passes this field. A second
                    // share under the same name overwrites the cached file.
                    file = new File(context.getCacheDir(), ShareReport.this.file_name + ".png");
                    outputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    // Throws unless the authority matches a provider declared for this app whose
                    // paths include the cache directory.
                    Uri photoURI = FileProvider.getUriForFile(context, "com.ixberen.pvmbg.magmaindonesia.provider", file);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // Gives the receiving app read permission on the content URI.
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setDataAndType(photoURI, "image/png");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    context.startActivity(Intent.createChooser(shareIntent, "Berbagi ke"));
                } else {
                    file = new File(context.getCacheDir(), file_name + ".png");
                    outputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    file.setReadable(true, false);
                    final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    intent.setType("image/png");
                    context.startActivity(Intent.createChooser(intent, "Berbagi ke"));
                }
            } catch (IOException e) {
                e.printStackTrace();
                makeToast.toastCenterShort("Maaf, laporan gagal dibagikan");
            }
        }
    }
}
