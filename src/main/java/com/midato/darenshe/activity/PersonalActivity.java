/*
 * Shows one user's profile: a blurred cover, avatar, nickname, visit count, follow and chat
 * buttons, and a tab pager whose adapter is built for the user id taken from the intent. onCreate
 * binds the views, wires the pager to the tabs, picks the starting tab from the "pageType" extra
 * and then calls loadUserInfo. The loaded UserDetail is kept in a field that onClick and
 * onActivityResult read. Tapping the top area opens the edit screen, and the edited fields that
 * come back are copied into that object and drawn again. showTopImage downloads and blurs the
 * cover on a worker thread and sets it on the UI thread.
 */
package com.midato.darenshe.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.darenshe.R;
import com.midato.darenshe.adapter.PersonalPagerAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.UserDetail;
import com.midato.darenshe.core.Sex;
import com.midato.darenshe.service.AliImService;
import com.midato.darenshe.service.UserService;
import com.midato.darenshe.util.BlurImageUtil;
import com.midato.darenshe.util.ImageHelper;
import com.midato.darenshe.util.RelativeDateFormat;
import com.midato.darenshe.util.Constants;

import rx.Subscriber;

public class PersonalActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * These constants are tab indexes: setCurrentItem and getTabAt both take them, and a caller
     * can pass one as the "pageType" extra to open on that tab.
     */
    public static final int PAGE_TYPE_BLOGS = 0;
    public static final int PAGE_TYPE_COLLECT = 1;
    public static final int PAGE_TYPE_CARE = 2;
    public static final int PAGE_TYPE_FANS = 3;

    private View backImage;
    private PersonalPagerAdapter mAdapter;
    /**
     * Read from the "userId" extra, or -1 when the extra is absent. The same id goes to the pager
     * adapter, the detail request, both follow calls and the visitor list screen.
     */
    private Long userId;
    private ImageView topBackImage;
    private View topLayout;
    private ImageView userHeader;
    private TextView userNameTv;
    private ImageView sexLabel;
    private TextView signTv;
    private TextView loginTimeTv;
    private TextView viewCountTv;
    private View careLayout;
    private TextView careBtn;
    private TextView chatBtn;
    private View viewCountLayout;
    /**
     * Stays null until loadUserInfo's onNext stores the server result. The top layout click checks
     * it for null before opening the edit screen.
     */
    private UserDetail userDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            //内容延伸到状态栏下方，布局保持稳定
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        this.setContentView(R.layout.activity_personal);
        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);
        userId = getIntent().getLongExtra("userId", -1);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        signTv = (TextView) findViewById(R.id.signTv);
        topLayout = findViewById(R.id.topLayout);
        topLayout.setOnClickListener(this);
        topBackImage = (ImageView) findViewById(R.id.topBackImage);
        userHeader = (ImageView) findViewById(R.id.header);
        userNameTv = (TextView) findViewById(R.id.userNameTv);
        sexLabel = (ImageView) findViewById(R.id.sexLabel);
        loginTimeTv = (TextView) findViewById(R.id.loginTime);
        viewCountTv = (TextView) findViewById(R.id.viewCountTv);
        careLayout = findViewById(R.id.careLayout);
        careBtn = (TextView) findViewById(R.id.careBtn);
        careBtn.setOnClickListener(this);
        chatBtn = (TextView) findViewById(R.id.chatBtn);
        chatBtn.setOnClickListener(this);
        viewCountLayout = findViewById(R.id.viewCountLayout);
        viewCountLayout.setOnClickListener(this);

        // The adapter gets the user id before it is set on the pager, so every tab page is built
        // for this profile.
        mAdapter = new PersonalPagerAdapter(this, userId);

        viewPager.setAdapter(mAdapter);
        // Creates the tabs from the adapter. onNext later relabels them by index through getTabAt.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each tab the user moves to is passed on to the adapter by its index.
                mAdapter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        int pageType = getIntent().getIntExtra("pageType", PAGE_TYPE_BLOGS);
        // ViewPager does not report a page change when it is asked for the page it already shows.
        // Tab 0 would therefore never reach the adapter, so it is passed on here by hand.
        if (pageType == PAGE_TYPE_BLOGS) {
            mAdapter.onPageSelected(0);
        }
        viewPager.setCurrentItem(pageType);
        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by comparing the view with the stored fields, so each listener
        // registered in onCreate must match one of these branches.
        if (v == backImage) {
            finish();
        } else if (v == topLayout) {
            if (userDetail == null) {
                Toast.makeText(this, "还在加载用户资料，请稍候", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, EditInfoActivity.class);
                intent.putExtra("userDetail", userDetail);
                // The request code is matched in onActivityResult to take the edited fields back.
                startActivityForResult(intent, EditInfoActivity.REQUEST_CODE_EDITUSER);
            }
        } else if (v == chatBtn) {
            if (UserService.getInstance(this).checkAndToLogin()) {
                // The chat target is the user id turned into a decimal string, for example 42
                // becomes "42". Chat opens only when checkAndToLogin returns true.
                AliImService.getInstance(this).startChattingActivity(userDetail.getUserId() + "");
            }
        } else if (v == careBtn) {
            // Follow and unfollow run only on another user's profile. On your own profile a tap
            // does nothing, and careLayout is not made visible there.
            if (!userDetail.getMine()) {
                if (!userDetail.getCared()) {
                    if (UserService.getInstance(this).checkAndToLogin()) {
                        ApiManager.getInstance(this).createUserCare(userId, new Subscriber<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ApiHandleUtil.httpException(e, PersonalActivity.this, true);
                            }

                            @Override
                            public void onNext(String userCare) {
                                // The local flag changes only after the server succeeds, so the
                                // next tap takes the cancel branch. A failed call leaves the label
                                // and the flag as they were.
                                userDetail.setCared(true);
                                careBtn.setText("已关注");
                            }
                        });
                    }

                } else {
                    ApiManager.getInstance(this).cancelUserCare(userId, new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ApiHandleUtil.httpException(e, PersonalActivity.this, true);
                        }

                        @Override
                        public void onNext(String userCare) {
                            careBtn.setText("+关注");
                            userDetail.setCared(false);
                        }
                    });
                }
            }
        } else if (v == viewCountLayout) {
            Intent intent = new Intent(this, UserViewListActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
        }
    }

    /**
     * Requests this user's details. The result fills the header, the tab titles and the follow
     * state, and is stored for later clicks.
     */
    private void loadUserInfo() {
        ApiManager.getInstance(this).getUserDetail(userId, new Subscriber<UserDetail>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, PersonalActivity.this, true);
            }

            @Override
            public void onNext(UserDetail userDetail) {
                PersonalActivity.this.userDetail = userDetail;
                ImageHelper.getInstance(PersonalActivity.this).disPlayUserHeader(userDetail, userHeader);
                showTopImage(userDetail);
                userNameTv.setText(userDetail.getNickname());
                viewCountTv.setText("来访：" + userDetail.getViewCount());
                // Each tab title has two lines, a count and a label. For example, a blog count of
                // 12 gives "12" above "帖子".
                tabLayout.getTabAt(PAGE_TYPE_BLOGS).setText(userDetail.getBlogCount() + "\n帖子");
                tabLayout.getTabAt(PAGE_TYPE_COLLECT).setText(userDetail.getCollectCount() + "\n收藏");
                tabLayout.getTabAt(PAGE_TYPE_CARE).setText(userDetail.getCareCount() + "\n关注");
                tabLayout.getTabAt(PAGE_TYPE_FANS).setText(userDetail.getFansCount() + "\n粉丝");
                // Login time is set only when the server sends one. Otherwise the text from the
                // layout stays.
                if (userDetail.getLoginTime() != null)
                    loginTimeTv.setText(RelativeDateFormat.formatOld(userDetail.getLoginTime()) + "登录");
                // An empty description keeps the sign text from the layout.
                if (!TextUtils.isEmpty(userDetail.getDescription())) {
                    signTv.setText(userDetail.getDescription());
                }
                // Only FEMALE swaps the icon. Any other value keeps the layout's default image.
                if (userDetail.getSex() == Sex.FEMALE) {
                    sexLabel.setImageResource(R.drawable.sex_women);
                }
                // On someone else's profile the follow area is shown, with a label that matches
                // the current cared flag.
                if (!userDetail.getMine()) {
                    careLayout.setVisibility(View.VISIBLE);
                    if (userDetail.getCared()) {
                        careBtn.setText("已关注");
                    } else {
                        careBtn.setText("+关注");
                    }


                }
            }
        });
    }


    /**
     * Picks the image URL in this order: cover, then header, then QQ header. If all three are
     * empty the URL stays empty and the top image is left unchanged.
     */
    void showTopImage(UserDetail userDetail) {
        String url = "";
        if (!TextUtils.isEmpty(userDetail.getCover())) {
            // The cover is a relative path, so it is joined to FILE_HOST and given the same fixed
            // image query string as a relative header.
            url = Constants.FILE_HOST + userDetail.getCover() + "?imageView2/1/w/150/h/100/format/jpg/q/70";
        } else {
            if (!TextUtils.isEmpty(userDetail.getHeader())) {
                // A header that already starts with "http" (which covers "https") is used as it
                // is. Any other header is treated as a relative path on FILE_HOST.
                if (!userDetail.getHeader().startsWith("http") && !userDetail.getHeader().startsWith("https"))
                    url = Constants.FILE_HOST + userDetail.getHeader() + "?imageView2/1/w/150/h/100/format/jpg/q/70";
                else
                    url = userDetail.getHeader();
            } else {
                if (!TextUtils.isEmpty(userDetail.getQqHeader())) {
                    url = userDetail.getQqHeader();
                }
            }
        }

        if (!TextUtils.isEmpty(url)) {
            // An anonymous class can only capture a final local, so the chosen URL is copied here.
            final String finalUrl = url;
            // The download and the blur run off the main thread. Only the final setImageBitmap
            // goes back through runOnUiThread, because views may be touched only on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap coverBitmap = BlurImageUtil.getBitMBitmap(finalUrl);
                    // The downloaded bitmap is blurred with radius 8 before it is shown.
                    final Bitmap blurBitmap = BlurImageUtil.blurBitmap(PersonalActivity.this, coverBitmap, 8);
                    PersonalActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            topBackImage.setImageBitmap(blurBitmap);
                        }
                    });

                }
            }).start();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CODE_EDITUSER_SUCCESS marks a saved edit; other codes leave the screen as it was.
        if (requestCode == EditInfoActivity.REQUEST_CODE_EDITUSER && resultCode == EditInfoActivity.RESULT_CODE_EDITUSER_SUCCESS) {
            // Only these seven fields are copied into the existing userDetail. Counts, the cared
            // flag and the mine flag keep the values loaded from the server.
            UserDetail reUser = (UserDetail) data.getSerializableExtra("reUser");
            userDetail.setHeader(reUser.getHeader());
            userDetail.setNickname(reUser.getNickname());
            userDetail.setAge(reUser.getAge());
            userDetail.setSex(reUser.getSex());
            userDetail.setCover(reUser.getCover());
            userDetail.setStar(reUser.getStar());
            userDetail.setDescription(reUser.getDescription());

            // The avatar, cover, nickname and description are redrawn from the updated object.
            ImageHelper.getInstance(this).disPlayUserHeader(userDetail, userHeader);
            showTopImage(userDetail);

            userNameTv.setText(userDetail.getNickname());
            signTv.setText(userDetail.getDescription());
        }
    }
}
