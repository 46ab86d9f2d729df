/*
 * Registers each activity of this kind in the shared BaseApplication.list when it is created and
 * drops it when it is destroyed, so the list tracks which of these activities are still alive.
 */
package com.shop.assistant.views.activity.base;

import android.app.Activity;
import android.os.Bundle;

import com.shop.assistant.application.BaseApplication;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.list.add(this);
    }

    @Override
    protected void onDestroy() {
        BaseApplication.list.remove(this);
        super.onDestroy();
    }
}
