/*
 * Shows one comment thread: a header with the base comment, a paged list of its replies and a
 * reply box. init must be called once before use, because it inflates the layout, wires listeners,
 * adds the header and footer, sets the adapter and loads the first page. Scrolling to the end sets
 * isToLoad in onScroll, and the next page is fetched only when scrolling becomes idle.
 * replyCommentId holds the comment the next reply answers: it defaults to the base comment,
 * changes when the header or a row is tapped, and resets after a reply is sent. A sent reply is
 * appended locally and written into baseComment, and the outer list's adapter is notified.
 */
package com.midato.darenshe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.darenshe.R;
import com.midato.darenshe.activity.PersonalActivity;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.Page;
import com.midato.darenshe.bean.BlogComment;
import com.midato.darenshe.service.UserService;
import com.midato.darenshe.util.ImageHelper;
import com.midato.darenshe.util.InputMethodUtil;
import com.midato.darenshe.util.RelativeDateFormat;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressLint("NewApi")
public class CommentConversationView extends LinearLayout implements View.OnClickListener,
        AbsListView.OnScrollListener {
    // 外部控件
    private View closeBtn;
    private ListView listView;
    private LayoutInflater inflater;
    /**
     * The list footer shows a progress bar while more pages may follow; it switches to end-of-list
     * text once the last page arrives.
     */
    private View footerView;
    private Context context;
    private View insertLayout;
    // 评论框
    private EditText commentEdit;
    /**
     * Tapping this opens the reply box. Header and row taps also route here, so all of them go
     * through the same login check.
     */
    private View commentLayout;
    private TextView sendTv;
    private ProgressBar sendProgressBar;
    // 评论
    private Page<BlogComment> commentPage;
    /**
     * Rows shown by ConversationAdapter, in page order, with replies sent from here appended at
     * the end.
     */
    private List<BlogComment> commentList = new ArrayList<>();
    private ConversationAdapter adapter;
    // 状态
    private boolean isLoading;
    /**
     * Set by onScroll when the list end is visible, then consumed by onScrollStateChanged, which
     * starts the load once scrolling stops.
     */
    private boolean isToLoad;
    /**
     * Stays false until the first scroll-state change, so onScroll calls that come before the user
     * scrolls, such as during the first layout, never queue a load.
     */
    private boolean resumed;
    // 数据
    private BlogComment baseComment;
    /**
     * Adapter of the outer comment list, notified after a reply changes baseComment; it may be
     * null.
     */
    private BaseAdapter mainAdapter;
    /**
     * Id of the comment the next reply answers; sent only when non-empty.
     */
    private String replyCommentId;

    public CommentConversationView(Context context) {
        super(context);
    }

    public CommentConversationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentConversationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The reply target starts at the base comment, so a reply typed without tapping any row
     * answers the base comment.
     */
    public void init(BlogComment baseComment, BaseAdapter mainAdapter, View.OnClickListener closeBtnClickListener) {
        this.baseComment = baseComment;
        this.mainAdapter = mainAdapter;
        this.replyCommentId = baseComment.getId();
        this.context = getContext();
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.comment_conversation_view, this);
        closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(closeBtnClickListener);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnScrollListener(this);
        footerView = inflater.inflate(R.layout.listfooter, null);
        listView.addFooterView(footerView);
        // 评论框
        insertLayout = findViewById(R.id.insertLayout);
        sendTv = (TextView) findViewById(R.id.sendTv);
        sendProgressBar = (ProgressBar) findViewById(R.id.sendProgressBar);
        commentEdit = (EditText) findViewById(R.id.commentEdit);
        commentLayout = findViewById(R.id.commentLayout);
        commentLayout.setOnClickListener(this);
        sendTv.setOnClickListener(this);
        // The header is added before setAdapter too.
        addHeaderView();
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        // Called last, because the subscriber's onNext uses the adapter and footerView set up
        // above.
        loadCommentData();
    }

    /**
     * Binds the base comment into a list header that scrolls with the replies; the avatar opens
     * that user's PersonalActivity.
     */
    private void addHeaderView() {
        View headerView = inflater.inflate(R.layout.blog_comment_conversation_header, null);
        listView.addHeaderView(headerView);
        ImageView icon = (ImageView) headerView.findViewById(R.id.icon);
        TextView nameTv = (TextView) headerView.findViewById(R.id.nameTv);
        TextView timeTv = (TextView) headerView.findViewById(R.id.timeTv);
        TextView contentTv = (TextView) headerView.findViewById(R.id.contentTv);
        nameTv.setText(baseComment.getUserDetail().getNickname());
        if (baseComment.getCreateDate() != null) {
            timeTv.setText(RelativeDateFormat.format(baseComment.getCreateDate()));
        } else {
            timeTv.setText("");
        }
        contentTv.setText(baseComment.getContent());
        ImageHelper.getInstance(context).disPlayUserHeaderFitView(baseComment.getUserDetail(), icon);
        icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalActivity.class);
                intent.putExtra("userId", baseComment.getUserId().longValue());
                context.startActivity(intent);
            }
        });
        // Tapping the header makes the base comment the reply target again, then opens the input
        // through the same path as the comment bar.
        headerView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                replyCommentId = baseComment.getId();
                commentEdit.setHint("回复：" + baseComment.getUserDetail().getNickname());
                CommentConversationView.this.onClick(commentLayout);
            }
        });
    }

    /**
     * The request runs on the io scheduler and its callbacks on the main thread, so onNext and
     * onError can change views directly.
     */
    private void loadCommentData() {
        isLoading = true;
        // Page is 0 before any page is held, otherwise one past it: after page 1 arrives, this
        // requests page 2 with 20 items.
        int page = 0;
        if (commentPage != null) {
            page = commentPage.getNumber() + 1;
        }
        ApiManager.getInstance(getContext()).getApiManagerService().getCommentConversation(page, 20,
                baseComment.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Page<BlogComment>>() {


                    @Override
                    public void onCompleted() {

                    }

                    // isLoading is cleared after an error, so scrolling to the end again retries.
                    @Override
                    public void onError(Throwable e) {
                        Log.e("peace", "onError");
                        e.printStackTrace();
                        isLoading = false;
                        ApiHandleUtil.httpException(e, getContext(), true);
                    }

                    @Override
                    public void onNext(Page<BlogComment> commentPage) {
                        // The list is cleared only when no page is held yet, that is, on the very
                        // first load; later pages are appended.
                        if (CommentConversationView.this.commentPage == null) {
                            CommentConversationView.this.commentList.clear();
                        }
                        CommentConversationView.this.commentPage = commentPage;
                        // On the last page the footer progress is hidden and the end text is
                        // shown; onScroll then stops queueing loads because isLastPage is true.
                        if (commentPage.isLastPage()) {
                            footerView.findViewById(R.id.footerProgress).setVisibility(View.GONE);
                            ((TextView) footerView.findViewById(R.id.footerTv)).setText("到底了");
                        }
                        commentList.addAll(commentPage.getContent());
                        adapter.notifyDataSetChanged();
                        isLoading = false;
                    }
                });

    }


    @Override
    public void onClick(View v) {
        if (v == sendTv) {
            // Empty input shows a toast and sends nothing.
            if (TextUtils.isEmpty(commentEdit.getText().toString())) {
                Toast.makeText(context, "请输入评论内容", Toast.LENGTH_LONG).show();
            } else {
                BlogComment comment = new BlogComment();
                comment.setBlogId(baseComment.getBlogId());
                comment.setBaseCommentId(baseComment.getId());
                // A non-empty reply target is sent along with the base comment id, so the server
                // knows which comment in the thread is being answered.
                if (!TextUtils.isEmpty(replyCommentId)) {
                    comment.setReplyCommentId(replyCommentId);
                }
                comment.setContent(commentEdit.getText().toString());
                sendProgressBar.setVisibility(View.VISIBLE);
                // The send button stays disabled while the request is open, and both onError and
                // onNext enable it again, so one tap posts once.
                sendTv.setClickable(false);
                ApiManager.getInstance(context).createBlogComments(comment, new Subscriber<BlogComment>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "评论失败！", Toast.LENGTH_LONG).show();
                        sendProgressBar.setVisibility(View.GONE);
                        sendTv.setClickable(true);
                    }

                    @Override
                    public void onNext(BlogComment blogComment) {
                        sendProgressBar.setVisibility(View.GONE);
                        sendTv.setClickable(true);
                        Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                        //评论成功后动作********************************************************************
                        commentList.add(blogComment);
                        adapter.notifyDataSetChanged();
                        InputMethodUtil.setSoftInputShow(context, false, commentEdit);
                        commentEdit.setText("");
                        // After a send the reply target goes back to the base comment and the
                        // input panel closes.
                        replyCommentId = baseComment.getId();
                        insertLayout.setVisibility(View.GONE);
                        // Updates the base comment the outer list shows: when the count reaches 1
                        // the reply becomes latest1, and when it reaches 2 it becomes latest2.
                        // From the third reply on, only the count changes, for example 2 to 3
                        // updates neither.
                        baseComment.setReplyCount(baseComment.getReplyCount() + 1);
                        if (baseComment.getReplyCount() == 1) {
                            baseComment.setLatest1(blogComment);
                            baseComment.setLatest1Id(blogComment.getId());
                        } else if (baseComment.getReplyCount() == 2) {
                            baseComment.setLatest2(blogComment);
                            baseComment.setLatest2Id(blogComment.getId());
                        }
                        if (mainAdapter != null) {
                            mainAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        } else if (v == commentLayout) {
            // The input panel opens only when checkAndToLogin returns true; otherwise nothing here
            // changes.
            if (UserService.getInstance(context).checkAndToLogin()) {
                insertLayout.setVisibility(View.VISIBLE);
                commentEdit.requestFocus();
                InputMethodUtil.setSoftInputShow(context, true, commentEdit);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Marks a pending load only when the user has scrolled, no request is open and a held page
        // says more remain.
        if (!this.isToLoad && this.resumed && !isLoading) {
            if (this.commentPage != null && !this.commentPage.isLastPage()) {
                // totalItemCount includes the header and footer. With 1 header, 10 replies and 1
                // footer it is 12, so firstVisibleItem 4 plus 8 visible rows reaching 12 means the
                // footer is on screen.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    Log.e("peace", "tolOad>>>>");
                    this.isToLoad = true;
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.resumed = true;
        // Loads wait for the idle state, so a fling past the end starts one request after it
        // settles rather than one per scroll callback.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (this.isToLoad && !isLoading) {
                Log.e("peace", "loading");
                loadCommentData();
                this.isToLoad = false;
            }
        }
    }


    /**
     * Counts only commentList; ListView wraps it to add the header and footer around these rows.
     */
    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return commentList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; a new one gets its ViewHolder created below, which stores
            // itself as the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.blog_comment_conversation_item, null);
            }
            ViewHolder holder;
            if (convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder(convertView);
            }
            holder.setData(commentList.get(position));
            return convertView;
        }
    }

    class ViewHolder {
        RelativeLayout layout;
        ImageView icon;
        TextView nameTv;
        TextView timeTv;
        TextView contentTv;

        public ViewHolder(View itemView) {
            layout = (RelativeLayout) itemView.findViewById(R.id.layout1);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);
            contentTv = (TextView) itemView.findViewById(R.id.contentTv);
            itemView.setTag(this);
        }

        public void setData(final BlogComment blogComment) {
            // setText replaces earlier text, so a recycled row never keeps a reply suffix from a
            // previous binding.
            nameTv.setText(blogComment.getUserDetail().getNickname());
            // The reply-to part is added only when the reply answers another reply; replies to the
            // base comment show just the author.
            if (!TextUtils.isEmpty(blogComment.getReplyCommentId())
                    && !blogComment.getReplyCommentId().equals(
                    baseComment.getId())) {
                SpannableString spannableString = new SpannableString(" 回复 ");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        Color.parseColor("#000000"));
                spannableString.setSpan(colorSpan, 0,
                        spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                nameTv.append(spannableString);
                nameTv.append(blogComment.getReplyUserDetial().getNickname());
            }
            if (blogComment.getCreateDate() != null) {
                timeTv.setText(RelativeDateFormat.format(blogComment.getCreateDate()));
            } else {
                timeTv.setText("");
            }
            contentTv.setText(blogComment.getContent());
            ImageHelper.getInstance(context).disPlayUserHeaderFitView(blogComment.getUserDetail(), icon);
            icon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalActivity.class);
                    intent.putExtra("userId", blogComment.getUserId().longValue());
                    context.startActivity(intent);
                }
            });
            // Tapping a row makes that reply the target and opens the input, with the hint naming
            // its author.
            layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    replyCommentId = blogComment.getId();
                    commentEdit.setHint("回复：" + blogComment.getUserDetail().getNickname());
                    CommentConversationView.this.onClick(commentLayout);
                }
            });
        }
    }

}
