/*
 * Runs a screen for composing and publishing a post of type WORKS or VIDEO, with a title, an
 * intro, an optional tribe, a reorderable grid of images, one video and one audio file. Publishing
 * goes checkField → optional video compression on a background thread → uploadFiles, which sends
 * each file to Qiniu through QiniuFileService → uploadVideoCover for a video → pushData, which
 * builds a Blog from the uploaded file names and sends it through ApiManager.createBlog. Upload
 * callbacks share imageQiniuFileList, videoQiniuFile, audioQiniuFile, isCoverUploaded and
 * coverFileName, and each success re-checks isAllFileUploaded, so whichever callback completes the
 * set triggers pushData. The publish button is disabled while this runs and re-enabled on
 * compression, upload, cover or API failure.
 */
package com.midato.darenshe.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.midato.darenshe.R;
import com.midato.darenshe.adapter.BlogEditDragViewAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.Blog;
import com.midato.darenshe.bean.BlogItem;
import com.midato.darenshe.bean.QiniuFile;
import com.midato.darenshe.bean.Tribe;
import com.midato.darenshe.core.BlogType;
import com.midato.darenshe.service.QiniuFileService;
import com.midato.darenshe.util.FfmpegService;
import com.midato.darenshe.util.GetPathFromUri;
import com.midato.darenshe.util.ImageHelper;
import com.midato.darenshe.util.PhotoSelectUtil;
import com.midato.darenshe.util.SdcardUtil;
import com.midato.darenshe.view.DragGridView;
import com.midato.darenshe.view.ListDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import rx.Subscriber;

public class BlogEditActivity extends BaseAppCompatActivity implements View.OnClickListener{
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; image-picker
     * results are matched on 1002 instead, and REQUEST_CODE_TRIBE_SELECT returns the chosen tribe.
     */
    private static final int REQUEST_CODE_IMAGE = 1, REQUEST_CODE_VIDEO_SELECT = 2, REQUEST_CODE_AUDIO_SELECT = 3, REQUEST_CODE_VIDEO_CAPTURE = 4, REQUEST_CODE_AUDIO_RECORD = 5,REQUEST_CODE_TRIBE_SELECT=200;
    /**
     * Separate permission request codes tell onRequestPermissionsResult whether to resume video
     * capture or the image picker once the camera permission is answered.
     */
    private static final int REQUEST_CODE_PERMISSION_VIDEO = 110, REQUEST_CODE_PERMISSION_IMAGE = 111;
    private EditText titleEdit, introEdit;
    private View previewLayout;
    private Button previewCancelBtn;
    private View goBackView;
    private ImageView previewImg;
    private View imageBtn, videoBtn, audioBtn;
    private Button previewDeleteBtn;
    private TextView publishView,tribeNameTv,titleTv;
    private ListDialog dialog;
    private BlogEditDragViewAdapter dragViewAdapter;
    private View addImageLayout,videoLayout,tribeSelectLayout;
    /**
     * Read from the launching intent; it decides which media section is hidden and which media
     * checkField demands. A type other than WORKS or VIDEO hides neither section and only a title
     * is required.
     */
    private BlogType type;
    /**
     * Passed to selectFileFromLocal to choose the MIME type and request code of the picker.
     */
    private final int TAG_VIDEO = 1, TAG_AUDIO = 2;
    /**
     * Same list instance the grid adapter holds, so swaps and removals here are what the grid
     * shows after notifyDataSetChanged; its order also becomes the order of image items in the
     * published post.
     */
    private List<QiniuFile> imageQiniuFileList = new ArrayList<>();
    /**
     * At most one of each; null means none attached, which isAllFileUploaded and pushData treat as
     * nothing to wait for or send. Selecting again replaces the previous object.
     */
    private QiniuFile videoQiniuFile, audioQiniuFile;

    /**
     * Null or -1 means no tribe, and pushData then leaves the tribe id unset.
     */
    private Long selectedTribeId;
    /**
     * Every compression writes to this single fixed path, and the video's path is switched to it
     * before upload.
     */
    private String videoTempPath=SdcardUtil.tmpDir + "/tmp.mp4";
    /**
     * Starts true so posts without a video never wait for a cover; uploadFiles sets it false when
     * a video is included, and only a successful cover upload sets it back.
     */
    private boolean isCoverUploaded=true;
    /**
     * Storage key of the uploaded video cover; pushData sends it only when it is non-empty.
     */
    private String coverFileName;
    /**
     * Kept so onActivityResult can read the capture from here when the camera returns no Uri.
     */
    private File captureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is inflated because the branch below depends on it.
        this.type = (BlogType) getIntent().getSerializableExtra("type");
        setContentView(R.layout.activity_blog_edit);

