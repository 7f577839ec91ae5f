/*
 * Pages through a list of image URLs, inflating a small page for each position and loading its
 * bitmap with Glide. instantiateItem inflates the page, and loadImage both starts the load and
 * attaches the page to the container, so the page must be detached whenever loadImage is called.
 * While a load runs the progress bar shows; on success the progress bar and failure icon are
 * hidden, and on failure or when offline the failure icon shows. Tapping the failure icon retries
 * the load, and tapping the image opens ImagePagerActivity at the same position.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.StringSignature;
import com.ixberen.pvmbg.magmaindonesia.ImagePagerActivity;
import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;

import java.util.List;

public class ImagePagerSmallAdapter extends PagerAdapter {

    Context context;
    LayoutInflater layoutInflater;
    List<String> arrayList;
    /**
     * Checked at the start of every load, so a retry after the network comes back takes the
     * loading path.
     */
    ConnectionDetector cd;

    public ImagePagerSmallAdapter(Context context, List<String> arrayList) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrayList = arrayList;
        cd = new ConnectionDetector(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager shows nothing instead of failing.
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast requires the root of swipe_image_small to be a LinearLayout; any other root
        // type would throw ClassCastException here and in destroyItem.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflated with attachToRoot false so the page starts detached; loadImage adds it to the
        // container at its end.
        final View itemView = layoutInflater.inflate(R.layout.swipe_image_small, container, false);
        final ImageView imageSwipe = (ImageView) itemView.findViewById(R.id.imageSwipe);
        final ProgressBar progressImage = (ProgressBar) itemView.findViewById(R.id.progressImage);
        final ImageView imgGagalLoad = (ImageView) itemView.findViewById(R.id.imgGagalLoad);

        // The page is in the container once this returns; the bitmap arrives later through the
        // Glide target.
        loadImage(itemView, container, arrayList.get(position), imageSwipe, progressImage, imgGagalLoad);

        imageSwipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The failure icon is GONE both while loading and after a successful load, so a
                // tap during loading also opens the full-screen pager; only a visible failure icon
                // blocks it.
                if (imgGagalLoad.getVisibility() == View.GONE) {
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    // The whole list goes as one string in its toString form, for example "[a.jpg,
                    // b.jpg]" for an ArrayList, together with the tapped index.
                    intent.putExtra("arrayString", arrayList.toString());
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            }
        });

        imgGagalLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // loadImage always ends by adding itemView, and Android throws
                // IllegalStateException when a view that already has a parent is added again, so
                // the page is removed before retrying.
                container.removeView(itemView);

                loadImage(itemView, container, arrayList.get(position), imageSwipe,
                        progressImage, imgGagalLoad);
            }
        });

        return itemView;
    }

    private void loadImage(View itemView, ViewGroup container, String imageUrl, ImageView imageSwipe,
                           final ProgressBar progressImage, final ImageView imgGagalLoad) {

        // Offline, no request is made: the failure icon is shown so a tap can retry, and the page
        // is still added below.
        if (!cd.isConnectingToInternet()) {
            imgGagalLoad.setVisibility(View.VISIBLE);
            progressImage.setVisibility(View.GONE);
        } else {
            try {
                imgGagalLoad.setVisibility(View.GONE);
                progressImage.setVisibility(View.VISIBLE);
                // The signature built from the current time in milliseconds gives each request
                // cache keys that differ from every earlier request, so a copy cached by an
                // earlier load is not reused. fitCenter scales the bitmap to fit the view, and
                // foto_null is the error drawable.
                Glide.with(context)
                        .load(imageUrl)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                        .error(R.drawable.foto_null)
                        .fitCenter()
                        .into(new BitmapImageViewTarget(imageSwipe) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                // The super call puts the bitmap into imageSwipe; the overlay
                                // views are hidden after it.
                                super.onResourceReady(bitmap, glideAnimation);

                                imgGagalLoad.setVisibility(View.GONE);
                                progressImage.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable drawable) {
                                // The super call puts the error drawable into imageSwipe; the
                                // failure icon is then shown so a tap can retry.
                                super.onLoadFailed(e, drawable);

                                imgGagalLoad.setVisibility(View.VISIBLE);
                                progressImage.setVisibility(View.GONE);
                            }
                        });
            } catch (Exception ignored) {

            }
        }

        // Runs on both branches, so the page is attached whether or not a load started.
        container.addView(itemView);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast matches the one in isViewFromObject.
        container.removeView((LinearLayout) object);
    }
}
