/*
 * Shows a paged list of articles for one type, fetched 20 at a time through ApiManager and
 * appended to a list the adapter reads. The first fetch waits until onSelected is called, and
 * later fetches come from the list's pull-to-refresh and load-more callbacks. blogPage holds the
 * last page received and sets the next page number, while isLoading keeps a second request from
 * starting while one is open. Results arrive in an Rx Subscriber whose callbacks update the list,
 * the loading layout and the no-data layout.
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
import com.midato.darenshe.adapter.ArticleListAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.Page;
import com.midato.darenshe.bean.Blog;
import com.midato.darenshe.listener.SelectableView;
import com.midato.darenshe.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ArticleListView extends LinearLayout implements OnLoadMoreListener,OnRefreshListener,SelectableView {
    private LRecyclerView recyclerView;
    private ArticleListAdapter adapter;
    /**
     * Backs the adapter: a refresh clears it when its answer arrives, and each page's content is
     * appended to it.
     */
    private List<Blog> blogList = new ArrayList<>();
    /**
     * Last page received, or null before the first answer and once a refresh starts; the next page
     * number is derived from it.
     */
    private Page<Blog> blogPage;
    private View noDataLayout;
    private View loadingLayout;

    /**
     * True from the start of loadData until onNext or onError; onRefresh and onLoadMore do nothing
     * while it is set.
     */
    private boolean isLoading;
    /**
     * Passed unchanged to getArticleList with every request.
     */
    private int type = 0;


    /**
     * Set by loadData itself, so onSelected starts at most one automatic first load, even when
     * that load fails.
     */
    private boolean isInited = false;


    /**
     * Only this constructor calls init, so only views built with it have their layout inflated and
     * their recycler view, adapter and layouts bound.
     */
    public ArticleListView(Context context, int type) {
        super(context);
        this.type = type;
        init();
    }

    public ArticleListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ArticleListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onSelected() {
        if(!isInited){
            loadData(false);
        }
    }
    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.article_listview, this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        adapter = new ArticleListAdapter(getContext(),blogList);

        // This view is passed twice, as it implements both the load-more and the refresh listener
        // interfaces.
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
        // Example: after page 2 arrives, getNumber() is 2 and the next request asks for page 3;
        // once a refresh clears blogPage it asks for page 0.
        int page = 0;
        if(blogPage!=null){
            page = blogPage.getNumber()+1;
        }
        ApiManager.getInstance(getContext()).getArticleList(page,20,type,new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                // Rx calls onCompleted only after a stream ends without error, so onError hides
                // the loading layout on its own.
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                e.printStackTrace();
                // Ends the list's refresh or load-more state so the user can try again.
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e,getContext(),true);
            }

            @Override
            public void onNext(Page<Blog> blogPage) {
                recyclerView.refreshComplete(20);
                // The no-data layout follows the total count over all pages, not the size of this
                // page.
                if(blogPage.getTotalElements()==0){
                    noDataLayout.setVisibility(VISIBLE);
                }else{
                    noDataLayout.setVisibility(GONE);
                }
                // The parameter hides the field, so the outer instance is named to store it.
                ArticleListView.this.blogPage = blogPage;
                // The list is cleared only when the answer arrives, so old items stay on screen
                // until then.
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
}
