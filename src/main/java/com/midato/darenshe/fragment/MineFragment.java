package com.midato.darenshe.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.darenshe.R;
import com.midato.darenshe.activity.FeedbackActivity;
import com.midato.darenshe.activity.LoginActivity;
import com.midato.darenshe.activity.MessageListActivity;
import com.midato.darenshe.activity.MyTribesActivity;
import com.midato.darenshe.activity.PersonalActivity;
import com.midato.darenshe.activity.SettingActivity;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.AppVersion;
import com.midato.darenshe.bean.MessageNotRead;
import com.midato.darenshe.bean.UserDetail;
import com.midato.darenshe.service.AliImService;
import com.midato.darenshe.service.UserService;
import com.midato.darenshe.util.ImageHelper;
import com.midato.darenshe.view.AddBlogPopWindow;
import com.midato.darenshe.util.Constants;

import rx.Subscriber;

/**
 * Fragment for the user's own page: shows profile and counts when logged in, a login prompt
 * otherwise, and reacts to login and logout broadcasts and to IM unread-count changes.
 */
public class MineFragment extends Fragment implements View.OnClickListener, AliImService.AliImServiceListener {

    /**
     * Passed with every PersonalActivity start; onActivityResult reloads data whatever code or
     * result comes back.
     */
    public static final int REQUEST_CODE_PERSONAL_FROM_MINE = 200;

    private BroadcastReceiver loginReceiver;
    private BroadcastReceiver logoutReceiver;

    private ImageView headerImg;

    private View headerLayout;
    private TextView nameTv;
    private TextView signTv;
    private TextView goToLoginTv;
    private View userInfoLayout;
    private TextView friendMessageCountTv;
    private TextView messageNotReadCountTv;

    private TextView blogCountTv;   //动态数
    private TextView careCountTv;   //关注数
    private TextView fansCountTv;

    private View blogCountLayout;   //动态数
    private View careCountLayout;   //关注数
    private View fansCountLayout;

    private View friendMessageLayout;
    private View messageLayout;
    private View collectionLayout;
    private TextView collectCountTv;
    private View downloadLayout;
    private View shareLayout;
    private View settingLayout;
    private View feedbackLayout;
    private View addBlogView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the root of fragment_mine are not
        // applied from a container.
        View v = inflater.inflate(R.layout.fragment_mine, null);

        headerImg = (ImageView) v.findViewById(R.id.header);

        addBlogView = v.findViewById(R.id.addBlog);
        addBlogView.setOnClickListener(this);

        headerLayout = v.findViewById(R.id.headerLayout);
        headerLayout.setOnClickListener(this);
        nameTv = (TextView) v.findViewById(R.id.nameTv);
        signTv = (TextView) v.findViewById(R.id.signTv);
        goToLoginTv = (TextView) v.findViewById(R.id.goToLoginTv);
        userInfoLayout = v.findViewById(R.id.userInfoLayout);

        blogCountTv = (TextView) v.findViewById(R.id.blogCountTv);
        careCountTv = (TextView) v.findViewById(R.id.careCountTv);
        fansCountTv = (TextView)v.findViewById(R.id.fansCountTv);

        fansCountLayout = v.findViewById(R.id.fansCountLayout);
        fansCountLayout.setOnClickListener(this);
        blogCountLayout = v.findViewById(R.id.blogCountLayout);
        blogCountLayout.setOnClickListener(this);
        careCountLayout = v.findViewById(R.id.careCountLayout);
        careCountLayout.setOnClickListener(this);

        friendMessageLayout = v.findViewById(R.id.friendMessageLayout);
        friendMessageLayout.setOnClickListener(this);
        messageLayout = v.findViewById(R.id.messageLayout);
        messageLayout.setOnClickListener(this);
        downloadLayout = v.findViewById(R.id.downloadLayout);
        downloadLayout.setOnClickListener(this);
        collectionLayout = v.findViewById(R.id.collectionLayout);
        collectionLayout.setOnClickListener(this);

        collectCountTv = (TextView) v.findViewById(R.id.connectionCountTv);
        shareLayout = v.findViewById(R.id.shareLayout);
        shareLayout.setOnClickListener(this);
        settingLayout = v.findViewById(R.id.settingLayout);
        settingLayout.setOnClickListener(this);

