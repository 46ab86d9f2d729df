/*
 * Gives TabActivity screens the same lifecycle bookkeeping, adding the instance to
 * BaseApplication.list after creation and removing it just before destruction completes.
 */
package com.shop.assistant.views.activity.base;

import android.app.TabActivity;
import android.os.Bundle;

import com.shop.assistant.application.BaseApplication;

public class TabBaseActivity extends TabActivity {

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
