/*
 * Presentation for a secondary display that fills its window with a single SurfaceView and reports
 * that surface's creation and destruction to a Callback. onCreate marks the window not focusable
 * and builds the SurfaceView once. The holder callback then forwards lifecycle events to whichever
 * Callback is set when the event fires. Touch events skip the view hierarchy and go only to the
 * optional OnTouchListener.
 */
package com.syvotro.android.presentation_util;

import android.annotation.SuppressLint;
import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 双屏显示时使用的 Presentation,用于提供一个 SurfaceView
 *
 */

@SuppressLint("NewApi")
public class VirtualDisplayPresentation extends Presentation {

    private SurfaceView surfaceView;
    private Callback callback;

    private OnTouchListener onTouchListener;

    public VirtualDisplayPresentation(Context outerContext, Display display) {
        super(outerContext, display);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();

        if (window != null) {
            // FLAG_NOT_FOCUSABLE stops this window from taking key input focus, so key events go
            // to other windows.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        // The null check reuses the existing SurfaceView if onCreate runs again on the same
        // instance.
        if (surfaceView == null) {
            surfaceView = new SurfaceView(getContext());
            surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Removing before adding keeps the shared callback registered only once on the holder.
            surfaceView.getHolder().removeCallback(surfaceHolderCallback);
            surfaceView.getHolder().addCallback(surfaceHolderCallback);
            setContentView(surfaceView);
        }
    }


    /**
     * Fields are read only when events fire, so setCallback may be called before or after show. A
     * null callback simply drops the event.
     */
    private final SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            if (callback != null) {
                callback.onCreated(surfaceView);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            if (callback != null) {
                callback.onDestroyed(surfaceView);
            }
        }
    };

    public interface Callback {

        void onCreated(SurfaceView surfaceView);

        void onDestroyed (SurfaceView surfaceView);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface OnTouchListener {
        boolean onTouch(MotionEvent motionEvent);
    }

    public void setTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Returns false when no listener is set. Views in the window never receive the event,
        // because super is not called.
        return onTouchListener != null && onTouchListener.onTouch(ev);
    }
}
