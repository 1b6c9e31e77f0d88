/*
 * Lays out a row of up to two video posts side by side, each with a cover, a title and a view
 * count, and opens the tapped post's detail screen. initWithData inflates the two-slot layout and
 * binds the first slot from blog1. It binds the second slot from blog2 only when that is non-null,
 * and otherwise hides the slot. No setup happens in the constructors, so the row is empty until
 * initWithData is called.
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

public class HomeFragmentRowVideoView extends LinearLayout{

    private View layout1;
    private View layout2;
    private ImageView icon1;
    private ImageView icon2;
    private TextView viewCountTv1;
    private TextView viewCountTv2;
    private TextView titleTv1;
    private TextView titleTv2;

    public HomeFragmentRowVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeFragmentRowVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeFragmentRowVideoView(Context context) {
        super(context);
    }

    /**
     * blog1 must be non-null, while blog2 may be null for a row with one post. Each call inflates
     * and appends another copy of the layout, so it is meant to run once per instance.
     */
    public void initWithData(final Blog blog1, final Blog blog2){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.home_fragment_row_video, this);
        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        icon1 = (ImageView) findViewById(R.id.icon1);
        titleTv1 = (TextView) findViewById(R.id.titleTv1);
        viewCountTv1 = (TextView)findViewById(R.id.viewCountTv1);
        viewCountTv2 = (TextView)findViewById(R.id.viewCountTv2);
        icon2 = (ImageView) findViewById(R.id.icon2);
        titleTv2 = (TextView) findViewById(R.id.titleTv2);
        ImageHelper.getInstance(getContext()).disPlayQiniuImageFitView(blog1.getCover(), icon1);
        titleTv1.setText(blog1.getTitle());
        // Prefixing with "" turns the int into text, so 1200 shows as "1200". Passing the int
        // directly would call setText(int), which treats the number as a string resource id.
        viewCountTv1.setText(""+blog1.getViewCount());
        // The listener covers the whole first slot and passes only the post id, under "blogId", to
        // the detail screen.
        layout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BlogDetailActivity.class);
                intent.putExtra("blogId", blog1.getId());
                getContext().startActivity(intent);
            }
        });

        // The second slot's cover, title, count and listener are all set only here, so with a null
        // blog2 the slot gets no click handler.
        if (blog2 != null){
            ImageHelper.getInstance(getContext()).disPlayQiniuImageFitView(blog2.getCover(), icon2);
            titleTv2.setText(blog2.getTitle());
            viewCountTv2.setText(""+blog2.getViewCount());
            layout2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), BlogDetailActivity.class);
                    intent.putExtra("blogId", blog2.getId());
                    getContext().startActivity(intent);
                }
            });
        } else {
            // INVISIBLE keeps the slot's space in the row while hiding its placeholder contents.
            layout2.setVisibility(View.INVISIBLE);
        }
    }


}
