/*
 * Shows the blog list for one tribe: onCreate takes the Tribe passed in the launching intent under
 * "tribe" and hands it to the list view, and the back image closes the screen.
 */
package com.midato.darenshe.activity;

import android.os.Bundle;
import android.view.View;

import com.midato.darenshe.R;
import com.midato.darenshe.bean.Tribe;
import com.midato.darenshe.view.TribeBlogListView;

public class TribeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private View backBtn;
    private TribeBlogListView tribeBlogListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe);

        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);

        tribeBlogListView = (TribeBlogListView) findViewById(R.id.tribeBlogListView);
        // Read as a Serializable, so the sender must put a Tribe under this exact key.
        Tribe tribe = (Tribe) getIntent().getSerializableExtra("tribe");
        tribeBlogListView.onSelected(tribe);
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        }
    }
}
