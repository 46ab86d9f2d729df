/*
 * Does the same bookkeeping for FragmentActivity screens: the instance joins BaseApplication.list
 * in onCreate and leaves it in onDestroy, before the framework finishes tearing it down.
 */
package com.shop.assistant.views.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.shop.assistant.application.BaseApplication;

public class BaseFragmentActivity extends FragmentActivity {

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
