/*
 * Shows the conversation list screen, titled from the "title" query parameter of the launching
 * intent's data URI when it is non-empty. The back button closes it.
 */
package com.midato.darenshe.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.midato.darenshe.R;

public class ConversationListActivity extends FragmentActivity  implements View.OnClickListener{

    private View backImage;

    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);

        titleTv = (TextView)findViewById(R.id.titleTv);

        // Read from the data URI like ConversationActivity.
        String title = getIntent().getData().getQueryParameter("title");
        // A null or empty title keeps the title text from the layout.
        if(!TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }
    }


    @Override
    public void onClick(View v) {
        if(v== backImage){
            finish();
        }
    }

}