        // One dialog instance is reused for the video source menu; its items and listener are set
        // again on each video button click.
        dialog = new ListDialog(this, "请选择", 1);

        titleEdit = (EditText) findViewById(R.id.titleEdit);
        introEdit = (EditText) findViewById(R.id.contentEdit);

        goBackView = findViewById(R.id.backImage);
        goBackView.setOnClickListener(this);

        tribeSelectLayout=findViewById(R.id.tribeSelectLayout);
        tribeSelectLayout.setOnClickListener(this);
        tribeNameTv=(TextView)findViewById(R.id.tribeNameTv);

        titleTv=(TextView)findViewById(R.id.titleTv);

        previewLayout = findViewById(R.id.previewLayout);
        previewImg = (ImageView) findViewById(R.id.previewImg);

        previewDeleteBtn = (Button) findViewById(R.id.previewDeleteBtn);
        previewDeleteBtn.setOnClickListener(this);

        previewCancelBtn = (Button) findViewById(R.id.previewCancelBtn);
        previewCancelBtn.setOnClickListener(this);

        publishView = (TextView) findViewById(R.id.publishBtn);
        publishView.setOnClickListener(this);

        imageBtn = findViewById(R.id.imageBtn);
        imageBtn.setOnClickListener(this);

        videoBtn = findViewById(R.id.videBtn);
        videoBtn.setOnClickListener(this);

        audioBtn = findViewById(R.id.audioBtn);
        audioBtn.setOnClickListener(this);

        addImageLayout=findViewById(R.id.addImageLayout);
        videoLayout=findViewById(R.id.videoLayout);

