/*
 * Shows five message-notification switches loaded from the user's server-side settings and saves
 * any change back at once. loadData fetches the settings, sets each checkbox, and only then
 * attaches the change listener. Every later toggle runs pushData, which copies all five checkbox
 * states into the held settings object and sends the whole object to the server under its id.
 */
package com.midato.darenshe.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.midato.darenshe.R;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.UserSetting;

import rx.Subscriber;

public class MessageSettingActivity extends BaseAppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View backImage;

    private CheckBox commentCheck;
    private CheckBox praiseCheck;
    private CheckBox atMeCheck;
    private CheckBox newFansCheck;
    private CheckBox careBlogCheck;

    /**
     * Settings object from the server, updated in place before each save; null until loadData
     * succeeds.
     */
    private UserSetting userSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);

        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);

        commentCheck = (CheckBox) findViewById(R.id.commentCheck);
        praiseCheck = (CheckBox) findViewById(R.id.praiseCheck);
        atMeCheck = (CheckBox) findViewById(R.id.atMeCheck);
        newFansCheck = (CheckBox) findViewById(R.id.newFansCheck);
        careBlogCheck = (CheckBox) findViewById(R.id.careBlogCheck);

        loadData();
    }

    private void loadData(){
        ApiManager.getInstance(this).myUserSetting(new Subscriber<UserSetting>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A load failure leaves the boxes at their layout defaults with no listeners
                // attached, so toggles are not saved.
                ApiHandleUtil.httpException(e, MessageSettingActivity.this,true);
            }

            @Override
            public void onNext(UserSetting userSetting) {

                MessageSettingActivity.this.userSetting = userSetting;

                commentCheck.setChecked(userSetting.getMessageCommentOn());
                praiseCheck.setChecked(userSetting.getMessagePraiseOn());
                atMeCheck.setChecked(userSetting.getMessageAtMeOn());
                // The new-fans box is bound to the care flag, not a separately named one.
                newFansCheck.setChecked(userSetting.getMessageCareOn());
                careBlogCheck.setChecked(userSetting.getMessageCareBlogOn());

                // Listeners are attached after the initial setChecked calls, so filling in the
                // loaded values does not send them straight back as an edit.
                commentCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
                praiseCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
                atMeCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
                newFansCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
                careBlogCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
            }
        });
    }

    private void pushData(){
        // Without a loaded settings object there is no id to save under, so nothing is sent.
        if(userSetting!=null){
            userSetting.setMessageCommentOn(commentCheck.isChecked());
            userSetting.setMessagePraiseOn(praiseCheck.isChecked());
            userSetting.setMessageAtMeOn(atMeCheck.isChecked());
            userSetting.setMessageCareOn(newFansCheck.isChecked());
            userSetting.setMessageCareBlogOn(careBlogCheck.isChecked());

            // Each toggle sends one request carrying all five flags. The returned settings are not
            // used, and errors go to ApiHandleUtil.
            ApiManager.getInstance(this).editUserSetting(userSetting.getId(), userSetting,
                    new Subscriber<UserSetting>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ApiHandleUtil.httpException(e, MessageSettingActivity.this,true);
                        }

                        @Override
                        public void onNext(UserSetting userSetting) {

                        }
                    });

        }
    }

    @Override
    public void onClick(View v) {
        if(v==backImage){
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        pushData();
    }
}
