/*
 * Shows one blog post as a home-screen row with its cover image, title, author nickname and read
 * count, and opens the post's detail screen when the row is tapped. The constructors only build an
 * empty LinearLayout. The row stays blank until initWithData inflates the layout into it, binds
 * the views, fills them from the Blog and installs the click handler.
 */
package com.midato.darenshe.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midato.darenshe.R;
import com.midato.darenshe.activity.BlogDetailActivity;
import com.midato.darenshe.bean.Blog;
import com.midato.darenshe.util.ImageHelper;

public class HomeFragmentRowArticleView extends LinearLayout{

    private TextView authorTv;
    private TextView titleTv;
    private ImageView icon;
    private TextView viewCountTv;

    public HomeFragmentRowArticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeFragmentRowArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeFragmentRowArticleView(Context context) {
        super(context);
    }

    /**
     * Each call inflates the layout again and appends it to this view, so it is meant to run once
     * per instance. The blog and its user detail must be non-null, because getUserDetail() is
     * dereferenced without a check.
     */
    public void initWithData(final Blog blog){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.home_fragment_row_article, this);
        icon = (ImageView) findViewById(R.id.icon);
        titleTv = (TextView) findViewById(R.id.titleTv);
        authorTv = (TextView) findViewById(R.id.authorTv);
        viewCountTv = (TextView) findViewById(R.id.viewCountTv);
        ImageHelper.getInstance(getContext()).disPlayQiniuImageFitView(blog.getCover(), icon);
        titleTv.setText(blog.getTitle());
        // The int count becomes text by string concatenation, so 42 shows as "42" followed by the
        // suffix.
        viewCountTv.setText( blog.getViewCount() + "  次阅读");
        authorTv.setText(blog.getUserDetail().getNickname());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BlogDetailActivity.class);
                // The detail screen receives only the post id, under the "blogId" extra, and not
                // the Blog object itself.
                intent.putExtra("blogId", blog.getId());
                getContext().startActivity(intent);
            }
        });
    }


}
