/*
 * Each page is inflated in instantiateItem and filled by loadImage, which starts a Glide bitmap
 * load and always adds the page to the container. A successful load keeps its bitmap as the page
 * view's tag. setPrimaryItem later reads that tag, so the session image can be set either when the
 * shown page finishes loading or when the user swipes to an already-loaded page. A failed or
 * offline load shows a retry icon that removes the page and loads it again.
 */
package com.ixberen.pvmbg.magmaindonesia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Base64;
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
import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.session.GerakantanahSession;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;

import java.io.ByteArrayOutputStream;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A pager of full-size images. Each page loads one URL and becomes zoomable once loaded; the shown
 * page's image is saved as Base64 in the session for sharing.
 */
public class ImagePagerBigAdapter extends PagerAdapter {
    Context context;
    LayoutInflater layoutInflater;
    List<String> arrayList;
    GerakantanahSession sessionManager;
    /**
     * Holds only the attacher from the most recent successful load; each load replaces it.
     */
    PhotoViewAttacher mAttacher;
    ConnectionDetector cd;
    /**
     * The page view last passed to setPrimaryItem; load callbacks compare their own page against
     * it by identity.
     */
    Object primaryItem;

    public ImagePagerBigAdapter(Context context, List<String> arrayList) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrayList = arrayList;
        sessionManager = new GerakantanahSession(context);
        cd = new ConnectionDetector(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        if (arrayList!=null){
            return arrayList.size();
        }else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views returned by instantiateItem, so the layout root must be a
        // LinearLayout for this cast and the one in destroyItem.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final View itemView = layoutInflater.inflate(R.layout.swipe_image_big, container, false);

        final ImageView imageSwipe = (ImageView) itemView.findViewById(R.id.imageSwipe);
        final ProgressBar progressImage = (ProgressBar) itemView.findViewById(R.id.progressImage);
        final ImageView imgGagalLoad = (ImageView) itemView.findViewById(R.id.imgGagalLoad);

        loadImage(itemView, container, arrayList.get(position), imageSwipe, progressImage, imgGagalLoad);

        // Muat ulang gambar jika sebelumnya gagal
        imgGagalLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // loadImage ends by adding the page to the container, so the page is removed
                // first; adding a view that already has a parent throws.
                container.removeView(itemView);
                loadImage(itemView, container, arrayList.get(position), imageSwipe, progressImage, imgGagalLoad);
            }
        });

        return itemView;
    }

    private void loadImage(final View itemView, final ViewGroup container, final String image_url, final ImageView imageSwipe, final ProgressBar progressImage, final ImageView imgGagalLoad) {
        // Offline, the retry icon is shown and no request starts, but the page is still added
        // below.
        if(!cd.isConnectingToInternet()){
            imgGagalLoad.setVisibility(View.VISIBLE);
            progressImage.setVisibility(View.GONE);
        }else{
            try {
                imgGagalLoad.setVisibility(View.GONE);
                progressImage.setVisibility(View.VISIBLE);
                // The signature is the current time, so each load gets a new cache key and is
                // fetched again rather than served from Glide's cache.
                Glide.with(context).load(image_url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                        .error(R.drawable.foto_null).fitCenter().into(new BitmapImageViewTarget(imageSwipe){
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);
                        imgGagalLoad.setVisibility(View.GONE);
                        progressImage.setVisibility(View.GONE);
                        // The page keeps its image; only the shown page's image goes to the session.
                        itemView.setTag(resource);
                        if (itemView == primaryItem) {
                            setEncodedImage(resource);
                        }
                        mAttacher = new PhotoViewAttacher(imageSwipe);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        imgGagalLoad.setVisibility(View.VISIBLE);
                        progressImage.setVisibility(View.GONE);
                        // A failed load of the shown page clears the shared image, so a stale
                        // picture is not shared.
                        if (itemView == primaryItem) {
                            sessionManager.createImageShareSession("");
                        }
                    }
                });
            } catch (Exception ignored){}
        }
        // Runs in both branches, so every instantiated page is in the container whether or not a
        // load started.
        container.addView(itemView);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // A newly shown page puts its loaded image in the session, or clears it until it loads.
        if (object != primaryItem && object != null) {
            primaryItem = object;
            // The tag is null until this page's load has succeeded.
            Bitmap shown = (Bitmap) ((View) object).getTag();
            if (shown != null) {
                setEncodedImage(shown);
            } else {
                sessionManager.createImageShareSession("");
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view only; its tag and the session image stay as they are.
        container.removeView((LinearLayout) object);
    }

    // Simpan gambar sebagai Base64 untuk dibagikan
    private void setEncodedImage(Bitmap bmResult) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Compresses to JPEG at quality 100; Base64.DEFAULT wraps the encoded text with line
            // breaks.
            bmResult.compress(Bitmap.CompressFormat.JPEG, 100, out);
            byte[] bArray = out.toByteArray();
            sessionManager.createImageShareSession(Base64.encodeToString(bArray, Base64.DEFAULT));
        } catch (Exception e) {
            // If compression or encoding throws, an empty string is stored so no earlier image
            // remains in the session.
            sessionManager.createImageShareSession("");
        }
    }
}
