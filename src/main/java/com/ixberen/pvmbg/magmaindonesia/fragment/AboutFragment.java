/*
 * Shows a static about screen, swaps its fonts through FontChange, records one analytics view
 * event and puts the main options menu in the toolbar. The floating button opens the address
 * stored in the MAGMADOMAIN string resource with an ACTION_VIEW intent, so the choice of app is
 * left to the system.
 */
package com.ixberen.pvmbg.magmaindonesia.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.utility.AnalysticsEvent;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;

public class AboutFragment extends Fragment {

    FloatingActionButton fabLink;

    public AboutFragment() {
        // Asks for the options menu from construction, so onCreateOptionsMenu runs once the
        // fragment is on screen.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //set font
        FontChange fontChange = new FontChange(getActivity().getAssets());
        // This runs after onCreateView, so getView() already returns the inflated root, and every
        // view under it gets the replaced fonts.
        fontChange.replaceFonts((ViewGroup) this.getView());

        setHasOptionsMenu(true); // this line will trigger a call one your fragment's onCreateOptionsMenu() method
        new AnalysticsEvent(getActivity(), "TM", getString(R.string.title_activity_tentang_magma), "VIEW");

        setFabLink();
    }

    private void setFabLink() {
        // Needs the view from onCreateView, so it can only be called from onActivityCreated or
        // later.
        fabLink = (FloatingActionButton) getView().findViewById(R.id.fabLink);
        fabLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The string is read on each tap, not when the listener is set.
                String url = getString(R.string.MAGMADOMAIN);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu (@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

}
