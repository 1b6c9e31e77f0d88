/*
 * Holds the views of one album blog row and fills them from a Blog; tapping the row opens
 * BlogDetailActivity with the blog's id under the "blogId" extra.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.darenshe.R;
import com.midato.darenshe.activity.BlogDetailActivity;
import com.midato.darenshe.bean.Blog;

public class AlbumBlogItemHolder extends RecyclerView.ViewHolder {
	
	private Context context;
	View layout;
	ImageView icon;
	TextView nameTv, praiseCountTv;

	public AlbumBlogItemHolder(View itemView, Context context) {
		super(itemView);
		this.context=context;
		layout=itemView.findViewById(R.id.layout1);
		icon=(ImageView) itemView.findViewById(R.id.icon);
		nameTv=(TextView) itemView.findViewById(R.id.nameTv);
		// The praise count is shown in the view with id songCountTv.
		praiseCountTv=(TextView) itemView.findViewById(R.id.songCountTv);
	}

	public void setData(final Blog blog) {
		nameTv.setText(blog.getTitle());
		// Appending an empty string turns the count into a String, so setText treats it as text
		// and not as a resource id.
		praiseCountTv.setText(blog.getPraiseCount()+"");
		// The listener is replaced on every bind, so a recycled row opens the blog it now shows.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, BlogDetailActivity.class);
				intent.putExtra("blogId", blog.getId());
				context.startActivity(intent);
			}
		});
	}

}
