/*
 * Binds one Blog to a feed row: the author header, relative time, type tag, title, intro and
 * counts, plus a media area built from the blog's outline items. setData sorts those items into a
 * video flag, an audio flag and a list of image paths. When there is no video, it swaps the images
 * for the cover. It then sets row visibility and calls showImageAtIndex to fill the nine-cell
 * grid. It also installs tap handlers and either a cancel-collect or a delete action; each
 * confirms through CommonDialog, calls ApiManager, and on success reports the blog to the holder's
 * OnBlogDeteteListener.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.darenshe.R;
import com.midato.darenshe.activity.BlogDetailActivity;
import com.midato.darenshe.activity.PersonalActivity;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.audioplayer.Audio;
import com.midato.darenshe.bean.Blog;
import com.midato.darenshe.bean.BlogItem;
import com.midato.darenshe.bean.User;
import com.midato.darenshe.service.UserService;
import com.midato.darenshe.util.ImageHelper;
import com.midato.darenshe.util.RelativeDateFormat;
import com.midato.darenshe.util.UserLogUtils;
import com.midato.darenshe.view.CommonDialog;
import com.midato.darenshe.util.Constants;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Every child view is looked up once here, so each rebind only updates text, visibility and
 * images. A holder is reused for many blogs, so setData must reset every view it touches.
 */
public class BlogItemHolder extends RecyclerView.ViewHolder {
    private Context context;
    View layout;
    Button studyBtn;
    View userInfoLayout;
    ImageView icon;
    TextView nameTv;
    TextView timeTv;
    TextView titleTv;
    //文章类型标识
    TextView blogTypeTv;
    //删除标识
    View deleteBtn;
    //浏览、评论和点赞数量标识
    TextView viewCountTv;
    TextView commentCountTv;
    TextView praiseCountTv;
    TextView contentTv;

//	视频
    View videoLayout;
    ImageView videoImage;

//	音频
    View audioLayout;

//	图片布局
    private ImageView oneImage;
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
    /**
     * Grid cells in index order: image i of the list built in setData goes into the i-th entry, so
     * the add order in the constructor fixes the on-screen order.
     */
    List<ImageView> imageViewList=new ArrayList<>();

     View cancelCollectBtn;

    /**
     * The adapter sets this after setData. The request callbacks read the field when a request
     * succeeds, not when they are created, so the late assignment still takes effect.
     */
    BlogListAdapter.OnBlogDeteteListener onBlogDeteteListener;

    public BlogItemHolder(View itemView, Context context){
        super(itemView);
        this.context=context;
        layout=itemView;
        studyBtn=itemView.findViewById(R.id.studyBtn);

        userInfoLayout=itemView.findViewById(R.id.userInfoLayout);
        icon=itemView.findViewById(R.id.icon);
        nameTv=itemView.findViewById(R.id.nameTv);
        timeTv=itemView.findViewById(R.id.timeTv);
        titleTv=itemView.findViewById(R.id.titleTv);
        //文章类型
        blogTypeTv=itemView.findViewById(R.id.blogTypeTv);
        //删除标识
        deleteBtn=itemView.findViewById(R.id.deleteBtn);
        //浏览、评论和点赞数量标识
        viewCountTv=itemView.findViewById(R.id.viewCountTv);
        commentCountTv=itemView.findViewById(R.id.commentCountTv);
        praiseCountTv=itemView.findViewById(R.id.praiseCountTv);
        contentTv=itemView.findViewById(R.id.contentTv);

//		视频
        videoLayout=itemView.findViewById(R.id.videoLayout);
        videoImage=(ImageView) itemView.findViewById(R.id.videoView);

//		音频
        audioLayout=itemView.findViewById(R.id.audioLayout);

//		图片布局
        oneImage=(ImageView) itemView.findViewById(R.id.oneImage);
        imageRow1=(LinearLayout) itemView.findViewById(R.id.imageRow1);
        imageRow2=(LinearLayout) itemView.findViewById(R.id.imageRow2);
        imageRow3=(LinearLayout) itemView.findViewById(R.id.imageRow3);
        image1=(ImageView) itemView.findViewById(R.id.imageList1);
        image2=(ImageView) itemView.findViewById(R.id.imageList2);
        image3=(ImageView) itemView.findViewById(R.id.imageList3);
        image4=(ImageView) itemView.findViewById(R.id.imageList4);
        image5=(ImageView) itemView.findViewById(R.id.imageList5);
        image6=(ImageView) itemView.findViewById(R.id.imageList6);
        image7=(ImageView) itemView.findViewById(R.id.imageList7);
        image8=(ImageView) itemView.findViewById(R.id.imageList8);
        image9=(ImageView) itemView.findViewById(R.id.imageList9);

        imageViewList.add(image1);
        imageViewList.add(image2);
        imageViewList.add(image3);
        imageViewList.add(image4);
        imageViewList.add(image5);
        imageViewList.add(image6);
        imageViewList.add(image7);
        imageViewList.add(image8);
        imageViewList.add(image9);

        //cancel collect
        cancelCollectBtn=itemView.findViewById(R.id.cancelCollectBtn);

    }

