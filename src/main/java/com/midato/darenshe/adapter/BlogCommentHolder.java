/*
 * Fills one comment row from a BlogComment: the author's nickname, a relative time, the text, and
 * either the author's header image or a default drawable.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.darenshe.R;
import com.midato.darenshe.bean.BlogComment;
import com.midato.darenshe.util.ImageHelper;
import com.midato.darenshe.util.RelativeDateFormat;

public class BlogCommentHolder extends RecyclerView.ViewHolder{
	
	private Context context;
	View layout;
	ImageView icon;
	TextView nameTv, timeTv, contentTv;

	public BlogCommentHolder(View itemView, Context context) {
		super(itemView);
		this.context=context;
		layout=itemView.findViewById(R.id.layout1);
		icon=(ImageView) itemView.findViewById(R.id.icon);
		nameTv=(TextView) itemView.findViewById(R.id.nameTv);
		timeTv=(TextView) itemView.findViewById(R.id.timeTv);
		contentTv=(TextView) itemView.findViewById(R.id.contentTv);
	}

	public void setData(BlogComment blogComment) {
		// getUserDetail() must not be null; it is read here and again for the header.
		nameTv.setText(blogComment.getUserDetail().getNickname());
		// Without a create date the time is set to empty, so a reused row does not keep the time
		// of an earlier comment.
		if (blogComment.getCreateDate() != null) {
			timeTv.setText(RelativeDateFormat.format(blogComment.getCreateDate()));
		} else {
			timeTv.setText("");
		}
		
		contentTv.setText(blogComment.getContent());
		// With no header, the default drawable is set explicitly, which also clears an image left
		// from an earlier bind.
		if (blogComment.getUserDetail().getHeader() != null) {
			ImageHelper.getInstance(context).disPlayQiniuImageFitView(blogComment.getUserDetail().getHeader(), icon);
		} else {
			icon.setImageResource(R.drawable.header_default);
		}
	}

}
