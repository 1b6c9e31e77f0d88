/*
 * Shows the user's messages in a list with pull-to-refresh and load-more, fed page by page from
 * the server. loadData requests the page after the last one received, or page 0 on refresh, and
 * appends the results to the list the adapter displays. isLoading keeps refresh and load-more from
 * starting a second request while one is in flight.
 */
package com.midato.darenshe.activity;

import android.os.Bundle;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.midato.darenshe.R;
import com.midato.darenshe.adapter.MessageAdapter;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.Page;
import com.midato.darenshe.bean.Message;
import com.midato.darenshe.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class MessageListActivity extends BaseAppCompatActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    private View backBtn;

    private View noDataLayout;
    private View loadingLayout;

    private LRecyclerView recyclerView;

    private MessageAdapter messageAdapter;
    private List<Message> messageList = new ArrayList<>();
    /**
     * Last page received; it is null before the first response and right after a refresh starts,
     * which makes the next request page 0.
     */
    private Page<Message> messagePage;

    private boolean isLoading;

    public static final int PAGE_SIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);

        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);

        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);

        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        messageAdapter = new MessageAdapter(this, messageList);

        LRecylerViewUtil.initRecylerView(this, recyclerView, messageAdapter, this, this);
        loadData(false);
    }

    private void loadData(final boolean isRefresh) {

        isLoading = true;

        if (isRefresh) {
            messagePage = null;
        }

        int page = 0;
        if (messagePage != null) {
            // Page numbers start at 0, so after page 2 has loaded the next request is for page 3.
            page = messagePage.getNumber() + 1;
        }

        ApiManager.getInstance(this).getMessages(page, PAGE_SIZE, new Subscriber<Page<Message>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // On error the list's loading state is also ended and isLoading cleared, so a
                // later scroll or pull can retry.
                recyclerView.refreshComplete(PAGE_SIZE);
                loadingLayout.setVisibility(View.GONE);
                isLoading = false;
            }

            @Override
            public void onNext(Page<Message> messagePage) {

                recyclerView.refreshComplete(PAGE_SIZE);
                if(messagePage.getTotalElements()==0){
                    noDataLayout.setVisibility(View.VISIBLE);
                }else{
                    noDataLayout.setVisibility(View.GONE);
                }

                // The parameter shadows the field, hence the qualified name. A null field, as on
                // the first load or after a refresh, means the old items are dropped before this
                // page is appended.
                if(MessageListActivity.this.messagePage==null){
                    messageList.clear();
                }
                if(isRefresh){
                    messageList.clear();
                }

                MessageListActivity.this.messagePage = messagePage;
                messageList.addAll(messagePage.getContent());
                messageAdapter.notifyDataSetChanged();

                isLoading = false;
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
        if (!isLoading) {
            // At the last page the list is told there is no more data, instead of requesting past
            // the end.
            if (messagePage != null && messagePage.isLastPage()) {
                recyclerView.setNoMore(true);
            } else {
                loadData(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            loadData(true);
        }
    }

}