    public void setOnBlogDeteteListener(BlogListAdapter.OnBlogDeteteListener onBlogDeteteListener) {
        this.onBlogDeteteListener = onBlogDeteteListener;
    }

    public void setData(final Blog blog, boolean cancelCollect){
        ImageHelper.getInstance(context).disPlayUserHeader(blog.getUserDetail(), icon);
        nameTv.setText(blog.getUserDetail().getNickname());

        // Both branches set the text, because a recycled holder would otherwise keep the previous
        // blog's time or type.
        if(blog.getCreateDate()!=null)
            timeTv.setText(RelativeDateFormat.format(blog.getCreateDate()));
        else
            timeTv.setText("");
        //文章类型
        if(blog.getType()!=null)
            blogTypeTv.setText("#" + blog.getType().getName() + "#");
        else
            blogTypeTv.setText("");

        // Title and intro collapse with GONE when null or empty. They are made visible again
        // explicitly because an earlier bind may have hidden them.
        if(TextUtils.isEmpty(blog.getTitle()))
            titleTv.setVisibility(View.GONE);
        else{
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(blog.getTitle());
        }

        if(TextUtils.isEmpty(blog.getIntro()))
            contentTv.setVisibility(View.GONE);
        else{
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(blog.getIntro());
        }
        //浏览、评论和点赞数
        viewCountTv.setText(""+blog.getViewCount());
        commentCountTv.setText(""+blog.getCommentCount());
        praiseCountTv.setText(""+blog.getPraiseCount());

        // One pass over the outline items. Type 2 marks video and loads its thumbnail: the cover
        // if set, otherwise an image made from the item's content. Type 3 marks audio and fills
        // the Audio fields. Type 1 adds its content path to the image list, and other types are
        // ignored. Later items of the same type overwrite the thumbnail and audio fields.
        boolean hasVideo=false;
        boolean hasAudio=false;
        Audio audio=new Audio();
        List<String> fileList=new ArrayList<>();
        // getOutlineItemList() must not be null; an empty list leaves both flags false and no
        // images.
        if(blog.getOutlineItemList().size()>0){
            for(BlogItem blogFile:blog.getOutlineItemList()){
                // 2: 视频, 3: 音频, 1: 图片
                if(blogFile.getType()==2){
                    hasVideo=true;
                    if(TextUtils.isEmpty(blog.getCover()))
                        ImageHelper.getInstance(context).disPlayQiniuVidoImage(blogFile.getContent(), videoImage, 600, 400);
                    else
                        ImageHelper.getInstance(context).disPlayQiniuImageFitView(blog.getCover(),videoImage);
                }else if(blogFile.getType()==3){
                    hasAudio=true;
                    // The audio URL is FILE_HOST plus the item's stored path, and the blog id goes
                    // into the extra field as a string.
                    audio.setAudioUrl(Constants.FILE_HOST + blogFile.getContent());
                    audio.setName(blog.getTitle());
                    audio.setDescription(blog.getTitle());
                    audio.setExtra(""+blog.getId());
                }else if(blogFile.getType()==1){
                    fileList.add(blogFile.getContent());
                }

            }
        }

        if(hasVideo){
            videoLayout.setVisibility(View.VISIBLE);
        }else{
            videoLayout.setVisibility(View.GONE);
            // Without a video, the cover replaces every outline image. For example, a cover plus 5
            // image items shows only the cover, through the single-image view. With a video, the
            // cover is already the thumbnail and the image items stay in the grid.
            if(!TextUtils.isEmpty(blog.getCover())){
                fileList.clear();
                fileList.add(blog.getCover());
            }
        }

        if(!hasAudio){
            audioLayout.setVisibility(View.GONE);
        }else{
            audioLayout.setVisibility(View.VISIBLE);
        }

        // Rows depend on the image count n: row1 shows for n ≥ 2, row2 for n ≥ 4 and row3 for n ≥
        // 7, which fits three cells per row. For example, n = 5 shows rows 1 and 2. oneImage is
        // reset to GONE first and shown only for n = 1.
        oneImage.setVisibility(View.GONE);
        if(fileList.size()<7)
            imageRow3.setVisibility(View.GONE);
        else
            imageRow3.setVisibility(View.VISIBLE);
        if(fileList.size()<4)
            imageRow2.setVisibility(View.GONE);
        else
            imageRow2.setVisibility(View.VISIBLE);

        if(fileList.size()<=1){
            imageRow1.setVisibility(View.GONE);
        }else{
            imageRow1.setVisibility(View.VISIBLE);
        }

        // A single image gets its own larger view with a 900×600 request. Row1 is hidden in this
        // case, so the grid cell stays out of sight.
        if(fileList.size()==1) {
            oneImage.setVisibility(View.VISIBLE);
            ImageHelper.getInstance(context).disPlayQiniuImage(fileList.get(0), oneImage, 900, 600);
        }

        // Runs for every count, including 0 and 1, so cells left over from a previous bind are
        // reset.
        showImageAtIndex(fileList, blog);


        // Listeners are reinstalled on each bind and capture the current blog, so a recycled row
        // never opens the blog it showed before. The tap starts the detail screen with the id
        // under "blogId", then logs the view.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(context, BlogDetailActivity.class);
                intent.putExtra("blogId", blog.getId());
                context.startActivity(intent);

                //文章进入详情记录
                addViewLog(blog.getId());
            }
        });

        userInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(context, PersonalActivity.class);
                intent.putExtra("userId", blog.getUserId());
                context.startActivity(intent);

            }
        });
        //是否为取消收藏
        if(cancelCollect){
            // In collected-item lists, delete is hidden and cancel-collect is offered. The dialog
            // closes on both success and error, and on success the listener gets the blog so the
            // list can drop it.
            deleteBtn.setVisibility(View.GONE);
            cancelCollectBtn.setVisibility(View.VISIBLE);
            cancelCollectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CommonDialog commonDialog = new CommonDialog(context, "确定要取消收藏吗?");
                    commonDialog.setCommonDialogListener(new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onOk() {
                            ApiManager.getInstance(context).cancelBlogCollect(blog.getId(), new Subscriber<String>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    commonDialog.dismiss();
                                    ApiHandleUtil.httpException(e, context, true);
                                }

                                @Override
                                public void onNext(String s) {
                                    commonDialog.dismiss();
                                    if (onBlogDeteteListener != null) {
                                        onBlogDeteteListener.onDelete(blog);
                                    }
                                    Toast.makeText(context, "取消收藏成功", Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            commonDialog.dismiss();
                        }
                    });
                    commonDialog.show();
                }
            });
        }else{
            cancelCollectBtn.setVisibility(View.GONE);
           //如果是自己的增加删除处理
            UserService userService= UserService.getInstance(context);
            User currentLoginUser=userService.getCurrentLoginUser();
            // Delete is offered only to a logged-in user viewing their own blog. The ids are
            // compared through longValue() because == on two Long objects compares references.
            // Both ids must be non-null here.
            if(userService.isLogin()&&currentLoginUser!=null&&currentLoginUser.getId().longValue()== blog.getUserDetail().getUserId().longValue()){
                deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    final CommonDialog commonDialog = new CommonDialog(context, "删除后不能恢复噢，确定要删除吗");
                    // On success the listener is told first, then the toast shows and the dialog
                    // closes; on error, the failure is passed to ApiHandleUtil.httpException.
                    commonDialog.confirm(new CommonDialog.CommonDialogListener() {

                        @Override
                        public void onOk() {
                            ApiManager.getInstance(context).deleteBlog(blog.getId(), new Subscriber<String>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    ApiHandleUtil.httpException(e, context, true);
                                }

                                @Override
                                public void onNext(String s) {
                                    if (onBlogDeteteListener != null) {
                                        onBlogDeteteListener.onDelete(blog);
                                    }
                                    Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
                                    commonDialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            commonDialog.dismiss();
                        }

                    });

                }
            });
            }else {
                // Hidden for other users' blogs and when logged out; the cancel-collect button was
                // already hidden above.
                deleteBtn.setVisibility(View.GONE);
            }

        }

    }

    //动态展示图片
    void showImageAtIndex(List<String> fileList, Blog blog){
        List<String> xlFileList=new ArrayList<>();
        for(String xlFile:fileList){
            xlFileList.add(Constants.FILE_HOST + xlFile);
        }
        // Walks all nine cells, and cell i shows image i when it exists. With fewer than 3 images,
        // the empty cells are GONE so the shown ones share row1. With 3 or more they are INVISIBLE
        // so each keeps its slot and the columns line up; for example, 5 images leave cell 6
        // invisible beside cells 4 and 5.
        for(int i=0;i<imageViewList.size();i++){
            if(i<fileList.size()) {
                imageViewList.get(i).setVisibility(View.VISIBLE);
                // Clears the picture left by a previous bind before the new load starts.
                imageViewList.get(i).setImageBitmap(null);
                // Loading happens only for 2 or more images. With exactly one, the cell is shown
                // but stays empty, because its row is hidden and oneImage is used instead.
                if(fileList.size()>1){
                    ImageHelper.getInstance(context).disPlayQiniuImage(fileList.get(i), imageViewList.get(i), 500, 500);
                    // The cast requires the cell's parent to be a LinearLayout. A width of
                    // MATCH_PARENT with weight 1 splits the row width evenly among the visible
                    // cells.
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imageViewList.get(i).getLayoutParams(); //取当前图片的布局参数
                    linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    linearParams.weight=1f;
                }
            }
            else {
                if(fileList.size()<3) {
                    imageViewList.get(i).setVisibility(View.GONE);
                }else{
                    imageViewList.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 记录文章到UserLog
     */
    public void addViewLog(final Long blogId){
        UserLogUtils.viewBlogLog(context, blogId);

    }
}
