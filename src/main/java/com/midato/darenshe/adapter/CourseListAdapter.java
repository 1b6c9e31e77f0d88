/*
 * Adapts a list of Blog items to course rows in a RecyclerView: onCreateViewHolder inflates
 * course_list_item into an ArticleItemHolder, onBindViewHolder hands the Blog at the position to
 * its setData, and a tap opens the detail screen by blog id. The list reference given to the
 * constructor is the one read by every call.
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

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.ArticleItemHolder> {

    private Context context;
    private List<Blog> blogList = new ArrayList<>();

    public CourseListAdapter(Context context, List<Blog> blogList) {
        this.context = context;
        // The caller's list is kept as is, so changes to it show once the adapter is notified.
        this.blogList = blogList;
    }

    @Override
    public CourseListAdapter.ArticleItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.course_list_item, null);
        CourseListAdapter.ArticleItemHolder holder = new CourseListAdapter.ArticleItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CourseListAdapter.ArticleItemHolder holder, int position) {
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
        private TextView descTv;
        private TextView infoTv;

        public ArticleItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.icon);
            titleTv = (TextView) itemView.findViewById(R.id.titleTv);
            descTv = (TextView) itemView.findViewById(R.id.descTv);
            infoTv = (TextView) itemView.findViewById(R.id.infoTv);
        }

        /**
         * Rebinds the click listener on every call, so a reused holder always opens the blog it
         * currently shows.
         */
        public void setData(final Blog blog) {
            ImageHelper.getInstance(context).disPlayQiniuImageFitView(blog.getCover(), icon);
            titleTv.setText(blog.getTitle());
            String info = "";
            // The episode prefix appears only when the blog has children: 12 children and 300
            // views give "12集|300次播放", while 0 children give "300次播放".
            if (blog.getChildCount() > 0) {
                info += blog.getChildCount() + "集|";
            }
            info += blog.getViewCount() + "次播放";
            infoTv.setText(info);


            // Intro may be null; trim drops surrounding whitespace, and the else branch clears
            // text left from a previous bind.
            if(blog.getIntro()!=null){
                descTv.setText(blog.getIntro().trim());
            }else {
                descTv.setText("");
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BlogDetailActivity.class);
                    // Unlike CourseItemHolder, which passes the whole object, this passes only the
                    // id under the "blogId" key.
                    intent.putExtra("blogId", blog.getId());
                    context.startActivity(intent);
                }
            });
        }
    }
}
