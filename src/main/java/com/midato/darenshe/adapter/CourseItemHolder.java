/*
 * Binds one Course to a feed row: it fills the time, type tag, title, content and counters,
 * decides which media sections and which of the nine image cells show, and wires taps to open the
 * detail page, the author's page or a delete flow. The constructor looks up every child view once
 * and collects the nine image views in order into imageViewList, which showImageAtIndex then walks
 * by index. setData sets every view it touches in both branches, so a holder reused by the
 * RecyclerView for another item keeps nothing from the last one. The delete button appears only
 * for the logged-in author and goes through showConfirmDialog before calling the API.
 */
package com.midato.darenshe.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.darenshe.R;
import com.midato.darenshe.activity.BlogDetailActivity;
import com.midato.darenshe.activity.BlogEditActivity;
import com.midato.darenshe.activity.PersonalActivity;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.audioplayer.Audio;
import com.midato.darenshe.audioplayer.AudioPlayer;
import com.midato.darenshe.bean.Course;
import com.midato.darenshe.bean.User;
import com.midato.darenshe.bean.XlFile;
import com.midato.darenshe.core.BlogType;
import com.midato.darenshe.service.UserService;
import com.midato.darenshe.util.Constants;
import com.midato.darenshe.util.ImageHelper;
import com.midato.darenshe.util.RelativeDateFormat;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class CourseItemHolder extends RecyclerView.ViewHolder {
    /**
     * Used to start activities, build the dialog, show toasts and obtain the singletons; it is
     * kept for the holder's lifetime.
     */
    private Context context;
    View layout;
    ImageView icon;
    View deleteBtn;
    TextView nameTv;
    TextView timeTv;
    TextView titleTv;
    TextView blogTypeTv;
    TextView commentCountTv;
    TextView praiseCountTv;
    TextView contentTv;
    View videoLayout;
    ImageView videoImage;
    View audioLayout;
    LinearLayout imageRow1;
    LinearLayout imageRow2;
    LinearLayout imageRow3;
    ImageView image1;
    ImageView image2;
    ImageView image3;
    ImageView image4;
    ImageView image5;
    ImageView image6;
    ImageView image7;
    ImageView image8;
    ImageView image9;
    View userInfoLayout;
    /**
     * Holds image1 to image9 in grid order, so index i maps to the i-th file in showImageAtIndex.
     */
    List<ImageView> imageViewList = new ArrayList<>();
    BlogListAdapter.OnBlogDeteteListener onBlogDeteteListener;

    public void setOnBlogDeteteListener(BlogListAdapter.OnBlogDeteteListener onBlogDeteteListener) {
        this.onBlogDeteteListener = onBlogDeteteListener;
    }

    public CourseItemHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        layout = itemView;
        userInfoLayout = itemView.findViewById(R.id.userInfoLayout);
        icon = (ImageView) itemView.findViewById(R.id.icon);
        nameTv = (TextView) itemView.findViewById(R.id.nameTv);
        timeTv = (TextView) itemView.findViewById(R.id.timeTv);
        titleTv = (TextView) itemView.findViewById(R.id.titleTv);
        blogTypeTv = (TextView) itemView.findViewById(R.id.blogTypeTv);
        deleteBtn = itemView.findViewById(R.id.deleteBtn);
        commentCountTv = (TextView) itemView.findViewById(R.id.commentCountTv);
        praiseCountTv = (TextView) itemView.findViewById(R.id.praiseCountTv);
        contentTv = (TextView) itemView.findViewById(R.id.contentTv);

        videoLayout = itemView.findViewById(R.id.videoLayout);
        videoImage = (ImageView) itemView.findViewById(R.id.videoView);
        audioLayout = itemView.findViewById(R.id.audioLayout);

        imageRow1 = (LinearLayout) itemView.findViewById(R.id.imageRow1);
        imageRow2 = (LinearLayout) itemView.findViewById(R.id.imageRow2);
        imageRow3 = (LinearLayout) itemView.findViewById(R.id.imageRow3);

        image1 = (ImageView) itemView.findViewById(R.id.imageList1);
        image2 = (ImageView) itemView.findViewById(R.id.imageList2);
        image3 = (ImageView) itemView.findViewById(R.id.imageList3);
        image4 = (ImageView) itemView.findViewById(R.id.imageList4);
        image5 = (ImageView) itemView.findViewById(R.id.imageList5);
        image6 = (ImageView) itemView.findViewById(R.id.imageList6);
        image7 = (ImageView) itemView.findViewById(R.id.imageList7);
        image8 = (ImageView) itemView.findViewById(R.id.imageList8);
        image9 = (ImageView) itemView.findViewById(R.id.imageList9);

        // The add order fixes the index mapping; the row thresholds in setData (row 2 from 4
        // files, row 3 from 7) treat this list as three cells per row in this order.
        imageViewList.add(image1);
        imageViewList.add(image2);
        imageViewList.add(image3);
        imageViewList.add(image4);
        imageViewList.add(image5);
        imageViewList.add(image6);
        imageViewList.add(image7);
        imageViewList.add(image8);
        imageViewList.add(image9);
    }


    /**
     * Assumes course, its blog item list and, for the delete check, its user and that user's id
     * are non-null.
     */
    public void setData(final Course course) {
        if (course.getCreateDate() != null) {
            // A null create date blanks the time instead of reaching the formatter.
            timeTv.setText(RelativeDateFormat.format(course.getCreateDate()));
        } else {
            timeTv.setText("");
        }
        if (course.getType() != null) {
            // The type name is wrapped in '#' marks, so a type named X shows as #X#.
            blogTypeTv.setText("#" + course.getType().getName() + "#");
        } else {
            blogTypeTv.setText("");
        }

        // TextUtils.isEmpty treats null and "" alike, so either hides the view instead of leaving
        // an empty line; the same rule applies to the content below.
        if (TextUtils.isEmpty(course.getTitle())) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(course.getTitle());
        }

        if (TextUtils.isEmpty(course.getContent())) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(course.getContent());
        }

        // Concatenating with "" turns the count into text for setText.
        commentCountTv.setText("" + course.getCommentCount());

        praiseCountTv.setText("" + course.getPraiseCount());

        boolean hasVideo = false;
        boolean hasAudio = false;

        final Audio audio = new Audio();

        List<XlFile> fileList = new ArrayList<>();
        if (course.getBlogItemList().size() > 0) {
        }
        if (!hasVideo) {
            videoLayout.setVisibility(View.GONE);
        } else {
            videoLayout.setVisibility(View.VISIBLE);
        }

        // The audio section is hidden when there is no audio, and also for COPYBOOK posts while
        // the global Constants.isMusicClose flag is set; otherwise a tap hands the audio to the
        // shared AudioPlayer instance.
        if (!hasAudio || (course.getType() == BlogType.COPYBOOK && Constants.isMusicClose)) {
            audioLayout.setVisibility(View.GONE);
        } else {
            audioLayout.setVisibility(View.VISIBLE);

            audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioPlayer.getInstance(context).setDataSourceAndStart(audio);
                }
            });
        }


        // Rows hold three images each: row 3 shows from 7 files, row 2 from 4, row 1 from 1. For
        // example, 5 files leave rows 1 and 2 visible and row 3 gone.
        if (fileList.size() < 7) {
            imageRow3.setVisibility(View.GONE);
        } else {
            imageRow3.setVisibility(View.VISIBLE);
        }
        if (fileList.size() < 4) {
            imageRow2.setVisibility(View.GONE);
        } else {
            imageRow2.setVisibility(View.VISIBLE);
        }
        if (fileList.size() == 0) {
            imageRow1.setVisibility(View.GONE);
        } else {
            imageRow1.setVisibility(View.VISIBLE);
        }

        // Runs after row visibility is set; it only decides which cells inside the rows show.
        showImageAtIndex(fileList, course);

        // Passes the whole Course as the "blog" extra, which compiles only because Course is
        // Parcelable or Serializable.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BlogDetailActivity.class);
                intent.putExtra("blog", course);
                context.startActivity(intent);
            }
        });

        // Tapping the author block opens that user's personal page by user id.
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalActivity.class);
                intent.putExtra("userId", course.getUserId());
                context.startActivity(intent);
            }
        });

        // Ids are compared as long values because == on two Long objects would compare references,
        // not numbers.
        UserService userService = UserService.getInstance(context);
        User user = userService.getCurrentLoginUser();
        if (userService.isLogin() && user != null && user.getId().longValue() == course.getUser().getId().longValue()) {
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion goes through a confirm dialog first; only its positive button
                    // reaches the API call.
                    showConfirmDialog("删除确认", "删除后不能恢复噢，确定要删除吗", new BlogEditActivity.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The result arrives through the rx Subscriber: errors go to
                            // ApiHandleUtil.httpException with the context, and success shows a
                            // long toast.
                            ApiManager.getInstance(context).deleteBlog(course.getId(), new Subscriber<String>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    ApiHandleUtil.httpException(e, context, true);
                                }

                                @Override
                                public void onNext(String s) {
                                    Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                }
            });
        } else {
            deleteBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Cell i shows file i, loaded by ImageHelper from its path at 250 by 250; cells past the end
     * lose their click listener and are hidden. With fewer than 3 files they are GONE so row 1
     * shrinks to the filled cells, otherwise INVISIBLE so they still take their slot in the row.
     */
    void showImageAtIndex(List<XlFile> fileList, final Course course) {
        final ArrayList<String> imageUrls = new ArrayList<>();
        for (XlFile xlFile : fileList) {
            imageUrls.add(Constants.FILE_HOST + xlFile.getPath());
        }
        for (int i = 0; i < imageViewList.size(); i++) {
            if (i < fileList.size()) {
                imageViewList.get(i).setVisibility(View.VISIBLE);
                // Clearing the bitmap before the load stops a reused cell from showing the
                // previous item's image while the new one loads.
                imageViewList.get(i).setImageBitmap(null);
                ImageHelper.getInstance(context).disPlayQiniuImage(fileList.get(i).getPath(), imageViewList.get(i), 250, 250);
                imageViewList.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // A single image keeps its own width (WRAP_CONTENT); with two or more, each cell
                // is set to MATCH_PARENT.
                if (fileList.size() == 1) {
                    ((LinearLayout.LayoutParams) imageViewList.get(i).getLayoutParams()).width = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    ((LinearLayout.LayoutParams) imageViewList.get(i).getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            } else {

                imageViewList.get(i).setOnClickListener(null);

                // For example, with 2 files the third cell of row 1 is GONE; with 5 files the
                // sixth cell is INVISIBLE and keeps its place in row 2.
                if (fileList.size() < 3) {
                    imageViewList.get(i).setVisibility(View.GONE);
                } else {
                    imageViewList.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Builds and shows a two-button AlertDialog; the positive button calls
     * onConfirmListener.onConfirm, and the negative one only closes the dialog, as any AlertDialog
     * button does by default.
     */
    private void showConfirmDialog(String title, String message, final BlogEditActivity.OnConfirmListener onConfirmListener) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        normalDialog.setTitle(title);
        normalDialog.setMessage(message);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirmListener.onConfirm();
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }
}
