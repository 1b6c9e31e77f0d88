/*
 * Lays out a row of up to two blog posts side by side, each with a cover, a title and a writer
 * name, and opens the tapped post's detail screen. initWithData inflates the two-slot layout and
 * fills the first slot from blog1 unconditionally. It fills the second slot from blog2 only when
 * one is given, so a row can carry a single post by passing null for blog2. The constructors do no
 * setup, and the row is empty until initWithData runs.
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

public class HomeFragmentRowCopybookView extends LinearLayout{

    private ImageView icon1,icon2;
    private TextView writerTv1,writerTv2;
    private TextView titleTv1, titleTv2;
    private View layout1, layout2;

    public HomeFragmentRowCopybookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeFragmentRowCopybookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeFragmentRowCopybookView(Context context) {
        super(context);
    }

    /**
     * blog1 must be non-null, while blog2 may be null. Each call inflates and appends the layout
     * again, so it is meant to be called once per instance.
     */
    public void initWithData(final Blog blog1, final Blog blog2){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.home_fragment_row_copybook, this);
        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        icon1 = (ImageView) findViewById(R.id.icon1);
        titleTv1 = (TextView) findViewById(R.id.titleTv1);
        writerTv1 = (TextView)findViewById(R.id.writerTv1);
        icon2 = (ImageView) findViewById(R.id.icon2);
        titleTv2 = (TextView) findViewById(R.id.titleTv2);
        writerTv2 = (TextView)findViewById(R.id.writerTv2);
        ImageHelper.getInstance(getContext()).disPlayQiniuImageFitView(blog1.getCover(), icon1);
        titleTv1.setText(blog1.getTitle());
        // The writer is optional; when it is absent, the writer text keeps whatever the layout
        // gives it.
        if (blog1.getWriter() != null)
            writerTv1.setText(blog1.getWriter().getName());
        // The listener sits on the whole slot container, so a tap anywhere in the first slot opens
        // blog1, passing only its id as "blogId".
        layout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BlogDetailActivity.class);
                intent.putExtra("blogId", blog1.getId());
                getContext().startActivity(intent);
            }
        });

        // The second slot's image, title, writer and click handler are all set only inside this
        // branch, so with a null blog2 that slot has no listener.
        if (blog2 != null){
            ImageHelper.getInstance(getContext()).disPlayQiniuImageFitView(blog2.getCover(), icon2);
            titleTv2.setText(blog2.getTitle());
            layout2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), BlogDetailActivity.class);
                    intent.putExtra("blogId", blog2.getId());
                    getContext().startActivity(intent);
                }
            });
            if (blog2.getWriter() != null)
                writerTv2.setText(blog2.getWriter().getName());
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space in the layout while hiding
            // its contents.
            layout2.setVisibility(View.INVISIBLE);
        }
    }

}
