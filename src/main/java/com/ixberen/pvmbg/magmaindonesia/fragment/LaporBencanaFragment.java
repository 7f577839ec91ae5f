package com.ixberen.pvmbg.magmaindonesia.fragment;

import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.DeviceLocation;
import com.ixberen.pvmbg.magmaindonesia.utility.DialogSelectMMI1;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;

/**
 * Disaster report: the ket_lb help text, the device position and a button that opens the felt
 * shaking form (DialogSelectMMI1, sent by InsertSkalaMMI). Reporting needs a device fix: a 0,0
 * position disables the button.
 */
public class LaporBencanaFragment extends Fragment {

    DeviceLocation dl;
    ConnectionDetector cd;
    MakeToast makeToast;
    HelpFunction helpF;
    TextView stringLokasi;
    Button btnLapor;
    String androidID;
    double latDev = 0, lonDev = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lapor_bencana, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FontChange fontChange = new FontChange(getActivity().getAssets());
        fontChange.replaceFonts((ViewGroup) getView());

        androidID = Settings.System.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        cd = new ConnectionDetector(getActivity());
        makeToast = new MakeToast(getActivity());
        helpF = new HelpFunction();

        stringLokasi = (TextView) getView().findViewById(R.id.stringLokasi);
        btnLapor = (Button) getView().findViewById(R.id.btnLapor);
        btnLapor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    // The dialog sends the report and toasts the result itself.
                    new DialogSelectMMI1(getActivity(), getActivity(), new DialogSelectMMI1.selectOnClickListener() {
                        @Override
                        public void onButtonClickYes() {
                        }

                        @Override
                        public void onButtonClickNo() {
                        }
                    }, androidID, latDev, lonDev).show();
                } else {
                    makeToast.toastCenterShort(getString(R.string.toast_conection_null));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every return, so a fix found after location was switched on is used.
        dl = new DeviceLocation(getActivity());
        latDev = dl.getDeviceLocationLat();
        lonDev = dl.getDeviceLocationLon();

        // Same test as GempabumiFragment: either coordinate at 0 counts as not found.
        if (latDev != 0 && lonDev != 0) {
            stringLokasi.setText(getString(R.string.lb_lokasi, helpF.convertLatLonToDegree(latDev, lonDev)));
            btnLapor.setEnabled(true);
        } else {
            stringLokasi.setText(R.string.lb_lokasi_null);
            btnLapor.setEnabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dl.stopSearchGPSLocation();
    }
}
