/*
 * Binds BlogComment items into BlogCommentHolder rows of a RecyclerView. It keeps every holder it
 * creates in viewItems, so setItemsGone can hide all of them at once.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midato.darenshe.R;
import com.midato.darenshe.bean.BlogComment;

import java.util.ArrayList;
import java.util.List;

public class BlogCommentAdapter extends RecyclerView.Adapter<BlogCommentHolder> {
	
	private Context context;
	private List<BlogComment> commentList;
	
	/**
	 * Grows by one on each onCreateViewHolder call and is never cleared here, so it holds both
	 * attached holders and holders waiting for reuse.
	 */
	private List<BlogCommentHolder> viewItems = new ArrayList<BlogCommentHolder>();

	public BlogCommentAdapter(Context context, List<BlogComment> commentList) {
		super();
		this.context = context;
		this.commentList = commentList;
	}
	
	/**
	 * Hides the layout1 view of each holder created so far. Nothing in this adapter or in
	 * BlogCommentHolder.setData makes those views visible again.
	 */
	public void setItemsGone() {
		for (BlogCommentHolder holder : viewItems) {
			holder.layout.setVisibility(View.GONE);
		}
	}

	@Override
	public BlogCommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view=LayoutInflater.from(context).inflate(R.layout.blog_comment_item, null);
		BlogCommentHolder holder = new BlogCommentHolder(view, context);
		viewItems.add(holder);
		return holder;
	}

	@Override
	public void onBindViewHolder(BlogCommentHolder view, int position) {
		view.setData(commentList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemCount() {
		return commentList.size();
	}
	
}
