/*
 * Contract for consuming motion events and reporting gestures to a listener.
 */
package com.shop.assistant.views.view.tab.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
