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
import com.midato.darenshe.activity.SearchProductActivity;
import com.midato.darenshe.adapter.ShoppingPagerAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.ShoppingModule;

import java.util.List;

import rx.Subscriber;

/**
 * Shop page: builds one tab per shopping module returned by the server and opens product search.
 */
public class ShoppingFragment extends Fragment implements View.OnClickListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ShoppingPagerAdapter pagerAdapter;

    private View searchLayout;
    // Unsubscribed in onDestroyView, so an answer after the view is gone is dropped.
    private Subscriber<List<ShoppingModule>> modulesSubscriber;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Tabs and pager stay empty until the module request returns.
        View v = inflater.inflate(R.layout.fragment_shopping, null);

        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) v.findViewById(R.id.sliding_tabs);
        searchLayout = v.findViewById(R.id.searchLayout);
        searchLayout.setOnClickListener(this);

        getShoppingModules();

        return v;
    }

    /**
     * Package-private so it can be called again to rebuild the tabs; each call adds another page
     * change listener to the same ViewPager.
     */
    void getShoppingModules() {
        ApiManager.getInstance(getActivity()).getShoppingModules(modulesSubscriber = new Subscriber<List<ShoppingModule>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, getActivity(), true);
            }

            @Override
            public void onNext(List<ShoppingModule> shoppingModules) {
                // TabLayout pulls its tab titles from the pager adapter, both now and when the
                // adapter is set below.
                tabLayout.setupWithViewPager(viewPager);
                // Fixed mode spreads all tabs across the width without scrolling, which suits a
                // small number of modules.
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                pagerAdapter = new ShoppingPagerAdapter(getActivity(), shoppingModules);
                viewPager.setAdapter(pagerAdapter);
                // ViewPager does not call onPageSelected for the first page, so page 0 is notified
                // by hand; an empty module list would still pass 0.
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
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (modulesSubscriber != null) {
            modulesSubscriber.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v == searchLayout) {
            Intent intent = new Intent(getActivity(), SearchProductActivity.class);
            // The search screen opens with this fixed recommended keyword.
            intent.putExtra("recommendKeyword", "吉他");
            startActivity(intent);
        }
    }
}
