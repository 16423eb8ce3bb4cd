package com.syvotro.android.presentation_util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;

import java.util.ArrayList;
import java.util.List;

/** A presentation on a second display: its SurfaceView fills it, touches and surface events reach the listeners. */
@RunWith(RobolectricTestRunner.class)
public class VirtualDisplayPresentationTest {

    @Test
    public void showsSurfaceOnGivenDisplayAndPassesEventsOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int id = ShadowDisplayManager.addDisplay("w480dp-h320dp");
        Display display = activity.getSystemService(DisplayManager.class).getDisplay(id);
        VirtualDisplayPresentation presentation = new VirtualDisplayPresentation(activity, display);
        List<String> events = new ArrayList<>();
        presentation.setCallback(new VirtualDisplayPresentation.Callback() {
            public void onCreated(SurfaceView surfaceView) { events.add("created"); }
            public void onDestroyed(SurfaceView surfaceView) { events.add("destroyed"); }
        });
        presentation.show();

        assertEquals(id, presentation.getDisplay().getDisplayId());
        ViewGroup content = presentation.findViewById(android.R.id.content);
        SurfaceView surface = (SurfaceView) content.getChildAt(0);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
            c.surfaceDestroyed(surface.getHolder());
        }
        assertEquals(List.of("created", "destroyed"), events);

        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        View decor = presentation.getWindow().getDecorView();
        assertFalse(decor.dispatchTouchEvent(down));
        presentation.setTouchListener(e -> events.add("touch " + e.getAction()));
        assertTrue(decor.dispatchTouchEvent(down));
        assertEquals("touch 0", events.get(2));
    }
}
