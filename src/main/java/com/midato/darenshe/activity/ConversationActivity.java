/*
 * Opens a chat screen whose title and target user come from the query parameters of the launching
 * intent's data URI. The title is shown only when non-empty, and a numeric targetId starts a
 * user-detail request through ApiManager; the back button closes the screen.
 */
package com.midato.darenshe.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.midato.darenshe.R;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.UserDetail;

import rx.Subscriber;

public class ConversationActivity extends FragmentActivity implements  View.OnClickListener{

    private View backImage;

    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);

        titleTv = (TextView)findViewById(R.id.titleTv);

        // An absent or empty title leaves the layout's default text in place.
        String title = getIntent().getData().getQueryParameter("title");
        if(!TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }

        String targetId = getIntent().getData().getQueryParameter("targetId");

        // parseLong throws on a null or non-numeric targetId; the exception is caught here, so no
        // user lookup is made in that case.
        try{
            Long userId = Long.parseLong(targetId);
            loadUserInfo(userId);
        }catch (Exception e){

        }

    }


    @Override
    public void onClick(View v) {
        if(v== backImage){
            finish();
        }
    }

    /**
     * Fetches the user's details through ApiManager, handing over a Subscriber for the reply.
     */
    private void loadUserInfo(long userId){
        ApiManager.getInstance(this).getUserDetail(userId, new Subscriber<UserDetail>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UserDetail user) {
            }
        });

    }

}
