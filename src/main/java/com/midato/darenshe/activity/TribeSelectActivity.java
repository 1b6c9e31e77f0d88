/*
 * Lets the user pick a tribe and returns it to the caller. The list view gets this activity as its
 * listener through init, and its onTribeSelected callback puts the chosen Tribe under "tribe" with
 * RESULT_OK before finishing.
 */
package com.midato.darenshe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.midato.darenshe.R;
import com.midato.darenshe.bean.Tribe;
import com.midato.darenshe.view.TribeSelectListView;

public class TribeSelectActivity extends BaseAppCompatActivity implements View.OnClickListener, TribeSelectListView.OnTribeSelectedListener {

    private View backBtn;
    private TribeSelectListView tribeSelectListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_select);

        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);

        tribeSelectListView = (TribeSelectListView) findViewById(R.id.tribeSelectListView);
        tribeSelectListView.init(this);
    }



    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            // Finishing without setResult gives the caller RESULT_CANCELED and no data.
            finish();
        }
    }

    @Override
    public void onTribeSelected(Tribe tribe) {
        Intent intent = new Intent();
        intent.putExtra("tribe", tribe);
        setResult(RESULT_OK, intent);

        finish();
    }



}
