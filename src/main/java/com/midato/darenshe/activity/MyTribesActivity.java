/*
 * Shows the user's tribes and, when one is picked, hands it back to the calling activity as a
 * result.
 */
package com.midato.darenshe.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.midato.darenshe.R;
import com.midato.darenshe.bean.Tribe;
import com.midato.darenshe.view.TribeListView;
import com.midato.darenshe.view.TribeSelectListView;

public class MyTribesActivity extends BaseAppCompatActivity implements View.OnClickListener, TribeSelectListView.OnTribeSelectedListener {

    private View backBtn;
    private TribeListView tribeListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tribes);

        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);

        tribeListView = (TribeListView) findViewById(R.id.tribeSelectListView);
        tribeListView.onSelected();
    }

    @Override
    public void onClick(View v) {
        if(v==backBtn){
            finish();
        }
    }

    /**
     * Returns the picked tribe under the "tribe" extra with RESULT_OK and closes, so the caller
     * receives it in its activity result.
     */
    @Override
    public void onTribeSelected(Tribe tribe) {

        Intent intent = new Intent();
        intent.putExtra("tribe", tribe);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }
}
