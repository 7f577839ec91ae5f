package com.ixberen.pvmbg.magmaindonesia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;

/**
 * Home screen: the five feeds as icon tabs, in the order used everywhere (VAR, VONA, GB, GT, PR).
 * FragmentPagerAdapter shows only the current tab's menu (setPrimaryItem toggles
 * setMenuVisibility).
 */
public class TabHomeFragment extends Fragment {

    TabLayout tabLayout;
    ViewPager viewPager;

    private static final int[] TAB_ICONS = {R.drawable.ic_tab_gunungapi, R.drawable.ic_tab_vona,
            R.drawable.ic_tab_gempabumi, R.drawable.ic_tab_gerakantanah, R.drawable.ic_tab_pr};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FontChange fontChange = new FontChange(getActivity().getAssets());
        fontChange.replaceFonts((ViewGroup) getView());

        tabLayout = (TabLayout) getView().findViewById(R.id.tabLayout);
        viewPager = (ViewPager) getView().findViewById(R.id.viewPager);
        // Child manager, so the tabs go away with this fragment when the drawer swaps screens.
        viewPager.setAdapter(new TabAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager rebuilds the tabs from the adapter, so the icons are set after it.
        for (int i = 0; i < TAB_ICONS.length; i++) {
            tabLayout.getTabAt(i).setIcon(TAB_ICONS[i]);
        }
    }

    private static class TabAdapter extends FragmentPagerAdapter {

        TabAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return new VonaFragment();
                case 2:
                    return new GempabumiFragment();
                case 3:
                    return new GerakantanahFragment();
                case 4:
                    return new PressReleaseFragment();
                default:
                    return new GunungapiFragment();
            }
        }

        @Override
        public int getCount() {
            return TAB_ICONS.length;
        }
    }
}
