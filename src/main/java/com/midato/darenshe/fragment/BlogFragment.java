/*
 * Shows forum categories as swipeable tabs. When the view is created it requests the category
 * list. Once the list arrives, it builds a pager adapter from it, binds the tab strip to the pager
 * and passes every page change on to the adapter. A button on the screen opens a pop-up for adding
 * a blog, placed below that button.
 */
package com.midato.darenshe.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midato.darenshe.R;
import com.midato.darenshe.adapter.BlogPagerAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.TabCategory;
import com.midato.darenshe.util.TabLayoutUtil;
import com.midato.darenshe.view.AddBlogPopWindow;

import java.util.List;

import rx.Subscriber;

public class BlogFragment extends Fragment implements View.OnClickListener{
    private View addBlogView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private BlogPagerAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_blog, null);
        addBlogView = v.findViewById(R.id.addBlog);
        addBlogView.setOnClickListener(this);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) v.findViewById(R.id.sliding_tabs);
        // The request starts before the view is returned, so the pager and tabs have no adapter
        // until the list arrives in onNext.
        loadForumTypes();

        return v;
    }

    public void loadForumTypes() {
        ApiManager.getInstance(getActivity()).getForumTypes(new Subscriber<List<TabCategory>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Failures go to the shared HTTP error handler along with the host activity. No
                // adapter is built, so the tabs stay empty.
                ApiHandleUtil.httpException(e,getActivity(),true);
            }

            @Override
            public void onNext(List<TabCategory> forumTypes) {
                pagerAdapter=new BlogPagerAdapter(getActivity(),forumTypes);
                viewPager.setAdapter(pagerAdapter);
                // setupWithViewPager creates one tab per adapter page, so the adapter must be set
                // on the pager first.
                tabLayout.setupWithViewPager(viewPager);
                // ViewPager does not report its first page through onPageSelected, so page 0 is
                // passed to the adapter directly before the listener is attached.
                pagerAdapter.onPageSelected(0);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        pagerAdapter.onPageSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Runs after setupWithViewPager so that it acts on the tabs just created.
                TabLayoutUtil.reflex(tabLayout);

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == addBlogView){
            // A new pop-up is built on every tap, and init runs before it is shown under the
            // button.
            AddBlogPopWindow popupWindow = new AddBlogPopWindow(getActivity());
            popupWindow.init();
            popupWindow.showAsDropDown(addBlogView);
        }
    }
}
