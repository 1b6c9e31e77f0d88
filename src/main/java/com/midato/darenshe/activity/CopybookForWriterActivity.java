/*
 * Shows the copybooks of one writer, whose id comes from the intent extra "writerId". The id goes
 * to CopybookListViewForWriter, which loads the list, and also to a writer-detail request whose
 * reply sets the screen title to the writer's name.
 */
package com.midato.darenshe.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midato.darenshe.R;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.Writer;
import com.midato.darenshe.view.CopybookListViewForWriter;

import rx.Subscriber;

/**
 *  书家和书风
 */

public class CopybookForWriterActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private View backBtn;

    private TextView titleTv;


    private CopybookListViewForWriter copybookListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // -1 is used when the extra is missing, and that value is passed unchanged to both the
        // list view and the detail request.
        Long writerId = getIntent().getLongExtra("writerId",-1);

        setContentView(R.layout.activity_copybook_for_writer);
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);

        titleTv = (TextView)findViewById(R.id.titleTv);

        copybookListView = (CopybookListViewForWriter)findViewById(R.id.copybookListView);
        // The list loads on its own and does not wait for the writer request below.
        copybookListView.onSelected(writerId);

        loadWriterData(writerId);

    }

    public void loadWriterData(Long writerId){
        ApiManager.getInstance(this).getWriterDetail(writerId, new Subscriber<Writer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Writer writer) {
                // The title is only set on success; after an error it keeps its layout text.
                titleTv.setText(writer.getName());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v== backBtn){
            finish();
        }
    }
}
