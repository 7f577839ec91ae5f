/*
 * Binds press-release items to RecyclerView rows, each showing a thumbnail, title, upper-cased
 * category and formatted date. onCreateViewHolder inflates the row layout and applies FontChange
 * to it. onBindViewHolder fills the row from the list at that position and wires a tap to hand the
 * item's id to GetPressrelease and to DbNotifHandler under the "PR" tag. setFilter swaps in a new
 * list and asks the RecyclerView to rebind. The thumbnail is either a bundled drawable or an image
 * loaded with Glide.
 */
package com.ixberen.pvmbg.magmaindonesia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.StringSignature;
import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.dbnotif.DbNotifHandler;
import com.ixberen.pvmbg.magmaindonesia.getdetail.GetPressrelease;
import com.ixberen.pvmbg.magmaindonesia.model.PressRelease;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PressReleaseAdapter extends RecyclerView.Adapter<PressReleaseAdapter.ViewHolder> {

    private LayoutInflater inflater;
    FontChange fontChange;
    private Context context;
    private Activity activity;
    HelpFunction helpF;
    ConnectionDetector cd;
    MakeToast makeToast;
    DbNotifHandler dbNotifHandler;
    /**
     * The constructor keeps the caller's list by reference, so the caller's edits show after a
     * notify call; setFilter later replaces it with a private copy.
     */
    List<PressRelease> pressRelease = Collections.emptyList();

    /**
     * The helpers are built once here from the given context and activity and shared by all rows.
     */
    public PressReleaseAdapter(Context context, Activity activity, List<PressRelease> pressRelease){
        this.context = context;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        this.pressRelease = pressRelease;
        this.fontChange = new FontChange(context.getAssets());
        this.helpF = new HelpFunction();
        this.cd = new ConnectionDetector(context);
        this.makeToast = new MakeToast(activity);
        this.dbNotifHandler = new DbNotifHandler(context);
    }
    @Override
    public PressReleaseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_item_press_release, parent, false);
        // Fonts are replaced only when a row is inflated; recycled holders keep the fonts already
        // applied.
        this.fontChange.replaceFonts((ViewGroup)view);
        PressReleaseAdapter.ViewHolder holder = new PressReleaseAdapter.ViewHolder(view, context, pressRelease);
        return holder;
    }

    @Override
    public void onBindViewHolder(PressReleaseAdapter.ViewHolder holder, int position) {
        // position indexes the current list, whose size getItemCount reports, so the list and the
        // adapter's notifications must change together.
        final PressRelease current = pressRelease.get(position);
        // A blank link and the domain's "img/empty-esdm.jpg" link both get the bundled thumbnail
        // without any network load. Glide.clear drops a recycled row's image and pending load.
        if (current.fotolink.trim().isEmpty()){
            Glide.clear(holder.imgRow);
            holder.imgRow.setBackgroundResource(R.drawable.img_no_pressrelease_tumb);
        }else if(current.fotolink.trim().equals(context.getString(R.string.MAGMADOMAIN)+"img/empty-esdm.jpg")){
            Glide.clear(holder.imgRow);
            holder.imgRow.setBackgroundResource(R.drawable.img_no_pressrelease_tumb);
        }else{
            // Only the image drawable is set in this branch; a background placed by an earlier
            // bind of this holder stays underneath the loaded bitmap.
            try {
                // The signature is part of Glide's cache key, and a fresh millisecond timestamp on
                // every bind means no earlier cached copy matches, so each bind fetches the image
                // again; on failure the bundled thumbnail is shown as the image.
                Glide.with(context)
                        .load(current.fotolink)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                        .error(R.drawable.img_no_pressrelease_tumb)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(holder.imgRow) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                super.onResourceReady(bitmap, anim);
                            }

                            @Override
                            public void onLoadFailed( Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                            }
                        });
            }catch (Exception e){

            }
        }
        holder.stringJudulRow.setText(current.judul);
        holder.stringKategoriRow.setText(current.category.toUpperCase());
        holder.stringWaktuRow.setText(helpF.pecahUbahFormatDateOnly(current.log));
        // The listener captures current from this bind, so a tap acts on the item the row showed
        // when it was bound, not on whatever the list holds at that position later.
        holder.linRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = current.id;
                String judul = current.judul;
                // The GetPressrelease object is not stored, so only what its constructor starts
                // takes effect; the notification table is then updated for the same id under the
                // "PR" tag.
                GetPressrelease pressrelease = new GetPressrelease(context, activity,id);
                dbNotifHandler.updateNotifViewByPostNo("PR",id);
                Log.e("PR","id = "+id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pressRelease.size();
    }


    /**
     * Looks up the row's views once so binds need not search the view tree again; it also keeps
     * the list it was given at creation, which setFilter does not replace.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imgRow;
        TextView stringJudulRow,stringKategoriRow,stringWaktuRow;
        Context context;
        LinearLayout linRow;
        List<PressRelease> pressRelease = Collections.emptyList();

        public ViewHolder(View itemView,Context context, List<PressRelease> pressRelease){
            super(itemView);

            this.pressRelease = pressRelease;
            this.context = context;

            imgRow = (ImageView)itemView.findViewById(R.id.imgRow);
            stringJudulRow = (TextView)itemView.findViewById(R.id.stringJudulRow);
            stringKategoriRow = (TextView)itemView.findViewById(R.id.stringKategoriRow);
            stringWaktuRow = (TextView)itemView.findViewById(R.id.stringWaktuRow);
            linRow = (LinearLayout)itemView.findViewById(R.id.linRow);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            PressRelease data = pressRelease.get(position);
        }
    }

    /**
     * Copies the given list, so the caller's later changes don't reach the adapter until the next
     * setFilter; notifyDataSetChanged then rebinds all visible rows, and an empty list leaves the
     * view empty.
     */
    public void setFilter(List<PressRelease>pressRelease){
        this.pressRelease = new ArrayList<>();
        this.pressRelease.addAll(pressRelease);
        notifyDataSetChanged();
    }

}
