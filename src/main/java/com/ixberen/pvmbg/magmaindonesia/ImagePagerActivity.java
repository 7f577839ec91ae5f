/*
 * Shows a full-screen, swipeable set of images whose list arrives as the intent extra arrayString,
 * starting at the page given by the extra position, with a dot indicator tracking the current
 * page. The share menu item sends a Base64 image stored in GerakantanahSession, after checking for
 * a connection.
 */
package com.ixberen.pvmbg.magmaindonesia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ixberen.pvmbg.magmaindonesia.adapter.ImagePagerBigAdapter;
import com.ixberen.pvmbg.magmaindonesia.session.GerakantanahSession;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.ShareImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class ImagePagerActivity extends AppCompatActivity {
    MakeToast makeToast;
    ConnectionDetector cd;

    ViewPager pagerImage;
    CircleIndicator indicatorPager;
    ImagePagerBigAdapter adapterPager;
    Toolbar toolbar;
    GerakantanahSession gts;
    String url = "";

    Bitmap bitmap;
    List<String> imageList;
    String arrayString;
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        FontChange fontChange = new FontChange(this.getAssets());
        fontChange.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));

        makeToast = new MakeToast(this);
        cd = new ConnectionDetector(getApplicationContext());
        gts = new GerakantanahSession(getApplicationContext());

        initUI();
        setToolbar();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            arrayString = extras.getString("arrayString");
            // getInt gives 0 when the extra is missing, so the pager then starts at the first
            // image.
            position = extras.getInt("position");
            // arrayString must be present whenever extras exist; an empty string shows an error
            // toast and leaves imageList null, which the share handler checks for.
            if(arrayString.equals("")){
                makeToast.toastCenterShort("Maaf, foto gagal ditampilkan");
            }else{
                setPagerImage(arrayString, position);
            }
        }
    }

    private void initUI() {
        pagerImage = (ViewPager)findViewById(R.id.pagerImage);
        indicatorPager = (CircleIndicator)findViewById(R.id.indicatorPager);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
    }

    private void setToolbar(){
        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The status bar is set to grey from Lollipop on, the first version where
            // setStatusBarColor exists.
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorGrey));
        }
    }

    private void setPagerImage(String itemImage, int position) {
        // Expects list text as printed by List.toString and at least its two brackets: these are
        // stripped and the items split on comma-space, so "[a.jpg, b.jpg]" gives a.jpg and b.jpg,
        // while "[]" gives one empty item.
        String[] separated = itemImage.substring(1, itemImage.length() - 1).split(", ");
        imageList = new ArrayList<>();

        for (int i = 0; i < separated.length; i++) {
            imageList.add(separated[i]);
        }

        adapterPager = new ImagePagerBigAdapter(this, imageList);
        pagerImage.setAdapter(adapterPager);
        // The starting page is set after the adapter, because the pager needs its pages before it
        // can move to one.
        pagerImage.setCurrentItem(position);

        indicatorPager.setViewPager(pagerImage);
        // Registering the indicator's observer keeps the dots in step if the adapter's data
        // changes.
        adapterPager.registerDataSetObserver(indicatorPager.getDataSetObserver());
    }

    private void shareImage(){
        HashMap<String, String> session = gts.getImageShareSession();
        // The picture shared is the Base64 string saved in the session under image_share, decoded
        // into a bitmap before the connection check.
        String file64 = session.get("image_share");
        byte[]  imageBytes = Base64.decode(file64, Base64.DEFAULT);
        bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

        try {
            if(cd.isConnectingToInternet()) {
                new ShareImage(this, this, bitmap, "MAGMAIndonesia");
            }else{
                makeToast.toastCenterShort(getString(R.string.toast_conection_null));
            }
        }catch (Exception e){
            makeToast.toastCenterShort(getString(R.string.toast_conection_timeout));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if(item.getItemId() == R.id.action_share){
            // With no image list (no extras or an empty string) there is nothing to share.
            if (imageList == null) return true;
            int position = pagerImage.getCurrentItem();
            url = imageList.get(position);
            shareImage();
            return true;
        }
        // Any other item, including the toolbar's up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
