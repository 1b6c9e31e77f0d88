/*
 * Draws a row of dot images for a ViewPager and highlights the dot of the current page. init adds
 * itemCount ImageViews and marks the first one as selected. It then registers a page-change
 * listener that redraws every dot whenever a page is selected. position % itemCount maps pages
 * beyond the last dot back onto the dots, so with 3 dots page 4 highlights dot 1.
 */
package com.midato.darenshe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class MyPageIndicator extends LinearLayout{

    private LayoutInflater inflater;
    private int itemCount;
    private ViewPager viewPager;

    public MyPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPageIndicator(Context context) {
        super(context);
    }

    /**
     * Width, height and margin go straight into LayoutParams, so they are pixels, and the margin
     * is applied on the left and right only. Each call adds another set of dots.
     * setOnPageChangeListener replaces any single listener the pager already had. With itemCount
     * 0, no dots are added, and the selection loop never reaches the modulo.
     */
    public void init(ViewPager viewPager, int itemCount, int width, int height, int margin, int drawableSelect, int drawableNormal){
        this.viewPager = viewPager;
        this.itemCount = itemCount;
        ImageView imageView;
        for(int i = 0; i < itemCount ; i++){
            imageView = new ImageView(getContext());
            imageView.setImageResource(drawableNormal);
            LinearLayout.LayoutParams params = new LayoutParams(width, height);
            params.setMargins(margin,0,margin,0);
            addView(imageView, params);
            // The first dot starts selected to match page 0, because no selection event fires for
            // the initial page.
            if (i == 0){
                imageView.setImageResource(drawableSelect);
            }
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The loop runs over every child rather than itemCount, so each dot is reset to
                // normal except the one whose index equals position % itemCount.
                for(int i = 0; i < getChildCount() ; i++){
                    if (i == position % itemCount){
                        ((ImageView)getChildAt(i)).setImageResource(drawableSelect);
                    } else {
                        ((ImageView)getChildAt(i)).setImageResource(drawableNormal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


}
