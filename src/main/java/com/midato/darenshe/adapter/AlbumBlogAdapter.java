/*
 * Feeds a RecyclerView from a list of Blog objects: each row is an album_blog_list_item wrapped in
 * an AlbumBlogItemHolder, and onBindViewHolder passes the Blog at that position to the holder's
 * setData.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midato.darenshe.R;
import com.midato.darenshe.bean.Blog;

import java.util.List;

public class AlbumBlogAdapter extends RecyclerView.Adapter<AlbumBlogItemHolder> {
	
	private Context context;
	/**
	 * Kept by reference; getItemCount and onBindViewHolder read it on every call, so changes to it
	 * show only after the RecyclerView is notified.
	 */
	private List<Blog> blogList; 

	public AlbumBlogAdapter(Context context, List<Blog> blogList) {
		super();
		this.context = context;
		this.blogList = blogList;
	}

	@Override
	public AlbumBlogItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view=LayoutInflater.from(context).inflate(R.layout.album_blog_list_item, null);
		AlbumBlogItemHolder viewHolder=new AlbumBlogItemHolder(view,context);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(AlbumBlogItemHolder view, int position) {
		view.setData(blogList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemCount() {
		return blogList.size();
	}
	
}
