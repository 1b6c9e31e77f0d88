/*
 * Shows a list of Blog items two per row. Each RecyclerView row holds a pair of cards, and row p
 * maps to list indexes 2p and 2p+1. getItemCount rounds half the list size up so an odd last item
 * gets its own row. onBindViewHolder passes null for the missing right card, and VideoItemHolder
 * hides that slot. Tapping either card opens BlogDetailActivity with that blog's id.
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

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoItemHolder> {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's own list object, so binding reads
     * whatever that list holds at the time.
     */
    private List<Blog> blogList = new ArrayList<>();

    public VideoListAdapter(Context context, List<Blog> blogList) {
        this.context = context;
        this.blogList = blogList;
    }

    @Override
    public VideoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because the row is inflated without a parent, the layout_* attributes on the row's root
        // are not applied against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.home_fragment_row_video, null);
        return new VideoItemHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoItemHolder holder, int position) {
        int size = blogList.size();
        // The check asks whether a right-hand partner exists. With 5 blogs, row 1 gets indexes 2
        // and 3 (5 > 3), while row 2 gets only index 4 and a null partner (5 > 5 is false).
        if (size > position * 2 + 1) {
            holder.setData(blogList.get(position * 2), blogList.get(position * 2 + 1));
        } else {
            holder.setData(blogList.get(position * 2), null);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        int size = blogList.size();
        // With 5 blogs this gives 2 + 1 = 3 rows, and with 4 blogs it gives 2. An empty list gives
        // 0 rows, so onBindViewHolder is never reached with a missing left blog.
        return size % 2 == 0 ? size / 2 : size / 2 + 1;
    }

    class VideoItemHolder extends RecyclerView.ViewHolder {
        private View layout1;
        private ImageView icon1;
        private TextView titleTv1;
        private TextView viewCountTv1;
        private View layout2;
        private ImageView icon2;
        private TextView titleTv2;
        private TextView viewCountTv2;

        public VideoItemHolder(View itemView) {
            super(itemView);
            layout1 = itemView.findViewById(R.id.layout1);
            layout2 = itemView.findViewById(R.id.layout2);
            icon1 = (ImageView) itemView.findViewById(R.id.icon1);
            titleTv1 = (TextView) itemView.findViewById(R.id.titleTv1);
            viewCountTv1 = (TextView) itemView.findViewById(R.id.viewCountTv1);
            viewCountTv2 = (TextView) itemView.findViewById(R.id.viewCountTv2);
            icon2 = (ImageView) itemView.findViewById(R.id.icon2);
            titleTv2 = (TextView) itemView.findViewById(R.id.titleTv2);
        }

        /**
         * blog1 is always a real entry, and only blog2 may be null. Both click listeners are set
         * again on every bind because holders are reused for other rows.
         */
        public void setData(final Blog blog1, final Blog blog2) {
            ImageHelper.getInstance(context).disPlayQiniuImageFitView(blog1.getCover(), icon1);
            titleTv1.setText(blog1.getTitle());
            viewCountTv1.setText(blog1.getViewCount() + "");
            layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BlogDetailActivity.class);
                    intent.putExtra("blogId", blog1.getId());
                    context.startActivity(intent);
                }
            });

            if (blog2 != null) {
                // Setting VISIBLE again is needed because a reused holder may have had this slot
                // hidden by an earlier bind of an odd last row.
                layout2.setVisibility(View.VISIBLE);
                ImageHelper.getInstance(context).disPlayQiniuImageFitView(blog2.getCover(), icon2);
                titleTv2.setText(blog2.getTitle());
                viewCountTv2.setText(blog2.getViewCount() + "");
                layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BlogDetailActivity.class);
                        intent.putExtra("blogId", blog2.getId());
                        context.startActivity(intent);
                    }
                });
            } else {
                // INVISIBLE, unlike GONE, still takes its layout space, so the row keeps its
                // two-slot shape with only the left card filled.
                layout2.setVisibility(View.INVISIBLE);
            }

        }
    }

}
