package com.ixberen.pvmbg.magmaindonesia.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a bitmap as <cacheDir>/<file_name>.png and opens a share chooser with it, like ShareReport
 * without the download. The work is done by the constructor. A null bitmap throws
 * NullPointerException to the caller.
 */
public class ShareImage {

    public ShareImage(Context context, Activity activity, Bitmap bitmap, String file_name) {
        File file;
        FileOutputStream outputStream;
        try {
            // A later share with the same name overwrites the file.
            file = new File(context.getCacheDir(), file_name + ".png");
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri photoURI = FileProvider.getUriForFile(context, "com.ixberen.pvmbg.magmaindonesia.provider", file);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // Gives the receiving app temporary read access to the content URI.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setDataAndType(photoURI, "image/png");
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                context.startActivity(Intent.createChooser(shareIntent, "Berbagi ke"));
            } else {
                file.setReadable(true, false);
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                intent.setType("image/png");
                context.startActivity(Intent.createChooser(intent, "Berbagi ke"));
            }
        } catch (IOException e) {
            e.printStackTrace();
            new MakeToast(activity).toastCenterShort("Maaf, laporan gagal dibagikan");
        }
    }
}
