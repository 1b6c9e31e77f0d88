/*
 * Shows Blog articles in a RecyclerView. Each row is an article_list_item bound by the inner
 * ArticleItemHolder, which shows the cover through ImageHelper, the title, the view count and the
 * author's nickname. Tapping a row opens BlogDetailActivity with the "blogId" extra. The holder is
 * an inner class, so it uses the adapter's context both for image loading and for starting the
 * activity.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.darenshe.R;
import com.midato.darenshe.activity.BlogDetailActivity;
import com.midato.darenshe.bean.Blog;
import com.midato.darenshe.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ArticleItemHolder> {

    private Context context;
    /**
     * The empty ArrayList is replaced by the constructor's argument, so the list passed in is the
     * one that is read.
     */
    private List<Blog> blogList = new ArrayList<>();

    public ArticleListAdapter(Context context, List<Blog> blogList) {
        this.context = context;
        this.blogList = blogList;
    }

    @Override
    public ArticleItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.article_list_item, null);
        ArticleItemHolder holder = new ArticleItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ArticleItemHolder holder, int position) {
        holder.setData(blogList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return blogList.size();
    }

    class ArticleItemHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private ImageView icon;
        private TextView titleTv;
        private TextView authorTv;
        private TextView viewCountTv;

        public ArticleItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.icon);
            titleTv = (TextView) itemView.findViewById(R.id.titleTv);
            authorTv = (TextView) itemView.findViewById(R.id.authorTv);
            viewCountTv = (TextView) itemView.findViewById(R.id.viewCountTv);
        }

        public void setData(final Blog blog) {
            // The cover value and the icon view go to the ImageHelper instance obtained from the
            // adapter's context.
            ImageHelper.getInstance(context).disPlayQiniuImageFitView(blog.getCover(), icon);
            titleTv.setText(blog.getTitle());
            // A view count of 12 is shown as "12  次阅读", with two spaces before the suffix.
            viewCountTv.setText(blog.getViewCount() + "  次阅读");
            // getUserDetail() is read with no null check, so every Blog bound here must carry a
            // user detail.
            authorTv.setText(blog.getUserDetail().getNickname());
            // Set on each bind, so a reused row always points at its current blog.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BlogDetailActivity.class);
                    intent.putExtra("blogId", blog.getId());
                    context.startActivity(intent);
                }
            });
        }
    }
}
