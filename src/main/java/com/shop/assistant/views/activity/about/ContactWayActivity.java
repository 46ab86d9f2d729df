/*
 * Shows a contact screen whose only behaviour is closing itself when the back label is tapped;
 * init must run before addListener because the listener is set on the view that init looks up.
 */
package com.shop.assistant.views.activity.about;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.shop.assistant.R;
import com.shop.assistant.views.activity.base.BaseActivity;

public class ContactWayActivity extends BaseActivity implements View.OnClickListener {

    private TextView btBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactway);
        init();
        addListener();
    }


    private void init() {
        btBack = (TextView)findViewById(R.id.btBack);
    }

    private void addListener(){
        btBack.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btBack:
                finish();
                break;
        }
    }
}
