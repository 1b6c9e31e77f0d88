/*
 * Shows a paged list of the users who praised one blog post. The post id comes from the intent,
 * and pages of PAGE_SIZE rows are fetched through ApiManager and appended to praiseList, which the
 * adapter displays. onCreate requests the first page, and each load-more from the list requests
 * the page after the last one received. praisePage and isLoading are shared by loadBlogPraiseData
 * and onLoadMore: praisePage picks the next page number and tells when the end is reached, and
 * isLoading keeps two requests from running at once.
 */
package com.midato.darenshe.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.midato.darenshe.R;
import com.midato.darenshe.adapter.PraiseUserAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.Page;
import com.midato.darenshe.bean.BlogPraise;
import com.midato.darenshe.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 点赞的用户
 */
public class BlogPraiseUserActivity extends BaseAppCompatActivity implements View.OnClickListener,OnLoadMoreListener{


    private View backBtn;

    private View noDataLayout;

    private LRecyclerView recyclerView;

    /**
     * The same list instance is handed to the adapter, so it is only ever cleared or appended in
     * place, never replaced.
     */
    private List<BlogPraise> praiseList = new ArrayList<>();

    private PraiseUserAdapter userAdapter;

    private long blogId;


    private View  loadingLayout;



    /**
     * Last page received, or null before the first reply arrives; its number and last-page flag
     * drive the next request.
     */
    private Page<BlogPraise> praisePage;

    /**
     * Set before each request and cleared when it succeeds or fails, so load-more can ask again
     * after a failed page.
     */
    private boolean isLoading;


    public final static int PAGE_SIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_praise_user);
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);


        recyclerView = (LRecyclerView)findViewById(R.id.recyclerView);
        userAdapter = new PraiseUserAdapter(this,praiseList);
        LRecylerViewUtil.initRecylerView(this,recyclerView,userAdapter,this,null);
        // Falls back to -1 when the extra is missing, and that value is sent to the API unchanged.
        blogId = getIntent().getLongExtra("blogId",-1);
        loadBlogPraiseData();
    }


    private void loadBlogPraiseData(){
        //  加载博文点赞者数据
        isLoading=true;
        // Page numbers start at 0: with no page yet it asks for 0, and after page 2 has arrived
        // (getNumber() is 2) it asks for 3.
        int page=0;
        if(praisePage != null){
            page = praisePage.getNumber()+1;
        }
        ApiManager.getInstance(this).getBlogPraiseList(blogId, page, PAGE_SIZE, new Subscriber<Page<BlogPraise>>() {
            @Override
            public void onCompleted() {
                // Hides the first-load spinner; isLoading is reset in onNext, which comes before
                // this.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("peace","onNext");
                e.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                isLoading=false;
                // Called on failure too, so the list drops its loading state and a later load-more
                // can retry.
                recyclerView.refreshComplete(PAGE_SIZE);
                ApiHandleUtil.httpException(e,BlogPraiseUserActivity.this,true);
            }

            @Override
            public void onNext(Page<BlogPraise> result) {

                recyclerView.refreshComplete(PAGE_SIZE);
                // The empty view depends on the server's total count, not on the size of this
                // page.
                if(result.getTotalElements() == 0){
                    noDataLayout.setVisibility(View.VISIBLE);
                }else{
                    noDataLayout.setVisibility(View.GONE);
                }

                // A null praisePage means this is the first reply, so old rows are dropped before
                // the new ones are added.
                if(BlogPraiseUserActivity.this.praisePage == null){
                    BlogPraiseUserActivity.this.praiseList.clear();

                }
                BlogPraiseUserActivity.this.praisePage = result;
                BlogPraiseUserActivity.this.praiseList.addAll(result.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading=false;
            }
        });
    }


    @Override
    public void onClick(View view) {
        if(view== backBtn){
            finish();
        }
    }

    @Override
    public void onLoadMore() {
        if(!isLoading){
            // Assumes a page has already arrived; load-more needs rows in the list, so this is not
            // reached before then.
            if(praisePage.isLastPage()){
                recyclerView.setNoMore(true);
            }else{
                loadBlogPraiseData();
            }
        }
    }
}
