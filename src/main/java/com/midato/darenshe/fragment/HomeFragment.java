/*
 * Builds the home screen from one network request. While the request runs, a loading layout is
 * shown; if it fails, an offline layout with a retry button takes its place. On success the data
 * fills an auto-scrolling banner, the search hint and three lists of rows. Tapping a section
 * title, a section layout or a "more" view opens the matching list screen, and the search bar
 * opens search with the hot keyword. The endless banner pager and its timer share bannerViews and
 * the timer fields; touching the banner stops the timer, releasing it starts a new one, and
 * destroying the view cancels it.
 */
package com.midato.darenshe.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.darenshe.R;
import com.midato.darenshe.activity.ArticleActivity;
import com.midato.darenshe.activity.BlogDetailActivity;
import com.midato.darenshe.activity.CopybookActivity;
import com.midato.darenshe.activity.CopybookForWriterActivity;
import com.midato.darenshe.activity.SearchActivity;
import com.midato.darenshe.activity.VideoActivity;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.Banner;
import com.midato.darenshe.bean.Blog;
import com.midato.darenshe.bean.HomePageData;
import com.midato.darenshe.core.BannerType;
import com.midato.darenshe.util.CommonUtil;
import com.midato.darenshe.util.ImageHelper;
import com.midato.darenshe.view.HomeFragmentRowArticleView;
import com.midato.darenshe.view.HomeFragmentRowCopybookView;
import com.midato.darenshe.view.HomeFragmentRowVideoView;
import com.midato.darenshe.view.MyPageIndicator;
import com.midato.darenshe.view.videoplayer.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private LinearLayout copybookContainer, articleContainer, videoContainer;
    private View copybookTitle, articleTitle, videoTitle;
    private View copybookLayout, articleLayout, videoLayout;
    private View moreBtn;
    private View moreCopybookView, moreArticleView;
    private View loadingLayout, offLineLayout, refreshBtn, gotoDownloadBtn;
    private View searchLayout;
    private TextView searchHintTv;

    /**
     * The banner pager, whose adapter maps endless positions onto bannerViews.
     */
    private ViewPager bannerPager;
    private MyPageIndicator bannerPageIndicator;
    /**
     * Image views built by initBanner and reused by BannerPagerAdapter. The list is cleared and
     * refilled on each banner setup.
     */
    private List<ImageView> bannerViews = new ArrayList<>();

    private LayoutInflater inflater;
    /**
     * Replaced by the hot keyword when data arrives, and sent to the search screen when the search
     * bar is tapped.
     */
    private String recommendKeyword = "";

    /**
     * Set in onDestroyView but never read.
     */
    private boolean isDestory;

    /**
     * Set to true when a load starts and to false once its data arrives. An error leaves it true.
     */
    private boolean isLoading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.fragment_home, null);
        loadingLayout = v.findViewById(R.id.loadingLayout);
        offLineLayout = v.findViewById(R.id.offLineLayout);
        refreshBtn = v.findViewById(R.id.refreshBtn);
        gotoDownloadBtn = v.findViewById(R.id.gotoDownloadBtn);
        refreshBtn.setOnClickListener(this);
        gotoDownloadBtn.setOnClickListener(this);

        searchLayout = v.findViewById(R.id.searchLayout);
        searchLayout.setOnClickListener(this);

        searchHintTv = (TextView) v.findViewById(R.id.searchHintTv);

        bannerPager = (ViewPager) v.findViewById(R.id.bannerPager);
        bannerPageIndicator = (MyPageIndicator) v
                .findViewById(R.id.bannerPageIndicator);

        copybookContainer = (LinearLayout) v.findViewById(R.id.copybookContainer);
        articleContainer = (LinearLayout) v.findViewById(R.id.articleContainer);
        videoContainer = (LinearLayout) v.findViewById(R.id.videoContainer);
        copybookTitle = v.findViewById(R.id.copybookTitle);
        articleTitle = v.findViewById(R.id.articleTitle);
        videoTitle = v.findViewById(R.id.videoTitle);
        copybookTitle.setOnClickListener(this);
        articleTitle.setOnClickListener(this);
        videoTitle.setOnClickListener(this);

        copybookLayout = v.findViewById(R.id.copybookLayout);
        articleLayout = v.findViewById(R.id.articleLayout);
        videoLayout = v.findViewById(R.id.videoLayout);
        copybookLayout.setOnClickListener(this);
        articleLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);

        moreBtn = v.findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(this);

        moreCopybookView = v.findViewById(R.id.moreCopybookView);
        moreCopybookView.setOnClickListener(this);

        moreArticleView = v.findViewById(R.id.moreArticleView);
        moreArticleView.setOnClickListener(this);

        // Every view used by the load callbacks (loading, offline, containers, banner) is bound
        // above, because the callbacks touch them.
        loadData();

        return v;
    }

    private void loadData() {
        isLoading = true;
        ApiManager.getInstance(getActivity()).getHomePageData(
                new Subscriber<HomePageData>() {
                    @Override
                    public void onCompleted() {
                        // In Rx, onCompleted follows onNext on success. The loading layout
                        // therefore hides only after the content is built, and it does not run
                        // after onError.
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("peace", "onError");
                        e.printStackTrace();
                        loadingLayout.setVisibility(View.GONE);
                        offLineLayout.setVisibility(View.VISIBLE);
                        // getActivity() returns null once the fragment is detached. In that case
                        // the toast is skipped, while the layouts are still switched.
                        Context context = getActivity();
                        if (context != null) {
                            Toast.makeText(getActivity(), "加载数据失败，请检查网络是否连接", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onNext(HomePageData homePageData) {
                        // Stored so that a later tap on the search bar passes the same keyword
                        // that is shown as the hint.
                        recommendKeyword = homePageData.getHotKeyword();
                        initWithHomePageData(homePageData);
                        isLoading = false;
                        // Hides the offline layout that is left visible after a failed attempt,
                        // once a retry succeeds.
                        offLineLayout.setVisibility(View.GONE);
                    }
                });
    }

    private void initWithHomePageData(HomePageData data) {
        initBanner(data);
        searchHintTv.setText(data.getHotKeyword());

        // Two copybooks per row. With 5 items, i=0 takes 0 and 1, i=2 takes 2 and 3, and i=4 takes
        // 4 with null as the second item, since 4 < 4 is false.
        for (int i = 0; i < data.getCopybookList().size(); i += 2) {
            final HomeFragmentRowCopybookView rowView = new HomeFragmentRowCopybookView(
                    getActivity());
            Blog blog1 = data.getCopybookList().get(i);
            Blog blog2 = null;
            if (i < data.getCopybookList().size() - 1) {
                blog2 = data.getCopybookList().get(i + 1);
            }
            rowView.initWithData(blog1, blog2);
            copybookContainer.addView(rowView);
        }

        // Articles get one row each, with no pairing.
        for (int i = 0; i < data.getArticleList().size(); i++) {
            final HomeFragmentRowArticleView rowView = new HomeFragmentRowArticleView(
                    getActivity());
            Blog blog = data.getArticleList().get(i);
            rowView.initWithData(blog);
            articleContainer.addView(rowView);
        }

        // The same pairing as the copybooks. An odd count leaves the last row with null as its
        // second item.
        for (int i = 0; i < data.getVideoList().size(); i += 2) {
            final HomeFragmentRowVideoView rowView = new HomeFragmentRowVideoView(
                    getActivity());
            Blog blog1 = data.getVideoList().get(i);
            Blog blog2 = null;
            if (i < data.getVideoList().size() - 1) {
                blog2 = data.getVideoList().get(i + 1);
            }
            rowView.initWithData(blog1, blog2);
            videoContainer.addView(rowView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == searchLayout) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("recommendKeyword", recommendKeyword);
            startActivity(intent);
        } else if (v == refreshBtn) {
            // Puts back the loading state hidden by the failed attempt, then runs the request
            // again.
            loadingLayout.setVisibility(View.VISIBLE);
            offLineLayout.setVisibility(View.GONE);
            loadData();
        } else if (v == gotoDownloadBtn) {

        } else if (v == copybookTitle || v == copybookLayout
                || v == moreCopybookView) {
            // The copybook title, the section layout and its "more" view all open the copybook
            // list.
            Intent intent = new Intent(getActivity(), CopybookActivity.class);
            getActivity().startActivity(intent);
        } else if (v == videoTitle || v == videoLayout || v == moreBtn) {
            // The video title, the video layout and moreBtn all open the video list.
            Intent intent = new Intent(getActivity(), VideoActivity.class);
            getActivity().startActivity(intent);
        } else if (v == articleTitle || v == articleLayout
                || v == moreArticleView) {
            // The article title, the section layout and its "more" view all open the article list.
            Intent intent = new Intent(getActivity(), ArticleActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        isDestory = true;
        // The next view's data load starts a new timer.
        if (timer != null) {
            // cancel drops the scheduled runs. Setting the field to null lets the touch handler
            // see that no timer is running.
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    private TimerTask timerTask;
    private Timer timer;

    private void startTimer() {
        // Passing true makes the timer thread a daemon, so it does not keep the process alive.
        timer = new Timer(true);
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // This runs on the timer thread, so the pager change is posted to the UI thread.
                // Nothing is posted once the fragment has no activity.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Moves forward one page. The very large page count lets the pager
                            // keep moving forward.
                            bannerPager
                                    .setCurrentItem(bannerPager.getCurrentItem() + 1);
                        }
                    });
                }
            }

        };
        // The first move comes after 5000 ms, and later moves follow every 5000 ms.
        timer.schedule(timerTask, 5000, 5000);
    }

    private void initBanner(HomePageData data) {
        // Views from an earlier view's load are dropped, so the pager shows this load's banners.
        bannerViews.clear();
        // Each banner is added twice. With 3 banners the pager cycles through 6 image views, and
        // both views of a banner open the same target.
        List<Banner> bannerList = new ArrayList<>();
        bannerList.addAll(data.getBannerList());
        bannerList.addAll(data.getBannerList());
        final int dataSize = bannerList.size();
        for (int i = 0; i < dataSize; i++) {
            final Banner clickedBanner;
            if (i >= dataSize) {
                clickedBanner = bannerList.get(i - dataSize);
            } else {
                clickedBanner = bannerList.get(i);
            }

            // FIT_XY stretches the loaded image to fill the page.
            ImageView iv = new ImageView(getActivity());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageHelper.getInstance(getActivity()).disPlayQiniuImageFitView(
                    clickedBanner.getImage(), iv);
            bannerViews.add(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each banner type opens a different screen. Types other than BLOG, LINK and
                    // WRITER do nothing on tap.
                    if (clickedBanner.getType() == BannerType.BLOG) {
                        Intent intent = new Intent(getActivity(),
                                BlogDetailActivity.class);
                        // The target id is sent as a primitive long under "blogId".
                        intent.putExtra("blogId", clickedBanner.getTargetId().longValue());
                        getActivity().startActivity(intent);
                    } else if (clickedBanner.getType() == BannerType.LINK) {
                        try {
                            // Any exception from opening the link is caught and ignored, so the
                            // tap has no effect.
                            CommonUtil.startNativeBrowserSafe(getActivity(),
                                    clickedBanner.getHref()
                            );
                        } catch (Exception e) {
                        }
                    } else if (clickedBanner.getType() == BannerType.WRITER) {
                        Intent intent = new Intent(getActivity(),
                                CopybookForWriterActivity.class);
                        // Here the target id is passed as returned, with no longValue() call,
                        // under "writerId".
                        intent.putExtra("writerId", clickedBanner.getTargetId());
                        getActivity().startActivity(intent);
                    }
                }
            });
        }
        // Set after bannerViews is filled, because getCount returns 0 while the list is empty.
        bannerPager.setAdapter(new BannerPagerAdapter());
        // The indicator gets the real banner count rather than the doubled view count, so 3
        // banners give it 3. Its size arguments are converted from dp to pixels for the screen
        // density.
        bannerPageIndicator
                .init(
                        bannerPager,
                        data.getBannerList().size(),
                        Utils.dip2px(getActivity(), 15.0F),
                        Utils.dip2px(getActivity(), 2.0F),
                        Utils.dip2px(getActivity(), 4.0F),
                        R.drawable.shape_pageindicator_light,
                        R.drawable.shape_pageindicator_gray);
        // Auto-scroll starts only once the pager has its adapter.
        startTimer();
        // Pause auto-scrolling while the banner is touched, resume on release
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any event other than UP or CANCEL stops the timer; UP and CANCEL restart it.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    startTimer();
                    Log.e("peace", "<<<<<<<<<<<<<<<<<<<<<<<<ACTION_UP");
                } else {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
                // Returning false leaves the event to the ViewPager, so manual swiping still
                // works.
                return false;
            }
        });
    }

    /**
     * Neither read nor written.
     */
    private boolean isBannerTouch = false;

    /**
     * Endless pager: positions are mapped onto the shared views by modulo. An empty banner list
     * gives no pages.
     */
    class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The huge count lets positions grow without end. With no banners the pager has no
            // pages, which also keeps the modulo below from dividing by zero.
            return bannerViews.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so identity decides the match.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            Log.e("peace", "destroyItem  " + position);
            // Uses the same modulo as instantiateItem; for example, with 6 views position 8
            // removes view 2.
            container.removeView(bannerViews.get(position % bannerViews.size()));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.e("peace", "instantiateItem>>>>>  " + position);
            ImageView iv = bannerViews.get(position
                    % bannerViews.size());
            // The view may still be attached for another position when few views serve many
            // positions. Adding a view that already has a parent throws, so it is detached first.
            ViewGroup group = (ViewGroup) iv.getParent();
            if (null != group) {
                group.removeView(iv);
            }
            container.addView(iv);
            return iv;
        }

    }

}
