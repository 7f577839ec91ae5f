/*
 * Runs a seven-page full-screen intro built on AppIntro2, with each page an IntroSlide inflated
 * from its own layout. onCreate sets the window flag, swaps the fonts under the content view and
 * then adds the pages in order. Skip, done and back all end in toHome, which opens HomeActivity as
 * the only activity of a new task.
 */
package com.ixberen.pvmbg.magmaindonesia;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;

public class AuthenticationActivity extends AppIntro2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        new FontChange(getAssets()).replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        addSlide(IntroSlide.newInstance(R.layout.fragment_intro1));
        addSlide(IntroSlide.newInstance(R.layout.fragment_intro2));
        addSlide(IntroSlide.newInstance(R.layout.fragment_intro3));
        addSlide(IntroSlide.newInstance(R.layout.fragment_intro4));
        addSlide(IntroSlide.newInstance(R.layout.fragment_intro5));
        addSlide(IntroSlide.newInstance(R.layout.fragment_intro6));
        addSlide(IntroSlide.newInstance(R.layout.fragment_intro7));
    }

    /**
     * Intent.makeRestartActivityTask builds an intent that starts HomeActivity as the root of a
     * new task and clears the existing task. This activity is therefore not left on the back stack
     * to return to.
     */
    private void toHome(){
        Intent intent = new Intent(this, HomeActivity.class);
        ComponentName cn = intent.getComponent();
        Intent mainIntent = Intent.makeRestartActivityTask(cn);
        startActivity(mainIntent);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        toHome();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        toHome();
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

    /**
     * The superclass handling runs first, and toHome is then called in every case.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        toHome();
    }
}
