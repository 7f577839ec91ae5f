/*
 * Shows a list of image URLs as photos in a RecyclerView, loading each one with Glide into the
 * row's ImageView. setImage drives three views per row: the photo, a retry icon and a progress
 * bar. With no connection or a failed load, the retry icon shows, and tapping it calls setImage
 * again for the same URL. Tapping a photo while the retry icon is hidden opens ImagePagerActivity
 * with the whole list as one string and the tapped position.
 */
package com.ixberen.pvmbg.magmaindonesia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.StringSignature;
import com.ixberen.pvmbg.magmaindonesia.ImagePagerActivity;
import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;

import java.util.List;

public class FotoViewAdapter extends RecyclerView.Adapter<FotoViewAdapter.ViewHolder> {
    List<String> arrayList;
    private LayoutInflater inflater;
    Context context;
    ConnectionDetector cd;

    public FotoViewAdapter(Context context, List<String> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        inflater = LayoutInflater.from(context);
        cd = new ConnectionDetector(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_view_foto, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        setImage(holder.imageFoto, holder.imgGagalLoadFoto, holder.progressFoto, arrayList.get(position));

        holder.imageFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setImage hides the retry icon before a load starts, so a tap during loading also
                // opens the pager; only offline or failed rows are ignored.
                if (holder.imgGagalLoadFoto.getVisibility() == View.GONE) {
                    Intent intent_view = new Intent(context, ImagePagerActivity.class);
                    // For a standard list, toString gives the form "[a, b]", so the receiving
                    // activity gets every URL in one string rather than a list extra.
                    intent_view.putExtra("arrayString", arrayList.toString());
                    // The position is the one captured when this row was bound.
                    intent_view.putExtra("position", position);
                    context.startActivity(intent_view);
                }
            }
        });

        holder.imgGagalLoadFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImage(holder.imageFoto, holder.imgGagalLoadFoto, holder.progressFoto, arrayList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageFoto;
        ProgressBar progressFoto;
        ImageView imgGagalLoadFoto;

        public ViewHolder(final View itemView) {
            super(itemView);
            imageFoto = (ImageView) itemView.findViewById(R.id.imageFoto);
            progressFoto = (ProgressBar) itemView.findViewById(R.id.progressFoto);
            imgGagalLoadFoto = (ImageView) itemView.findViewById(R.id.imgGagalLoadFoto);
        }
    }

    /**
     * Resets the row to a visible photo with a placeholder background before deciding between the
     * offline state and a network load.
     */
    private void setImage(final ImageView imageFoto, final ImageView imgGagalLoadFoto, final ProgressBar progressFoto, String image) {
        imageFoto.setVisibility(View.VISIBLE);
        imageFoto.setBackgroundResource(R.drawable.foto_null);

        // Offline, no request is made: the retry icon shows and the progress bar is hidden.
        if (!cd.isConnectingToInternet()) {
            imgGagalLoadFoto.setVisibility(View.VISIBLE);
            progressFoto.setVisibility(View.GONE);
        } else {
            try {
                imgGagalLoadFoto.setVisibility(View.GONE);
                progressFoto.setVisibility(View.VISIBLE);

                // The signature is built from the current time, so each call gets a new cache key
                // and does not reuse an earlier cached copy, despite the ALL disk strategy.
                // fitCenter scales the bitmap to fit inside the view.
                Glide.with(context)
                        .load(image)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                        .error(R.drawable.foto_null)
                        .fitCenter()
                        .into(new BitmapImageViewTarget(imageFoto) {
                            // On success both overlays are hidden, leaving only the loaded bitmap.
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                super.onResourceReady(bitmap, anim);
                                imgGagalLoadFoto.setVisibility(View.GONE);
                                progressFoto.setVisibility(View.GONE);
                            }

                            // On failure the superclass shows the error drawable, and the retry
                            // icon is made visible so the user can reload.
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                imgGagalLoadFoto.setVisibility(View.VISIBLE);
                                progressFoto.setVisibility(View.GONE);
                            }
                        });
            } catch (Exception e) {
            }
        }
    }
}
