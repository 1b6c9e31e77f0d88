/*
 * Drives a ListView of blog comments. getView reuses or inflates a blog_comment_item view, finds
 * or creates the ViewHolder stored in its tag, and binds the comment at that position. Binding
 * shows the author, the relative time and the text, up to two latest replies with colored
 * nicknames, a "more" link once there are over two replies, and the author's header. Tapping the
 * header opens PersonalActivity for the author; tapping the row hands the comment to the listener,
 * if one was given.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midato.darenshe.R;
import com.midato.darenshe.activity.PersonalActivity;
import com.midato.darenshe.bean.BlogComment;
import com.midato.darenshe.util.ImageHelper;
import com.midato.darenshe.util.RelativeDateFormat;

import java.util.List;

public class BlogCommentListAdapter extends BaseAdapter {
	
	private Context context;
	private List<BlogComment> commentList;
	/**
	 * May be null, in which case row taps do nothing.
	 */
	private OnCommentItemClickListener onCommentItemClickListener;

	public BlogCommentListAdapter(Context context, List<BlogComment> commentList, OnCommentItemClickListener onCommentItemClickListener) {
		super();
		this.context = context;
		this.commentList = commentList;
		this.onCommentItemClickListener = onCommentItemClickListener;
	}
	
	@Override
	public int getCount() {
		return commentList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view=LayoutInflater.from(context).inflate(R.layout.blog_comment_item, null);
		}
		ViewHolder holder;
		// A reused view already carries its ViewHolder in the tag; for a new view, the ViewHolder
		// constructor sets it.
		if (view.getTag() != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder(view);
		}
		holder.setData(commentList.get(position));
		return view;
	}
	
	class ViewHolder {
		
		RelativeLayout layout;
		ImageView icon;
		TextView nameTv, timeTv, latest1Tv, latest2Tv, moreTv, contentTv;
		LinearLayout replyLayout;

		public ViewHolder(View view) {
			layout=(RelativeLayout) view.findViewById(R.id.layout1);
			icon=(ImageView) view.findViewById(R.id.icon);
			nameTv=(TextView) view.findViewById(R.id.nameTv);
			timeTv=(TextView) view.findViewById(R.id.timeTv);
			latest1Tv=(TextView) view.findViewById(R.id.latest1Tv);
			latest2Tv=(TextView) view.findViewById(R.id.latest2Tv);
			moreTv=(TextView) view.findViewById(R.id.moreTv);
			contentTv=(TextView) view.findViewById(R.id.contentTv);
			replyLayout=(LinearLayout) view.findViewById(R.id.replyLayout);
			// Storing the holder in the tag lets getView skip the findViewById calls when the row
			// is reused.
			view.setTag(this);
		}

		public void setData(final BlogComment blogComment) {
			nameTv.setText(blogComment.getUserDetail().getNickname());
			if (blogComment.getCreateDate() != null) {
				timeTv.setText(RelativeDateFormat.format(blogComment.getCreateDate()));
			} else {
				timeTv.setText("");
			}
			contentTv.setText(blogComment.getContent());
			// The reply block shows only for a positive reply count. latest1 and latest2 are each
			// shown only if present, so with one reply the second line stays hidden.
			if (blogComment.getReplyCount() > 0) {
				replyLayout.setVisibility(View.VISIBLE);
				if (blogComment.getLatest1() != null) {
					latest1Tv.setVisibility(View.VISIBLE);
					BlogComment latest1Comment = blogComment.getLatest1();
					// Cleared first, so without a nickname the appends below do not add onto text
					// left from an earlier bind.
					latest1Tv.setText("");
					// The replier's nickname opens the line, with a span that colors the whole
					// name #0099EE.
					if (latest1Comment.getUserDetail() != null && !TextUtils.isEmpty(latest1Comment.getUserDetail().getNickname())) {
						SpannableString spannableString = new SpannableString(latest1Comment.getUserDetail().getNickname());
						ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0099EE"));
						spannableString.setSpan(colorSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
						latest1Tv.setText(spannableString);
					}
					// The " 回复 " marker and the target's nickname are added only when the reply
					// points at a comment other than this one. For example, a reply whose
					// replyCommentId is 7, shown under comment 9, reads "A 回复 B : hi", while a
					// direct reply reads "A : hi". blogComment.getId() must not be null.
					if (!blogComment.getId().equals(latest1Comment.getReplyCommentId())) {
						latest1Tv.append(" 回复 ");
						if (latest1Comment.getReplyUserDetial() != null && !TextUtils.isEmpty(latest1Comment.getReplyUserDetial().getNickname())) {
							SpannableString spannableString = new SpannableString(latest1Comment.getReplyUserDetial().getNickname());
							ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0099EE"));
							spannableString.setSpan(colorSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
							latest1Tv.append(spannableString);
						}
					}
					latest1Tv.append(" : " + latest1Comment.getContent());
				} else {
					latest1Tv.setVisibility(View.GONE);
				}
				if (blogComment.getLatest2() != null) {
					latest2Tv.setVisibility(View.VISIBLE);
					BlogComment latest2Comment = blogComment.getLatest2();
					// Built the same way as latest1, including the reset of leftover text.
					latest2Tv.setText("");
					if (latest2Comment.getUserDetail() != null && !TextUtils.isEmpty(latest2Comment.getUserDetail().getNickname())) {
						SpannableString spannableString = new SpannableString(latest2Comment.getUserDetail().getNickname());
						ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0099EE"));
						spannableString.setSpan(colorSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
						latest2Tv.setText(spannableString);
					}
					if (!blogComment.getId().equals(latest2Comment.getReplyCommentId())) {
						latest2Tv.append(" 回复 ");
						if (latest2Comment.getReplyUserDetial() != null && !TextUtils.isEmpty(latest2Comment.getReplyUserDetial().getNickname())) {
							SpannableString spannableString = new SpannableString(latest2Comment.getReplyUserDetial().getNickname());
							ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0099EE"));
							spannableString.setSpan(colorSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
							latest2Tv.append(spannableString);
						}
					}
					latest2Tv.append(" : " + latest2Comment.getContent());
				} else {
					latest2Tv.setVisibility(View.GONE);
				}
			} else {
				replyLayout.setVisibility(View.GONE);
			}
			// The more link shows from three replies up; for example, 5 replies give "更多5回复>>".
			if (blogComment.getReplyCount() > 2) {
				moreTv.setVisibility(View.VISIBLE);
				moreTv.setText("更多" + blogComment.getReplyCount() + "回复>>");
			} else {
				moreTv.setVisibility(View.GONE);
			}
			
			// Passes the whole user detail object, unlike BlogCommentHolder, which checks the
			// header itself.
			ImageHelper.getInstance(context).disPlayUserHeaderFitView(blogComment.getUserDetail(), icon);
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PersonalActivity.class);
					// getUserId() must be non-null because it is unboxed with longValue(). The id
					// is sent as a long under "userId".
					intent.putExtra("userId", blogComment.getUserId().longValue());
					context.startActivity(intent);
				}
			});
			// Both listeners are set on every bind, so a reused row acts on the comment it now
			// shows.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onCommentItemClickListener != null) {
						onCommentItemClickListener.onCommentItemCliced(blogComment);
					}
				}
			});
		}
	}
	
	/**
	 * Callback for row taps; it receives the tapped BlogComment.
	 */
	public interface OnCommentItemClickListener {
		public void onCommentItemCliced(BlogComment comment);
	}
}
