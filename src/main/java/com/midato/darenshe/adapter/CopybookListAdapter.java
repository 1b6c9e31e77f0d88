/*
 * Lays out copybook blogs two per row in a RecyclerView: row p shows blogs 2p and 2p+1, and a last
 * odd blog gets a row with the right half left blank. Each half shows a cover, title and writer
 * name, and a tap opens BlogDetailActivity with that blog's id under "blogId".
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

public class CopybookListAdapter extends RecyclerView.Adapter<CopybookListAdapter.CopybookItemHolder> {

    private Context context;
    private List<Blog> blogList=new ArrayList<>();

    public CopybookListAdapter(Context context, List<Blog> blogList) {
        this.context = context;
        this.blogList = blogList;
    }

    @Override
    public CopybookItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_fragment_row_copybook, null);
        CopybookItemHolder copybookItemHolder = new CopybookItemHolder(view);
        return copybookItemHolder;
    }

    @Override
    public void onBindViewHolder(CopybookItemHolder holder, int position) {
        // The second slot is filled only when the list has more than 2p+1 entries. For example,
        // with 5 blogs, row 2 binds index 4 and null.
        int receiveSize=blogList.size();
        //兼容奇数行对齐
        if(receiveSize>position*2+1)
            holder.setData(blogList.get(position*2), blogList.get(position*2+1));
        else
            holder.setData(blogList.get(position*2), null);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // The row count is the blog count divided by two, rounded up: 4 blogs give 2 rows, 5 give
        // 3, and 0 give 0.
        int size=blogList.size();
        if(size%2==0)
            return size/2;
        else
            return size/2+1;
    }


    /**
     * A non-static inner class, so it uses the adapter's context for image loading and for
     * starting the detail screen.
     */
    class CopybookItemHolder extends RecyclerView.ViewHolder{
        private View layout1;
        private View layout2;
        private ImageView icon1;
        private TextView titleTv1;
        private ImageView icon2;
        private TextView titleTv2;
        private TextView writerTv1;
        private TextView writerTv2;
        public CopybookItemHolder(View itemView) {
            super(itemView);
            layout1=itemView.findViewById(R.id.layout1);
            layout2=itemView.findViewById(R.id.layout2);

            icon1=itemView.findViewById(R.id.icon1);
            titleTv1=itemView.findViewById(R.id.titleTv1);

            icon2=itemView.findViewById(R.id.icon2);
            titleTv2=itemView.findViewById(R.id.titleTv2);

            writerTv1=itemView.findViewById(R.id.writerTv1);
            writerTv2=itemView.findViewById(R.id.writerTv2);
        }

        /**
         * blog1 must be non-null; blog2 is null only for the last row of an odd-length list.
         */
        public void setData(final Blog blog1, final Blog blog2){
            ImageHelper.getInstance(context).disPlayQiniuImageFitView(blog1.getCover(),icon1);
            titleTv1.setText(blog1.getTitle());

            layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, BlogDetailActivity.class);
                    intent.putExtra("blogId", blog1.getId());
                    context.startActivity(intent);
                }
            });

            // The writer text is blanked when there is no writer, so a recycled row drops the old
            // name.
            if(blog1.getWriter()!=null){
                writerTv1.setText(blog1.getWriter().getName());
            }else{
                writerTv1.setText("");
            }

            if(blog2!=null){
                layout2.setVisibility(View.VISIBLE);
                ImageHelper.getInstance(context).disPlayQiniuImageFitView(blog2.getCover(),icon2);
                titleTv2.setText(blog2.getTitle());
                if(blog2.getWriter()!=null){
                    writerTv2.setText(blog2.getWriter().getName());
                }else{
                    writerTv2.setText("");
                }

                layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context, BlogDetailActivity.class);
                        intent.putExtra("blogId", blog2.getId());
                        context.startActivity(intent);
                    }
                });
            }else
            {
                // INVISIBLE rather than GONE keeps the empty right half's space, so the left item
                // keeps its width. Clearing the listener stops a recycled row from opening the
                // blog it showed before.
                layout2.setVisibility(View.INVISIBLE);
                layout2.setOnClickListener(null);
            }


        }
    }


}
