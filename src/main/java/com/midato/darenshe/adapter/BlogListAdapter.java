/*
 * Adapts a list of Blog objects to a RecyclerView, with one blog_list_item row per blog bound by a
 * BlogItemHolder. The same cancelCollect flag and delete listener go to every row.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midato.darenshe.R;
import com.midato.darenshe.bean.Blog;

import java.util.ArrayList;
import java.util.List;

public class BlogListAdapter extends RecyclerView.Adapter<BlogItemHolder> {

    private Context context;
    /**
     * The constructor stores the caller's list reference itself, so later changes to it appear
     * after a notify call.
     */
    private List<Blog> blogList=new ArrayList<>();
    //是否显示取消收藏按钮
    private boolean cancelCollect;
    private OnBlogDeteteListener onBlogDeteteListener;

    public BlogListAdapter(Context context, List<Blog> blogList, boolean cancelCollect, OnBlogDeteteListener onBlogDeteteListener) {
        this.context = context;
        this.blogList = blogList;
        this.cancelCollect=cancelCollect;
        this.onBlogDeteteListener=onBlogDeteteListener;
    }

    @Override
    public BlogItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.blog_list_item, null);
        BlogItemHolder blogItemHolder = new BlogItemHolder(view, context);
        return blogItemHolder;
    }

    @Override
    public void onBindViewHolder(BlogItemHolder holder, int position) {
        // setData runs before the listener is attached. This order works because the holder reads
        // the listener only when a request completes.
        holder.setData(blogList.get(position), cancelCollect);
        holder.setOnBlogDeteteListener(onBlogDeteteListener);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return blogList.size();
    }

    /**
     * Receives the blog after a delete or cancel-collect request succeeds.
     */
    public interface OnBlogDeteteListener{
        void onDelete(Blog blog);
    }

}