        friendMessageCountTv = (TextView) v.findViewById(R.id.friendMessageCountTv);

        messageNotReadCountTv = (TextView) v.findViewById(R.id.messageNotReadCountTv);
        feedbackLayout = v.findViewById(R.id.feedbackLayout);
        feedbackLayout.setOnClickListener(this);


        // Receivers are registered here and unregistered in onDestroyView, so each view lifetime
        // holds exactly one registration of each; moving either side alone would leak or
        // unregister twice.
        registerReceivers();

        // The cached login user fills the header at once; loadData then overwrites it with fresh
        // server data and counts.
        setUpLoginStatus();

        loadData();

        // Added per view creation and removed in onDestroyView, like the receivers.
        AliImService.getInstance(getActivity()).addListener(this);
        return v;
    }

    /**
     * 设置登录后或者退出后的用户名布局的UI
     */
    private void setUpLoginStatus() {
        if (UserService.getInstance(getActivity()).isLogin()) {
            goToLoginTv.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);

            // Assumes getCurrentLoginUser() is non-null whenever isLogin() is true.
            UserDetail user = UserService.getInstance(getActivity()).getCurrentLoginUser().getUserDetail();
            //load icon
            ImageHelper.getInstance(getActivity()).disPlayUserHeader(user, headerImg);
            //load name and sign
            nameTv.setText(user.getNickname());
            // An empty description keeps the layout's placeholder, which logout puts back.
            if (!TextUtils.isEmpty(user.getDescription())) {
                signTv.setText(user.getDescription());
            }
        } else {
            goToLoginTv.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
        }
    }

    private void registerReceivers() {
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Login redraws the header from the cached user first, then requests fresh counts.
                setUpLoginStatus();
                loadData();
            }
        };
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Logout resets the header, signature, notice badge and the four counts, so the
                // next account starts clean.
                userInfoLayout.setVisibility(View.GONE);
                goToLoginTv.setVisibility(View.VISIBLE);
                headerImg.setImageResource(R.drawable.header_default);
                signTv.setText("还没有个性签名");
                messageNotReadCountTv.setVisibility(View.INVISIBLE);
                blogCountTv.setText("0");
                careCountTv.setText("0");
                fansCountTv.setText("0");
                collectCountTv.setText("0");      //收藏
            }
        };

        getActivity().registerReceiver(loginReceiver, new IntentFilter("action_login_success"));
        getActivity().registerReceiver(logoutReceiver, new IntentFilter("action_logout"));
    }

    /**
     * Does nothing when logged out, so the counts keep the zeros set on logout.
     */
    private void loadData() {
        if (UserService.getInstance(getActivity()).isLogin()) {
            UserDetail user = UserService.getInstance(getActivity()).getCurrentLoginUser().getUserDetail();
            // Details and the unread notice count are requested independently; their replies may
            // arrive in either order.
            loadMyInfo(user.getUserId());
            //消息统计
            ApiManager.getInstance(getActivity()).getMessageNotReadCount(new Subscriber<MessageNotRead>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(MessageNotRead messageNotRead) {
                    // Zero never hides the badge; it is only hidden when the notice list is
                    // opened or on logout.
                    if (messageNotRead.getCount() > 0) {
                        messageNotReadCountTv.setVisibility(View.VISIBLE);
                        messageNotReadCountTv.setText("" + messageNotRead.getCount());
                    }
                }
            });

        }
    }


    /**
     * pageType selects the PersonalActivity page, one of its PAGE_TYPE_ constants.
     */
    private void startPersonalActivity(int pageType) {
        // checkAndToLogin returns false when not logged in, in which case nothing is started here.
        if (UserService.getInstance(getActivity()).checkAndToLogin()) {
            Intent intent = new Intent(getActivity(), PersonalActivity.class);
            // Sends getCurrentLoginUser().getId(), while loadData uses
            // getUserDetail().getUserId().
            intent.putExtra("userId", UserService.getInstance(getActivity()).getCurrentLoginUser().getId());
            intent.putExtra("pageType", pageType);
            startActivityForResult(intent, REQUEST_CODE_PERSONAL_FROM_MINE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes after any return from an activity started for result, so counts changed there
        // show up.
        loadData();
    }

    @Override
    public void onClick(View v) {
        if (v == headerLayout) {
            if (!UserService.getInstance(getActivity()).isLogin()) {
                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                startPersonalActivity(PersonalActivity.PAGE_TYPE_BLOGS);
            }
        } else if (v == blogCountLayout) {
            startPersonalActivity(PersonalActivity.PAGE_TYPE_BLOGS);
        } else if (v == careCountLayout) {    //我的关注
            startPersonalActivity(PersonalActivity.PAGE_TYPE_CARE);
        } else if (v == fansCountLayout) {    //我的粉丝
            startPersonalActivity(PersonalActivity.PAGE_TYPE_FANS);
        } else if (v == friendMessageLayout) {      //对话消息
            if (UserService.getInstance(getActivity()).checkAndToLogin()) {
                AliImService.getInstance(getActivity()).startConversationActivity();
            }
        } else if (v == messageLayout) {        //通知消息
            if (UserService.getInstance(getActivity()).checkAndToLogin()) {
                // Hidden before opening the list, on the assumption that viewing it reads the
                // notices; the next loadData shows it again if the count is still above zero.
                messageNotReadCountTv.setVisibility(View.INVISIBLE);
                startActivity(new Intent(getActivity(), MessageListActivity.class));
            }
        } else if (v == collectionLayout) {     //我的收藏
            startPersonalActivity(PersonalActivity.PAGE_TYPE_COLLECT);
        } else if (v == downloadLayout) {   //我的分群
            startActivity(new Intent(getActivity(), MyTribesActivity.class));
        } else if (v == shareLayout) { //分享
            // The share text needs the latest version's file name, so nothing is shared until this
            // request succeeds; failures go to the common HTTP error handler.
            ApiManager.getInstance(getActivity()).getLatestVersion(new Subscriber<AppVersion>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ApiHandleUtil.httpException(e, getActivity(), true);
                }

                @Override
                public void onNext(AppVersion appVersion) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                    // The file name from the server is appended to the fixed link as is.
                    intent.putExtra(Intent.EXTRA_TEXT, "我正在使用【书法社】，真的是一款非常优秀的应用，你也一起来试试吧^_^。 " + Constants.FILE_HOST + appVersion.getFile());
                    startActivity(Intent.createChooser(intent, "分享书法社"));
                }
            });
        } else if (v == feedbackLayout) {
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
        } else if (v == settingLayout) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (v == addBlogView) {
            AddBlogPopWindow popupWindow = new AddBlogPopWindow(getActivity());
            popupWindow.init();
            popupWindow.showAsDropDown(addBlogView);
        }

    }


    /**
     * 获取我的资料详情
     *
     * @param userId
     */
    private void loadMyInfo(Long userId) {
        // Failures are dropped silently, leaving the previous header and counts.
        ApiManager.getInstance(getActivity()).getUserDetail(userId, new Subscriber<UserDetail>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UserDetail userDetail) {
                // Reached asynchronously; touches views and getActivity() with no check that the
                // fragment is still attached.
                ImageHelper.getInstance(getActivity()).disPlayUserHeader(userDetail, headerImg);
                nameTv.setText(userDetail.getNickname());
                if (!TextUtils.isEmpty(userDetail.getDescription())) {
                    signTv.setText(userDetail.getDescription());
                }
                // The empty-string prefix turns each numeric count into text.
                blogCountTv.setText("" + userDetail.getBlogCount());
                careCountTv.setText("" + userDetail.getCareCount());
                fansCountTv.setText("" + userDetail.getFansCount());
                collectCountTv.setText("" + userDetail.getCollectCount());      //收藏
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Must match registerReceivers; unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        getActivity().unregisterReceiver(loginReceiver);
        getActivity().unregisterReceiver(logoutReceiver);
        AliImService.getInstance(getActivity()).removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onImUnreadMessageCountChange(final int newCount) {
        // The IM callback can come off the main thread, so view changes are posted to the UI
        // thread; the listener is removed before the fragment is detached.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (newCount > 0) {
                    friendMessageCountTv.setVisibility(View.VISIBLE);
                    friendMessageCountTv.setText("" + newCount);
                } else {
                    friendMessageCountTv.setVisibility(View.GONE);
                }
            }
        });
    }
}
