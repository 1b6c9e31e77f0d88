/*
 * Shows the users recorded as viewing one user's page, fetched from the server a page at a time.
 * onCreate reads userId and requests page 0; each successful response is stored in userViewPage
 * and its rows are appended to userViewList, the list the adapter draws. onLoadMore, called by the
 * recycler view when it is scrolled to the end, asks for the next page unless a request is running
 * or the stored page is the last one. The isLoading flag keeps two requests from overlapping.
 */
package com.midato.darenshe.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.midato.darenshe.R;
import com.midato.darenshe.adapter.UserViewAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.Page;
import com.midato.darenshe.bean.UserView;
import com.midato.darenshe.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class UserViewListActivity extends BaseAppCompatActivity implements View.OnClickListener, OnLoadMoreListener {

    private View backBtn;
    private View noDataLayout;
    private View loadingLayout;
    private LRecyclerView recyclerView;
    private UserViewAdapter userAdapter;
    private List<UserView> userViewList = new ArrayList<>();
    private Page<UserView> userViewPage;
    private long userId;

    private boolean isLoading;

    /**
     * Sent as the request size and also passed to refreshComplete when each load ends.
     */
    public static final int PAGE_SIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_view_list);

        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);

        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);

        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);

        userAdapter = new UserViewAdapter(this, userViewList);
        LRecylerViewUtil.initRecylerView(this, recyclerView, userAdapter, this, null);

        // Defaults to -1 when the intent has no userId, and that value is sent to the server
        // unchanged.
        userId = getIntent().getLongExtra("userId", -1);

        loadUserViewData();

    }

    private void loadUserViewData() {
        // Cleared when the request succeeds or fails, so onLoadMore can ask again after an error.
        isLoading = true;
        // Page numbers start at 0; after page 2 has been stored, the next request is for page 3.
        int page = 0;
        if(userViewPage!=null) {
            page = userViewPage.getNumber() + 1;
        }
        ApiManager.getInstance(this).getUserViewList(userId, page, PAGE_SIZE,
                new Subscriber<Page<UserView>>() {
                    @Override
                    public void onCompleted() {
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("peace", "onNext");
                        e.printStackTrace();
                        loadingLayout.setVisibility(View.GONE);
                        isLoading = false;
                        // Marks the load as ended in the list even on failure.
                        recyclerView.refreshComplete(PAGE_SIZE);
                        ApiHandleUtil.httpException(e, UserViewListActivity.this, true);
                    }

                    @Override
                    public void onNext(Page<UserView> result) {
                        recyclerView.refreshComplete(PAGE_SIZE);

                        if(result.getTotalElements()==0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }else {
                            noDataLayout.setVisibility(View.GONE);
                        }

                        // Only the first response clears the list; later pages are appended.
                        if(userViewPage==null) {
                            userViewList.clear();
                        }

                        userViewPage = result;
                        userViewList.addAll(result.getContent());
                        recyclerView.getAdapter().notifyDataSetChanged();
                        isLoading = false;

                        // A zero total also shows noDataLayout above; this adds a toast saying
                        // nobody has visited the page yet.
                        if(result.getTotalElements()<=0) {
                            Toast.makeText(UserViewListActivity.this, "还没有人访问该主页哦", Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        }
    }

    @Override
    public void onLoadMore() {
        // A call that arrives while a request is running is dropped, not queued.
        if (!isLoading) {
            // userViewPage is null until the first page arrives; load-more needs rows in the list,
            // so this check is reached only after a page is stored.
            if(userViewPage.isLastPage()) {
                // Shows the list's no-more state instead of requesting a page past the end.
                recyclerView.setNoMore(true);
                return;
            }else {
                loadUserViewData();
            }
        }
    }
}
