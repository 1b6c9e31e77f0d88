/*
 * Shows course categories as tabs over a pager. On view creation it requests the category list.
 * When the list arrives, it builds the pager adapter, binds the tabs, picks a tab mode from the
 * category count and passes every page change on to the adapter. A search button opens the search
 * screen set to course search.
 */
package com.midato.darenshe.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midato.darenshe.R;
import com.midato.darenshe.activity.SearchActivity;
import com.midato.darenshe.adapter.CoursePagerAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.TabCategory;
import com.midato.darenshe.util.TabLayoutUtil;

import java.util.List;

import rx.Subscriber;

public class CourseFragment extends Fragment implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CoursePagerAdapter pagerAdapter;
    private View searchBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_course, null);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) v.findViewById(R.id.sliding_tabs);
        searchBtn = v.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        // The request starts before the view is returned; until the list arrives, the pager and
        // tabs have no adapter.
        loadCourseTypes();

        return v;
    }

    public void loadCourseTypes() {
        ApiManager.getInstance(getActivity()).getCourseTypes(new Subscriber<List<TabCategory>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the shared HTTP error handler gets the exception and the activity,
                // and no tabs are built.
                ApiHandleUtil.httpException(e,getActivity(),true);
            }

            @Override
            public void onNext(List<TabCategory> courseTypes) {
                pagerAdapter=new CoursePagerAdapter(getActivity(),courseTypes);
                // The adapter must be on the pager before setupWithViewPager, which makes one tab
                // per page.
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
                // More than five categories make the tabs scroll, and five or fewer split the
                // width. For example, 6 categories give MODE_SCROLLABLE and 5 give MODE_FIXED.
                if (courseTypes.size()>5){
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }else {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                }
                // ViewPager does not fire onPageSelected for the starting page, so page 0 is
                // passed to the adapter by hand before the listener is added.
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
                // Called after the tabs exist, so it works on the tabs setupWithViewPager just
                // created.
                TabLayoutUtil.reflex(tabLayout);

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == searchBtn) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            // The search screen receives the course search type under the key "searchType".
            intent.putExtra("searchType", SearchActivity.SEARCH_TYPE_COURSE);
            getActivity().startActivity(intent);
        }
    }
}
