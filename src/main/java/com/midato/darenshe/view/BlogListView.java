/*
 * Shows a paged list of forum blogs for one type, fetched 20 at a time through getForumBlogs into
 * a list handed to a BlogListAdapter. Nothing loads until onSelected is first called; after that
 * the list's pull-to-refresh and load-more callbacks drive loadData. blogPage, the last page
 * received, sets the next page number, and isLoading blocks a new request while one is open. When
 * the adapter reports a deleted blog, onDelete removes it from the same list and redraws.
 */
package com.midato.darenshe.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.midato.darenshe.R;
import com.midato.darenshe.adapter.BlogListAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.Page;
import com.midato.darenshe.bean.Blog;
import com.midato.darenshe.listener.SelectableView;
import com.midato.darenshe.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BlogListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener,SelectableView,BlogListAdapter.OnBlogDeteteListener {
    private LRecyclerView recyclerView;
    private BlogListAdapter adapter;
    private List<Blog> blogList = new ArrayList<>();
    /**
     * Null before the first answer and once a refresh starts; otherwise the page whose number the
     * next request builds on.
     */
    private Page<Blog> blogPage;
    private View noDataLayout;
    private View loadingLayout;

    /**
     * Set at the start of loadData and cleared in onNext or onError; refresh and load-more are
     * ignored while it is true.
     */
    private boolean isLoading;
    private int type = 0;


    /**
     * Set at the start of loadData, so onSelected loads automatically at most once even if that
     * load fails.
     */
    private boolean isInited = false;


    /**
     * The only constructor here that calls init; the others leave the recycler view, adapter and
     * layouts unset.
     */
    public BlogListView(Context context, int type) {
        super(context);
        this.type = type;
        init();
    }

    public BlogListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlogListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BlogListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onSelected() {
        if(!isInited){
            loadData(false);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.blog_listview, this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        // This view is handed to the adapter as well, and it implements the adapter's delete
        // listener.
        adapter = new BlogListAdapter(getContext(),blogList,false,this);
        LRecylerViewUtil.initRecylerView(getContext(),recyclerView,adapter,this,this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }




    public void loadData(final boolean isRefresh){
        isInited = true;
        isLoading = true;
        if(isRefresh){
            blogPage = null;
        }
        // Example: with page 4 held, the request is for page 5; after a refresh clears blogPage it
        // is for page 0.
        int page = 0;
        if(blogPage!=null){
            page = blogPage.getNumber()+1;
        }
        ApiManager.getInstance(getContext()).getForumBlogs(page,20,type,new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                // Rx calls onCompleted only after a stream ends without error, so onError hides
                // the loading layout itself.
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                e.printStackTrace();
                // Ends the list's refresh or load-more state so it can be tried again.
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e,getContext(),true);
            }

            @Override
            public void onNext(Page<Blog> blogPage) {
                recyclerView.refreshComplete(20);
                // The no-data layout follows the total count over all pages, not this page's size.
                if(blogPage.getTotalElements()==0){
                    noDataLayout.setVisibility(VISIBLE);
                }else{
                    noDataLayout.setVisibility(GONE);
                }
                BlogListView.this.blogPage = blogPage;
                // Clearing on arrival keeps the old items on screen while a refresh is in flight.
                if(isRefresh) blogList.clear();
                blogList.addAll(blogPage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
            }
        });
    }

    @Override
    public void onLoadMore() {
        if(!isLoading) {
            // With no page held (a failed load or refresh), it loads again from page 0.
            if(blogPage!=null&&blogPage.isLastPage()){
                // The last page is already held, so no request is made and the list is told there
                // is nothing more.
                recyclerView.setNoMore(true);
            }else{
                loadData(blogPage==null);
            }

        }
    }

    @Override
    public void onRefresh() {
        if(!isLoading){
            loadData(true);
        }
    }

    @Override
    public void onDelete(Blog blog) {
        // List.remove drops the first element equal to the blog; if none matches, the list is
        // unchanged and the redraw still runs.
        blogList.remove(blog);
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
