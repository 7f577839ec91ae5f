/*
 * Lists notification categories, each with an icon, a title and a count of pending notifications
 * that is hidden when it is zero. Tapping a row opens NotifActivity for that category with its
 * post_id and title, then clears that category's session value through NotifSession and cancels
 * the matching system notification. Each category has a fixed notification id: VAR 0, VONA 1, GB
 * 2, GT 3, PR 4. Half a second after the tap, the count on the tapped row is hidden.
 */
package com.ixberen.pvmbg.magmaindonesia.adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixberen.pvmbg.magmaindonesia.NotifActivity;
import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.model.NotifFragment;
import com.ixberen.pvmbg.magmaindonesia.session.NotifSession;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;

import java.util.List;

public class NotifFragmentAdapter extends RecyclerView.Adapter<NotifFragmentAdapter.ViewHolder> {

    Context context;
    List<NotifFragment> notifFragments;
    FontChange fontChange;
    /**
     * Obtained once from the system service and used on each tap to cancel a notification by id.
     */
    NotificationManager nManager;
    NotifSession notifSession;

    public NotifFragmentAdapter(Context context, List<NotifFragment> notifFragments) {
        this.context = context;
        this.notifFragments = notifFragments;
        this.notifSession = new NotifSession(context);
        fontChange = new FontChange(context.getAssets());
        nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linClick;
        ImageView imgIcon;
        TextView stringTitle, stringJumlah;

        ViewHolder(View itemView) {
            super(itemView);
            linClick = (LinearLayout) itemView.findViewById(R.id.linClick);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            stringTitle = (TextView) itemView.findViewById(R.id.stringTitle);
            stringJumlah = (TextView) itemView.findViewById(R.id.stringJumlah);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notif_fragment, parent, false);
        fontChange.replaceFonts((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.imgIcon.setImageResource(notifFragments.get(position).icon);
        holder.stringTitle.setText(notifFragments.get(position).title);
        // setText with an int would be read as a resource id, so the count is turned into a string
        // first.
        holder.stringJumlah.setText(String.valueOf(notifFragments.get(position).jumlah));

        // Visibility is set in both branches because a recycled holder may have hidden the count
        // for an earlier row.
        if (notifFragments.get(position).jumlah == 0) {
            holder.stringJumlah.setVisibility(View.GONE);
        } else {
            holder.stringJumlah.setVisibility(View.VISIBLE);
        }

        holder.linClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NotifActivity.class);
                // The post_id and title extras tell NotifActivity which category to show.
                intent.putExtra("post_id", notifFragments.get(position).post_id);
                intent.putExtra("title", notifFragments.get(position).title);
                context.startActivity(intent);

                // Each category resets its own session value to an empty string and cancels its
                // own notification id; an unknown post_id matches no case, and a null one throws
                // NullPointerException at this switch.
                switch (notifFragments.get(position).post_id) {
                    case "VAR":
                        notifSession.createVARSession("");
                        nManager.cancel(0);
                        break;
                    case "VONA":
                        notifSession.createVONASession("");
                        nManager.cancel(1);
                        break;
                    case "GB":
                        notifSession.createGBSession("");
                        nManager.cancel(2);
                        break;
                    case "GT":
                        notifSession.createGTSession("");
                        nManager.cancel(3);
                        break;
                    case "PR":
                        notifSession.createPRSession("");
                        nManager.cancel(4);
                        break;
                }

                // The Handler is created on the thread running onClick, which is the main thread,
                // so the delayed hide runs there. Only the view is hidden; notifFragments keeps
                // its jumlah, so binding the row again shows the stored count.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.stringJumlah.setVisibility(View.GONE);
                    }
                }, 500);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read straight from notifFragments, so the list must be non-null.
        return notifFragments.size();
    }
}
