package com.ixberen.pvmbg.magmaindonesia;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowZoomButtonsController;

/**
 * Host limit: Robolectric's zoom controller builds no buttons, so osmdroid's MapView fails when it toggles them;
 * a device's just shows and enables them. Registered for every test in robolectric.properties.
 */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtons extends ShadowZoomButtonsController {
    @Implementation protected void setZoomInEnabled(boolean enabled) { }
    @Implementation protected void setZoomOutEnabled(boolean enabled) { }
    @Implementation protected void setVisible(boolean visible) { }
    @Implementation protected boolean onTouch(View v, MotionEvent event) { return false; }
}
