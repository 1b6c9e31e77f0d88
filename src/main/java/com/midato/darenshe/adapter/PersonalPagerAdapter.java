/*
 * Serves four fixed profile pages, a BlogListViewForUser, a BlogListViewForUserCollect and two
 * UserSocialityListView instances (CARE and FANS), each built once in the constructor for the
 * given userId and kept for the adapter's life. titles and pagerViews are parallel lists, so the
 * title at index i belongs to view i. instantiateItem adds the stored view to the container and
 * returns that same view as the page key, which lets isViewFromObject compare by identity.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.midato.darenshe.bean.RelationType;
import com.midato.darenshe.listener.SelectableView;
import com.midato.darenshe.view.BlogListViewForUser;
import com.midato.darenshe.view.BlogListViewForUserCollect;
import com.midato.darenshe.view.UserSocialityListView;

import java.util.ArrayList;
import java.util.List;

public class PersonalPagerAdapter extends PagerAdapter {


    private List<SelectableView> pagerViews=new ArrayList<>();

    private List<String> titles=new ArrayList<>();


    public PersonalPagerAdapter(Context context,Long userId){
        titles.add("帖子");
        titles.add("收藏");
        titles.add("关注");
        titles.add("粉丝");

        pagerViews.add(new BlogListViewForUser(context,userId));
        pagerViews.add(new BlogListViewForUserCollect(context,userId));
        pagerViews.add(new UserSocialityListView(context,userId, RelationType.CARE));
        pagerViews.add(new UserSocialityListView(context,userId,RelationType.FANS));
    }


    /**
     * PagerAdapter has no such callback, so the host must call this itself when the page changes;
     * it forwards to that page's onSelected, and page must be 0 to 3.
     */
    public void onPageSelected(int page){
        pagerViews.get(page).onSelected();
    }


    @Override
    public int getCount() {
        return pagerViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view==o;
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the object stays in pagerViews and is added again on the next
        // instantiateItem.
        container.removeView((View) pagerViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast requires every SelectableView stored here to also be a View.
        View view=(View) pagerViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
