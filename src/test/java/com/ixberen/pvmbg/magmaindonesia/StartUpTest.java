package com.ixberen.pvmbg.magmaindonesia;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    @Test
    public void knownDeviceLandsOnHome() {
        HomeActivity home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        assertNotNull(home.findViewById(R.id.containerView));
        System.out.println("landed on " + home.getClass().getSimpleName());
    }
}