        // WORKS hides the video section and VIDEO hides the image section; the titles differ
        // accordingly.
        if(type==BlogType.WORKS){
            titleTv.setText("发布作品");
            videoLayout.setVisibility(View.GONE);
        }else if(type==BlogType.VIDEO){
            titleTv.setText("发布视频");
            addImageLayout.setVisibility(View.GONE);
        }
        initDragView();

    }

    /**
     * Binds the drag grid to imageQiniuFileList. A drag swaps two entries rather than moving one:
     * with [A, B, C], from 0 to 2 gives [C, B, A], and that order is what pushData publishes.
     */
    public void initDragView() {
        DragGridView mDragGridView = (DragGridView) findViewById(R.id.dragGridView);
        dragViewAdapter = new BlogEditDragViewAdapter(this, imageQiniuFileList);
        mDragGridView.setAdapter(dragViewAdapter);
        mDragGridView.setOnChangeListener(new DragGridView.OnChangeListener() {
            @Override
            public void onChange(int from, int to) {
                Collections.swap(imageQiniuFileList, from, to);
                dragViewAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * For each returned path, inflates an item view, wraps it with its image and hover text in a
     * QiniuFile of type 1, appends it to the shared list and shows the local image; the image view
     * is tagged with the file's Qiniu name. Tapping an item opens the full preview wired to delete
     * that item.
     */
    private void onImageSelected(List<String> pathList) {
        for (final String imagePath : pathList) {
            View view = LayoutInflater.from(this).inflate(R.layout.blog_edit_image_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            // Type 1 marks an image; uploadFiles treats type 2 as video and pushData copies the
            // type into each BlogItem.
            final QiniuFile file = new QiniuFile(imagePath, 1, imageView, (TextView) view.findViewById(R.id.hover), view);
            imageQiniuFileList.add(file);
            imageView.setTag(file.getQiniuFileName());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageHelper.getInstance(BlogEditActivity.this).displayLocalImage(imagePath, previewImg);
                    previewLayout.setVisibility(View.VISIBLE);
                    // Each preview replaces the delete button's listener, including the
                    // activity-level one set in onCreate, so delete always acts on the most
                    // recently previewed image.
                    previewDeleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showConfirmDialog("删除提示", "确定要删除该图片吗？", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Removing from the shared list also drops the image from the
                                    // grid and from what pushData and uploadFiles see.
                                    imageQiniuFileList.remove(file);
                                    dragViewAdapter.notifyDataSetChanged();
                                    previewLayout.setVisibility(View.GONE);
                                    previewImg.setImageDrawable(null);
                                }
                            });
                        }
                    });
                }
            });
            ImageHelper.getInstance(this).displayLocalImage(imagePath, imageView);
        }
        // A single refresh after the whole batch is added.
        dragViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open image preview; only when no preview is shown does it leave the
        // screen.
        if (previewLayout.getVisibility() == View.VISIBLE) {
            previewLayout.setVisibility(View.GONE);
            previewImg.setImageDrawable(null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows a thumbnail from the video, creates a type 2 QiniuFile whose layout is the hover
     * text's parent, and makes it visible, replacing any earlier video. Tapping the thumbnail asks
     * before removing it.
     */
    private void onVideoSelected(String videoPath) {
        ImageView imageView = (ImageView) findViewById(R.id.videoImage);
        imageView.setImageBitmap(getVideoThumbnail(videoPath));
        View hoverView = findViewById(R.id.videoHover);
        videoQiniuFile = new QiniuFile(videoPath, 2, imageView, (TextView) hoverView, (View) hoverView.getParent());
        videoQiniuFile.getLayout().setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("删除提示", "确定要删除该视频吗？", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        videoQiniuFile.getLayout().setVisibility(View.GONE);
                        // Clearing the field also makes the compression callback's identity check
                        // fail, so a removed video is never uploaded.
                        videoQiniuFile = null;
                    }
                });
            }
        });

    }

    /**
     * Same pattern as video with type 3 but no thumbnail; the audio layout is shown and a tap asks
     * to remove it.
     */
    private void onAudioSelected(String audioPath) {
        View imageView = findViewById(R.id.audioImage);
        View hoverView = findViewById(R.id.audioHover);
        audioQiniuFile = new QiniuFile(audioPath, 3, imageView, (TextView) hoverView, (View) hoverView.getParent());
        audioQiniuFile.getLayout().setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("提示", "确定要删除该音频吗？", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        audioQiniuFile.getLayout().setVisibility(View.GONE);
                        audioQiniuFile = null;
                    }
                });
            }
        });
    }

    /**
     * Empty lists pass the loop. Example: one finished image plus a finished video whose cover is
     * still uploading returns false until uploadVideoCover sets isCoverUploaded.
     */
    private boolean isAllFileUploaded() {
        for (QiniuFile qiniuFile : imageQiniuFileList) {
            if (!qiniuFile.isFinish()) {
                return false;
            }
        }
        return isCoverUploaded && (videoQiniuFile == null || videoQiniuFile.isFinish()) && (audioQiniuFile == null || audioQiniuFile.isFinish());
    }

    /**
     * Checks run in order and only the first problem is shown: an empty title with a WORKS post
     * and no images produces only the title toast.
     */
    private boolean checkField() {
        boolean isValid = false;
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
        } else if ((type == BlogType.WORKS && imageQiniuFileList.size() == 0)) {
            Toast.makeText(this, "请添加作品图片", Toast.LENGTH_SHORT).show();
        } else if (type == BlogType.VIDEO && videoQiniuFile == null) {
            Toast.makeText(this, "请添加视频", Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Re-validates, then builds the Blog: images in grid order, then the video, then the audio,
     * each item carrying its type and the Qiniu name it was uploaded under. On API error the
     * publish button is reset for a retry; on success the screen closes.
     */
    private void pushData() {
        if (checkField()) {
            String title =titleEdit.getText().toString();
            String intro =introEdit.getText().toString();
            Blog blog = new Blog();
            blog.setTitle(title);
            blog.setIntro(intro);
            blog.setType(type);
            if(!TextUtils.isEmpty(coverFileName)){
                blog.setCover(coverFileName);
            }
            // A tribe id of -1 is treated the same as no tribe.
            if(selectedTribeId!=null&&selectedTribeId!=-1){
                blog.setTribeId(selectedTribeId);
            }
            List<BlogItem> blogItemList = new ArrayList<>();
            for (QiniuFile qiniuFile : imageQiniuFileList) {
                BlogItem blogItem = new BlogItem();
                blogItem.setType(qiniuFile.getFileType());
                blogItem.setContent(qiniuFile.getQiniuFileName());
                blogItemList.add(blogItem);
            }
            if (videoQiniuFile != null) {
                BlogItem blogItem = new BlogItem();
                blogItem.setType(videoQiniuFile.getFileType());
                blogItem.setContent(videoQiniuFile.getQiniuFileName());
                blogItemList.add(blogItem);
            }
            if (audioQiniuFile != null) {
                BlogItem blogItem = new BlogItem();
                blogItem.setType(audioQiniuFile.getFileType());
                blogItem.setContent(audioQiniuFile.getQiniuFileName());
                blogItemList.add(blogItem);
            }
            blog.setItemList(blogItemList);
            // The created Blog passed to onNext is only used as a success signal.
            ApiManager.getInstance(this).createBlog(blog, new Subscriber<Blog>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ApiHandleUtil.httpException(e, BlogEditActivity.this, true);
                    publishView.setText("发布");
                    publishView.setEnabled(true);
                }

                @Override
                public void onNext(Blog blog) {
                    Toast.makeText(BlogEditActivity.this, "发布成功", Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        }
    }

    /**
     * Opens a system content picker filtered by MIME type; the result returns through
     * onActivityResult. A tag other than the two constants starts nothing.
     */
    private void selectFileFromLocal(int tag) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if (tag == TAG_AUDIO) {
            intent.setType("audio/*");
            startActivityForResult(intent, REQUEST_CODE_AUDIO_SELECT);
        } else if (tag == TAG_VIDEO) {
            intent.setType("video/*");
            startActivityForResult(intent, REQUEST_CODE_VIDEO_SELECT);
        }

    }

    /**
     * The output file is named from the current time, e.g. VID_<millis>.mp4 in SdcardUtil.sdPath.
     * The menu dialog is dismissed here, so it also closes when capture starts after a permission
     * grant.
     */
    private void captureVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        captureFile = new File(SdcardUtil.sdPath, "VID_" + System.currentTimeMillis() + ".mp4");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
        startActivityForResult(intent, REQUEST_CODE_VIDEO_CAPTURE);
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by comparing the view against the stored fields.
        if (v == goBackView) {
            finish();
        } else if (v==tribeSelectLayout){
            Intent intent = new Intent(this, TribeSelectActivity.class);
            startActivityForResult(intent,REQUEST_CODE_TRIBE_SELECT);
        }else if (v == imageBtn) {
            // The camera permission is checked before opening the photo picker; when requested
            // instead, onRequestPermissionsResult opens the picker whether or not it is granted.
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED){
                new PhotoSelectUtil().selectPhotos(this, true);
            }else{
                String[] perms = {Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions(this,perms,REQUEST_CODE_PERMISSION_IMAGE);
            }
        } else if (v == videoBtn) {
            // The menu items' keys are not consulted; the listener below decides by position, 0
            // for a local file and 1 for capture.
            List<ListDialog.ListDialogData> dataList = new ArrayList<>();
            ListDialog.ListDialogData data1 = new ListDialog.ListDialogData() {
                @Override
                public String getKey() {
                    return "1";
                }

                @Override
                public String getValue() {
                    return "本地视频";
                }
            };
            ListDialog.ListDialogData data2 = new ListDialog.ListDialogData() {
                @Override
                public String getKey() {
                    return "2";
                }

                @Override
                public String getValue() {
                    return "拍摄";
                }
            };
            dataList.add(data1);
            dataList.add(data2);
            dialog.setData(dataList);
            dialog.setOnListDialogItemClickListener(new ListDialog.OnListDialogItemClickListener() {
                @Override
                public void onClick(int position, ListDialog.ListDialogData data, Object tag) {
                    if (position == 0) {
                        selectFileFromLocal(TAG_VIDEO);
                        dialog.dismiss();
                    } else if (1 == position) {
                        // Capture needs the camera permission; when it is missing, the request
                        // result resumes through REQUEST_CODE_PERMISSION_VIDEO.
                        if(ContextCompat.checkSelfPermission(BlogEditActivity.this, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED){
                            captureVideo();
                        }else{
                            String[] perms = {Manifest.permission.CAMERA};
                            ActivityCompat.requestPermissions(BlogEditActivity.this,perms,REQUEST_CODE_PERMISSION_VIDEO);
                        }

                    }
                }
            });
            dialog.show();
        } else if (v == audioBtn) {
            selectFileFromLocal(TAG_AUDIO);
        } else if (v == publishView) {
            // The button is disabled only after validation passes, and it stays disabled until
            // publishing succeeds or a failure path resets it.
            if(checkField()){
                publishView.setText("发布中");
                publishView.setEnabled(false);
                // Large videos are compressed to a temp file first, then uploaded
                if(videoQiniuFile!=null&&FfmpegService.getInstance(this).shouldVideoCompress(videoQiniuFile.getPath())){
                    // The current video object is captured so the callback can detect by identity
                    // that it was removed or replaced during compression.
                    final QiniuFile compressFile = videoQiniuFile;
                    // Compression runs on a new thread, and every callback hops back with
                    // runOnUiThread because each touches views or activity state.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FfmpegService.getInstance(BlogEditActivity.this).compressVideo(compressFile.getPath(), videoTempPath, new FfmpegService.VideoCompressListener() {
                                @Override
                                public void onExecSuccess() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(BlogEditActivity.this,"压缩完成",Toast.LENGTH_SHORT).show();
                                            // A video deleted or replaced meanwhile is not sent;
                                            // the post can be sent again.
                                            if (videoQiniuFile != compressFile) {
                                                publishView.setText("发布");
                                                publishView.setEnabled(true);
                                                return;
                                            }
                                            // From here the upload and the cover thumbnail both
                                            // read the compressed temp file instead of the
                                            // original.
                                            videoQiniuFile.setPath(videoTempPath);
                                            uploadFiles();
                                        }
                                    });

                                }

                                @Override
                                public void onExecFail(final String message) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On failure the publish button is reset, so the post
                                            // can be sent again.
                                            Toast.makeText(BlogEditActivity.this,"压缩失败:"+message,Toast.LENGTH_SHORT).show();
                                            Log.e("peace",message);
                                            publishView.setText("发布");
                                            publishView.setEnabled(true);
                                        }
                                    });
                                }

                                @Override
                                public void onExecProgress(final int progress) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Progress is shown on the captured file's hover text,
                                            // so it lands on the video being compressed even if
                                            // another was chosen meanwhile.
                                            compressFile.getHoverTv().setVisibility(View.VISIBLE);
                                            compressFile.getHoverTv().setText("压缩"+ progress +"%");
                                        }
                                    });
                                }
                            });
                        }
                    }).start();
                }else if(imageQiniuFileList.size()<=0&&audioQiniuFile==null&&videoQiniuFile==null){
                    pushData();
                }else if (isAllFileUploaded()) {
                    pushData();
                } else {
                    uploadFiles();
                }
            }
        } else if (v == previewCancelBtn) {
            previewLayout.setVisibility(View.GONE);
            previewImg.setImageDrawable(null);
        }
    }

    /**
     * Uploads images, then video, then audio, each under its Qiniu name, with progress on its
     * hover text. Every listed file is sent, including ones already marked finished. Example with
     * two images and a video: each image success re-checks and sees the video pending; the video
     * success starts the cover upload; the cover success passes the check and calls pushData.
     */
    private void uploadFiles() {
        List<QiniuFile> files = new ArrayList<>();
        files.addAll(imageQiniuFileList);
        if (videoQiniuFile != null){
            files.add(videoQiniuFile);
            // Reset here so pushData cannot run before the cover for this video is uploaded.
            isCoverUploaded=false;
        }
        if (audioQiniuFile != null){
            files.add(audioQiniuFile);
        }
        for (final QiniuFile qiniuFile : files) {
            qiniuFile.getHoverTv().setVisibility(View.VISIBLE);
            QiniuFileService.getInstance(this).uploadFile(qiniuFile.getPath(), qiniuFile.getQiniuFileName(), new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // A null info counts as success; only a non-OK response is a failure, which
                    // marks the file and resets the publish button.
                    if (info != null && !info.isOK()) {
                        Toast.makeText(BlogEditActivity.this, "上传失败：" + info.error, Toast.LENGTH_LONG).show();
                        qiniuFile.getHoverTv().setText("上传失败");
                        publishView.setText("发布");
                        publishView.setEnabled(true);
                    } else {
                        qiniuFile.setFinish(true);
                        // A finished video skips the completion check because its cover still has
                        // to be uploaded; uploadVideoCover does the check instead.
                        if(qiniuFile.getFileType()== 2){
                            uploadVideoCover(qiniuFile);
                        }else if (isAllFileUploaded()) {
                            pushData();
                        }
                    }


                }
            }, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    // percent runs from 0 to 1 and is truncated: 0.456 shows as 45%.
                    qiniuFile.getHoverTv().setText("上传:" + (int) (percent * 100) + "%");
                }
            });

        }

    }

    /**
     * Takes a thumbnail from the video's current path, which is the temp file after compression,
     * and uploads it as a bitmap under a random name such as <uuid>.png. Success records the name
     * for pushData and clears the cover wait; failure resets the publish button.
     */
    private void uploadVideoCover(final QiniuFile videoQiniuFile) {
        Bitmap bitmap = getVideoThumbnail(videoQiniuFile.getPath());
        final String coverName =  UUID.randomUUID() + ".png";
        QiniuFileService.getInstance(this).uploadBitmap(bitmap,coverName, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info != null && !info.isOK()) {
                    Toast.makeText(BlogEditActivity.this, "上传视频封面失败：" + info.error, Toast.LENGTH_LONG).show();
                    videoQiniuFile.getHoverTv().setText("上传封面失败");
                    publishView.setText("发布");
                    publishView.setEnabled(true);
                } else {
                    isCoverUploaded=true;
                    coverFileName=coverName;
                    if (isAllFileUploaded()) {
                        pushData();
                    }
                }
            }
        }, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                videoQiniuFile.getHoverTv().setText("上传封面" + (int) (percent * 100) + "%");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo picker's selected paths come back under request code 1002 in the select_result
        // extra.
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("select_result");
            onImageSelected(pathList);
        }
        // A camera given EXTRA_OUTPUT usually returns no Uri, so the capture is then read from
        // captureFile.
        if ((requestCode == REQUEST_CODE_VIDEO_SELECT || requestCode == REQUEST_CODE_VIDEO_CAPTURE) && resultCode == RESULT_OK) {
            Uri uri = data != null && data.getData() != null ? data.getData() : Uri.fromFile(captureFile);
            // Resolved to a file path because the thumbnail, compression and upload all work from
            // paths.
            String videoPath = GetPathFromUri.getPath(this,uri);
            onVideoSelected(videoPath);
        }
        if ((requestCode == REQUEST_CODE_AUDIO_SELECT || requestCode == REQUEST_CODE_AUDIO_RECORD) && resultCode == RESULT_OK) {
            // Audio results are read from the returned Uri with no file fallback.
            Uri uri = data.getData();
            String audioPath = GetPathFromUri.getPath(this,uri);
            onAudioSelected(audioPath);
        }
        // The tribe's name is shown and its id is kept for pushData.
        if(requestCode==REQUEST_CODE_TRIBE_SELECT&&resultCode==RESULT_OK){
            Tribe tribe=(Tribe)data.getSerializableExtra("tribe");
            tribeNameTv.setText(tribe.getName());
            selectedTribeId=tribe.getId();
        }
    }

    /**
     * Returns the named column from the first row of the Uri's query, or the Uri's own path when
     * the resolver returns no cursor.
     */
    private String getFilePathFromUri(Uri uri, String columName) {
        Cursor returnCursor = this.getContentResolver().query(uri, null, null, null, null);
        String path;
        if (returnCursor == null) {
            path = uri.getPath();
        } else {
            returnCursor.moveToFirst();
            int idx = returnCursor.getColumnIndex(columName);
            path = returnCursor.getString(idx);
        }
        return path;
    }

    /**
     * Static so it needs no activity state. The frame is taken before release, and a failing
     * release is only logged so the bitmap is still returned.
     */
    public static Bitmap getVideoThumbnail(String videoPath) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(videoPath);
        Bitmap bitmap = media.getFrameAtTime();
        try {
            media.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onDestroy() {
        // Asks the shared FfmpegService to stop any running compression when the screen is
        // destroyed.
        FfmpegService.getInstance(this).stopCompress();
        super.onDestroy();
    }

    /**
     * Invoked only from the positive button of showConfirmDialog.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * The negative button's listener does nothing, so cancelling just closes the dialog.
     */
    private void showConfirmDialog(String title, String message, final OnConfirmListener onConfirmListener) {
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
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
        normalDialog.show();
    }

    /**
     * A video-capture grant starts capture, a denial only shows a toast. For images a denial or an
     * empty result shows a toast, but the picker opens in both cases. Other request codes are
     * ignored.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        boolean cameraAccepted = true;
        switch(permsRequestCode){
            case REQUEST_CODE_PERMISSION_VIDEO:
                cameraAccepted = grantResults[0]==PackageManager.PERMISSION_GRANTED;
                if(!cameraAccepted){
                    Toast.makeText(BlogEditActivity.this,"请打开拍照权限",Toast.LENGTH_SHORT).show();
                }else{
                    captureVideo();
                }
                break;
            case REQUEST_CODE_PERMISSION_IMAGE:
                if(grantResults.length==0||grantResults[0]!=PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(BlogEditActivity.this,"请打开拍照权限",Toast.LENGTH_SHORT).show();
                }
                new PhotoSelectUtil().selectPhotos(BlogEditActivity.this, true);

                break;
        }
    }

}
