/*
 * Lists the stored notifications for one post id, taken from the launching intent's extras, in a
 * one-column RecyclerView, and shows a placeholder when the stored count is zero. jumlah_notif is
 * read from the notification database in onCreate and reset to zero by hapusNotif. The delete menu
 * action checks it before opening a confirmation dialog whose yes button runs hapusNotif, which
 * deletes by post id and rebuilds the adapter. onPause schedules a reload of the list half a
 * second later.
 */
package com.ixberen.pvmbg.magmaindonesia;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberen.pvmbg.magmaindonesia.adapter.NotifDataAdapter;
import com.ixberen.pvmbg.magmaindonesia.dbnotif.DbNotifHandler;
import com.ixberen.pvmbg.magmaindonesia.dbnotif.ModelNotif;
import com.ixberen.pvmbg.magmaindonesia.utility.DialogConfirm;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;

import java.util.List;

public class NotifActivity extends AppCompatActivity {
    NotifDataAdapter adapter;
    RelativeLayout relEmpty;
    RecyclerView recycleView;
    List<ModelNotif> modelNotifList;
    DbNotifHandler dbNotifHandler;
    MakeToast makeToast;
    /**
     * Filled from the "post_id" and "title" extras; post_id stays null when the intent has no
     * extras.
     */
    String post_id, title;
    int jumlah_notif = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notif);

        makeToast = new MakeToast(NotifActivity.this);
        dbNotifHandler = new DbNotifHandler(getApplicationContext());

        Bundle extras = getIntent().getExtras();

        // Without extras the toolbar is not set up, but the database queries below still run with
        // the null post_id.
        if (extras != null) {
            post_id = extras.getString("post_id");
            title = extras.getString("title");

            setToolbar(title);
        } else {
            makeToast.toastCenterLong("Maaf, gagal menampilkan data");
        }

        // Runs after setContentView so the fonts are replaced across the whole inflated content
        // tree.
        new FontChange(
                getAssets())
                .replaceFonts((ViewGroup) findViewById(android.R.id.content));

        relEmpty = (RelativeLayout) findViewById(R.id.relEmpty);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        recycleView.setHasFixedSize(true);

        // A span count of 1 lays the rows out as a single vertical column.
        GridLayoutManager lLayout = new GridLayoutManager(this, 1);
        recycleView.setLayoutManager(lLayout);

        modelNotifList = dbNotifHandler.getNotifByPostId(post_id);
        adapter = new NotifDataAdapter(NotifActivity.this, NotifActivity.this, modelNotifList);
        recycleView.setAdapter(adapter);

        List<ModelNotif> list = dbNotifHandler.getNotifByPostId(post_id);
        // This count is read here and cleared by hapusNotif. It decides whether the empty
        // placeholder shows and whether the delete action opens its dialog.
        jumlah_notif = dbNotifHandler.getNotifCountByPostId(post_id);

        for (ModelNotif n : list) {
            n.getPost_id();
            n.getTitle();
            n.getNo();
        }

        // The placeholder is hidden only for a positive count; zero shows it.
        if (jumlah_notif > 0) {
            relEmpty.setVisibility(View.GONE);
        } else {
            relEmpty.setVisibility(View.VISIBLE);
        }

    }

    /**
     * setSupportActionBar must come before getSupportActionBar, which otherwise has no toolbar to
     * return for the back arrow and up flag.
     */
    private void setToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textJudul = (TextView) toolbar.findViewById(R.id.textTitle);
        textJudul.setText(title);
        setSupportActionBar(toolbar);
        Drawable backArrow = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notif, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Any item other than delete, including the home/up arrow, finishes the activity and then
        // falls through to the superclass handler.
        switch (id) {
            case R.id.action_delete:
                // Delete asks for confirmation only when the count is non-zero.
                // Otherwise the tap is consumed with no action.
                if (jumlah_notif != 0) {
                    dialogHapusNotif();
                }

                return true;

            default:
                finish();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The Handler is created on the UI thread, so after 500 ms the runnable rereads the list
        // and swaps in a new adapter there, even though the activity is already pausing. It leaves
        // jumlah_notif and the placeholder unchanged.
        final Handler handler = new Handler();

        final Runnable r = new Runnable() {
            public void run() {
                modelNotifList = dbNotifHandler.getNotifByPostId(post_id);
                adapter = new NotifDataAdapter(NotifActivity.this, NotifActivity.this, modelNotifList);
                recycleView.setAdapter(adapter);
            }
        };

        handler.postDelayed(r, 500);
    }

    /**
     * Holds the listener handed to the confirmation dialog; only the yes button has an effect.
     */
    public DialogConfirm.confirmOnClickListener confirmListener;

    private void dialogHapusNotif() {
        confirmListener = new DialogConfirm.confirmOnClickListener() {
            @Override
            public void onButtonClickYes() {
                hapusNotif();
            }

            @Override
            public void onButtonClickNo() {

            }
        };

        String TANYA;

        // Maps the known post ids VAR, VONA, GB, GT and PR to their title resources for the
        // question text; any other id gets the generic question.
        switch (post_id){
            case "VAR":
                TANYA = "Hapus semua Notifikasi " + getString(R.string.title_activity_keterangan_gunungapi) + "?";
                break;

            case "VONA":
                TANYA = "Hapus semua Notifikasi " +getString(R.string.title_activity_keterangan_vona) + "?";
                break;

            case "GB":
                TANYA = "Hapus semua Notifikasi " +getString(R.string.title_activity_keterangan_gempabumi) + "?";
                break;

            case "GT":
                TANYA = "Hapus semua Notifikasi " +getString(R.string.title_activity_keterangan_gerakantanah) + "?";
                break;

            case "PR":
                TANYA = "Hapus semua Notifikasi " +getString(R.string.title_activity_keterangan_pressrelease) + "?";
                break;

            default:
                TANYA = "Hapus semua Notifikasi ?";
                break;
        }

        // The two strings are the yes and no button labels passed to DialogConfirm.
        DialogConfirm dialogHapusBerkas = new DialogConfirm(NotifActivity.this, confirmListener, TANYA, "Ya", "Tidak");
        dialogHapusBerkas.show();
    }

    /**
     * Runs only from the dialog's yes button.
     */
    private void hapusNotif() {
        dbNotifHandler.deleteNotifByPostId(post_id);
        // Zeroing the count makes further delete taps do nothing until the activity is recreated.
        jumlah_notif = 0;
        modelNotifList = dbNotifHandler.getNotifByPostId(post_id);
        adapter = new NotifDataAdapter(NotifActivity.this, NotifActivity.this, modelNotifList);
        recycleView.setAdapter(adapter);
        // The placeholder is shown directly instead of being derived from the reloaded list.
        relEmpty.setVisibility(View.VISIBLE);
    }
}
