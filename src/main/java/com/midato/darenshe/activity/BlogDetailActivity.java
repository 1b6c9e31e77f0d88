/*
 * Shows one blog post, looked up by the id in the launching intent. The post's content is laid out
 * in a list header above a paged comment list, with praise avatars and, for copybook posts, a song
 * download button. onCreate finds the views and starts the post and praise requests; the post
 * callback stores the post and calls init, which builds the header and asks for the first comment
 * page. Scroll callbacks drive further comment pages through the shared flags isToLoad, isLoading
 * and resumed and the last page in commentPage. onClick handles praise, collect, sending comments,
 * the video full-screen toggle and audio playback, and the back key undoes open states before
 * leaving.
 */
package com.midato.darenshe.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.qiniu.android.utils.StringUtils;
import com.midato.darenshe.R;
import com.midato.darenshe.adapter.BlogCommentListAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.Page;
import com.midato.darenshe.audioplayer.Audio;
import com.midato.darenshe.audioplayer.AudioPlayer;
import com.midato.darenshe.audioplayer.AudioPlayerController;
import com.midato.darenshe.bean.Blog;
import com.midato.darenshe.bean.BlogChild;
import com.midato.darenshe.bean.BlogCollect;
import com.midato.darenshe.bean.BlogComment;
import com.midato.darenshe.bean.BlogItem;
import com.midato.darenshe.bean.BlogPraise;
import com.midato.darenshe.bean.Song;
import com.midato.darenshe.circleimageview.CircleImageView;
import com.midato.darenshe.core.BlogType;
import com.midato.darenshe.download.DownloadHelper;
import com.midato.darenshe.download.SongDownloadUtil;
import com.midato.darenshe.service.UserService;
import com.midato.darenshe.util.Constants;
import com.midato.darenshe.util.ImageHelper;
import com.midato.darenshe.util.InputMethodUtil;
import com.midato.darenshe.util.PhotoviewUtil;
import com.midato.darenshe.util.RelativeDateFormat;
import com.midato.darenshe.view.CommentConversationDialog;
import com.midato.darenshe.view.DownloadButton;
import com.midato.darenshe.view.MyMediaController;
import com.midato.darenshe.view.videoplayer.Utils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implementing the list's scroll and load-more callbacks and the adapter's comment-click callback
 * routes all of them back to this activity, which owns the paging state and the comment list they
 * act on.
 */
public class BlogDetailActivity extends BaseActivity implements View.OnClickListener,
		OnLoadMoreListener,AbsListView.OnScrollListener, BlogCommentListAdapter.OnCommentItemClickListener{
	
	private TextView userNameTv;
	private TextView collectCountTv;
	private TextView praiseCountTv;
	private TextView timeTv;
	private TextView blogTitleTv;
	private TextView contentTv;
	private ImageView collectIcon;
	private ImageView praiseIcon;
	private ImageView userHeader;
	private View collectLayout;
	private View praiseLayout;
	private View commentLayout;
	private View downloadLayout;
	private View headerLayout;
	private View backBtn;
	private TextView commentCountTv;
	private TextView sendTv;
	private ProgressBar sendProgressBar;
	private View insertLayout;
	private View audioLayout;
	private EditText commentEdit;
	private ListView listView;
	private View videoLayout;
	private VideoView videoView;
	private View videoLoadingLayout;
	private ImageView videoImage;
	private DownloadButton downloadButton;
	private View optionLayout;
	
	/**
	 * Comes from the "blogId" intent extra, or -1 when the extra is absent; used to fetch the post
	 * and as the post id of every comment sent from here.
	 */
	private Long blogId;
	View rootView;
	private HorizontalScrollView praiseScrollView;
	private LinearLayout praiseScrollViewLayout;
	private ImageView praiseShowMore;
	
	private LinearLayout childrenContainer;
	private LinearLayout itemLayout;
	private View childrenLayout;
    private View statementTv;
    /**
     * Set by onScroll when the last list row comes into view, and cleared by onScrollStateChanged
     * once it has started the load.
     */
    private boolean isToLoad;
    /**
     * Stays false until the first scroll-state change, so onScroll calls made while the list first
     * lays out cannot flag a load.
     */
    private boolean resumed;
    /**
     * True while a comment page request is in flight; both callbacks of loadCommentData reset it,
     * so paging never runs two requests at once.
     */
    private boolean isLoading;
	
	private Blog blog;
	
	/**
	 * Backs the comment adapter: pages are appended in arrival order, and a newly sent comment is
	 * inserted at position 0.
	 */
	private List<BlogComment> commentList = new ArrayList<BlogComment>();
	private BlogCommentListAdapter commentAdapter;
	/**
	 * Full-size URLs of the post's image items in item order; the photo viewer gets this list plus
	 * a position, so positions must match the image count in init.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();
	/**
	 * Filled by init from an audio item and played when the audio row is tapped.
	 */
	private Audio audio = new Audio();
	private AudioPlayerController playerController;
	private boolean isFullScreen;
	private MyMediaController myMediaController;
	/**
	 * Set when the video is prepared and 0 until then, so a full-screen switch before preparation
	 * keeps portrait because 0 > 0 is false.
	 */
	private int videoWidth = 0;
	private int videoHeight = 0;
	private TextView commentTitleTv;
    /**
     * Last comment page received; null means nothing has loaded yet, which makes the next request
     * ask for page 0 and makes onNext clear the list first.
     */
    private Page<BlogComment> commentPage;
    private View appBarLayout;
    private View footerView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		blogId = getIntent().getLongExtra("blogId", -1);
		setContentView(R.layout.activity_blog_detail);
		rootView = findViewById(R.id.rootView);
        appBarLayout = findViewById(R.id.appbar);
		commentCountTv = (TextView) findViewById(R.id.commentCountTv);
		commentLayout = findViewById(R.id.commentLayout);
		commentLayout.setOnClickListener(this);
		collectLayout = findViewById(R.id.collectLayout);
		collectLayout.setOnClickListener(this);
		praiseLayout = findViewById(R.id.praiseLayout);
		praiseLayout.setOnClickListener(this);
		downloadLayout = findViewById(R.id.downloadLayout);
		downloadButton = (DownloadButton) findViewById(R.id.downBtn);
		collectIcon = (ImageView) findViewById(R.id.collectIcon);
		praiseIcon = (ImageView) findViewById(R.id.praiseIcon);
		collectCountTv = (TextView) findViewById(R.id.collectCountTv);
		praiseCountTv = (TextView) findViewById(R.id.praiseCountTv);
		sendTv = (TextView) findViewById(R.id.sendTv);
		sendProgressBar = (ProgressBar) findViewById(R.id.sendProgressBar);
		commentEdit = (EditText) findViewById(R.id.commentEdit);
		insertLayout =  findViewById(R.id.insertLayout);
		sendTv.setOnClickListener(this);
		
		backBtn = findViewById(R.id.backImage);
		backBtn.setOnClickListener(this);
		
		listView = (ListView)findViewById(R.id.listView);
		
		// The header is inflated without a parent and scrolls with the comments; views inside it
		// are found through headerView, while the video area, option bar and input bar belong to
		// the activity layout.
		View headerView =  LayoutInflater.from(this).inflate(R.layout.blog_detail_header, null);
		statementTv = headerView.findViewById(R.id.statementTv);
		
		headerLayout = headerView.findViewById(R.id.headerLayout);
		headerLayout.setOnClickListener(this);
		
		userHeader = (ImageView)headerView.findViewById(R.id.header);
		userNameTv = (TextView)headerView.findViewById(R.id.userNameTv);
		timeTv = (TextView)headerView.findViewById(R.id.timeTv);
		blogTitleTv = (TextView) headerView.findViewById(R.id.blogTitleTv);
		contentTv = (TextView)headerView.findViewById(R.id.contentTv);
		videoLayout = findViewById(R.id.videoLayout);
		
		videoView = (VideoView) findViewById(R.id.videoView);
		videoLoadingLayout = findViewById(R.id.videoLoadingLayout);
		videoImage = (ImageView) findViewById(R.id.videoImage);
		
		audioLayout = headerView.findViewById(R.id.audioLayout);
		audioLayout.setOnClickListener(this);
		itemLayout = (LinearLayout) headerView.findViewById(R.id.itemLayout);
		commentTitleTv = (TextView) headerView.findViewById(R.id.commentTitleTv);
		commentAdapter = new BlogCommentListAdapter(this,commentList,this);
		
		// Header and footer are added before setAdapter, which older ListView versions require for
		// header and footer views.
		listView.addHeaderView(headerView);

        //添加footerview
        footerView = LayoutInflater.from(this).inflate(R.layout.listfooter, null);
        // The footer keeps a progress spinner and a text view; loadCommentData swaps them for
        // end-of-list text on the last page.
        listView.addFooterView(footerView);

		
		listView.setAdapter(commentAdapter);
		listView.setOnScrollListener(this);
		playerController = (AudioPlayerController) findViewById(R.id.audioPlayBar);

		
		praiseScrollView = (HorizontalScrollView) headerView.findViewById(R.id.praiseScrollView);
		praiseScrollViewLayout = (LinearLayout) praiseScrollView.findViewById(R.id.praiseScrollViewLayout);
		praiseShowMore = (ImageView) headerView.findViewById(R.id.praiseShowMore);
		praiseShowMore.setOnClickListener(this);
		
		optionLayout = findViewById(R.id.optionLayout);
		
		myMediaController = new MyMediaController(this);
		
		childrenLayout = headerView.findViewById(R.id.childrenLayout);
		childrenContainer = (LinearLayout) headerView.findViewById(R.id.childrenContainer);
		
		// With a post already in hand the header is built at once; otherwise the post is fetched
		// by id and init runs in its callback. Praise avatars load in parallel either way.
		if(blog != null){
			init();
			loadPraiseData(blog.getId());
		}else{
			loadBlogData();
			loadPraiseData(blogId);
		}
	}
	
	/**
	 * Needs blog set, since nearly every line reads it. Besides filling the header, it starts the
	 * first comment page, starts video playback, fills audio and imageUrls, and for copybook posts
	 * starts the song request.
	 */
	private void init() {
		collectCountTv.setText(""+blog.getCollectCount());
		// An already collected post shows the filled icon and has its layout made unclickable, so
		// the collect branch of onClick cannot count it twice.
		if(blog.getDidCollect()){
			collectIcon.setImageResource(R.drawable.icon_post_collect);
			collectLayout.setClickable(false);
		}
		praiseCountTv.setText(""+blog.getPraiseCount());
		if(blog.getDidPraise()){
			praiseIcon.setImageResource(R.drawable.praise_counter_selected_icon);
			praiseLayout.setClickable(false);
		}
        // loadCommentData reads blog.getId(), so it can only run once blog is set.
        loadCommentData();
		userNameTv.setText(blog.getUserDetail().getNickname());
		commentCountTv.setText(""+blog.getCommentCount());
		// The comment heading embeds the count in full-width brackets; a count of 12 gives the
		// heading text followed by "（12）".
		commentTitleTv.setText("全部评论（" + blog.getCommentCount() + "）");
		ImageHelper.getInstance(this).disPlayUserHeader(blog.getUserDetail(), userHeader);
		if (TextUtils.isEmpty(blog.getIntro())) {
			contentTv.setVisibility(View.GONE);
		}else{
			contentTv.setText(blog.getIntro());
		}
		
		if(StringUtils.isNullOrEmpty(blog.getTitle())){
			blogTitleTv.setVisibility(View.GONE);
		}else{
			blogTitleTv.setText(blog.getTitle());
		}
		
		if(blog.getCreateDate() != null){
			timeTv.setText(RelativeDateFormat.format(blog.getCreateDate()));
		}else{
			timeTv.setText("");
		}
		
		List<String> imageList = new ArrayList<String>();
		boolean hasVideo = false;
        boolean hasAudio = false;
		// Items are handled by type: 2 is video, 3 is audio, 1 is an image collected for URL
		// building below, and text (type 0) is laid out in the second loop.
		if(blog.getItemList() != null && blog.getItemList().size()>0){
			for (BlogItem blogItem:blog.getItemList()) {
				if(blogItem.getType() == 2){
					hasVideo = true;
					// Without a cover the preview image comes from the video content itself; with
					// one, the cover is shown at 600x400.
					if(TextUtils.isEmpty(blog.getCover())){
						ImageHelper.getInstance(this).disPlayQiniuVidoImage(blogItem.getContent(), videoImage);
					}else{
						ImageHelper.getInstance(this).disPlayQiniuImage(blog.getCover(), videoImage, 600, 400);
					}
					// A video post swaps the app bar for the video area at the top of the screen.
					appBarLayout.setVisibility(View.GONE);
					videoLayout.setVisibility(View.VISIBLE);
					videoView.setMediaController(myMediaController);
					// relative keys are resolved against the media host
					String videoUrl;
					// A relative key is prefixed with the file host: content "a.mp4" plays from
					// Constants.FILE_HOST + "a.mp4", while content starting with "http" is used
					// unchanged.
					if(!(blogItem.getContent().startsWith("http") || blogItem.getContent().startsWith("https"))){
						videoUrl = Constants.FILE_HOST + blogItem.getContent();
					}else{
						videoUrl=blogItem.getContent();
					}
					videoView.setVideoURI(Uri.parse(videoUrl));
					// start is called before preparation; VideoView begins playback once the media
					// is prepared.
					videoView.start();
					videoView.requestFocus();
				    // On preparation the video size is kept for the orientation choice in
				    // gotoFullScreen, the loading overlay is hidden, and the controller's
				    // full-screen button is routed to onClick; the null check covers a controller
				    // without that button.
				    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							videoWidth = mp.getVideoWidth();
							videoHeight = mp.getVideoHeight();
							
							videoLoadingLayout.setVisibility(View.GONE);
							if(myMediaController.getFullScreenImage() != null){
								myMediaController.getFullScreenImage().setOnClickListener(BlogDetailActivity.this);
							}
						}
					});
				}else if(blogItem.getType() == 3){
					hasAudio = true;
					// Unlike video, audio content is always prefixed with the file host; the post
					// id goes into the extra as a string.
					audio.setAudioUrl(Constants.FILE_HOST + blogItem.getContent());
					audio.setName(blog.getTitle());
					audio.setDescription(blog.getTitle());
					audio.setExtra(""+blog.getId());
				}else if(blogItem.getType() == 1){
					imageList.add(blogItem.getContent());
				}
			}
		}

		// Posts without a video item hide the whole container holding the VideoView.
		if(!hasVideo){
			((View)videoView.getParent()).setVisibility(View.GONE);
		}

        // The audio row shows for any post with audio unless it is a copybook post while
        // Constants.isMusicClose is true; a copybook post with that flag set hides the row.
        if(hasAudio && (blog.getType() != BlogType.COPYBOOK  || !Constants.isMusicClose)){
            audioLayout.setVisibility(View.VISIBLE);
        }else{
            audioLayout.setVisibility(View.GONE);
        }

		// Absolute URLs are kept; relative keys get a size suffix. A copybook post with 1 image
		// uses "-copybook_1.jpg", with 2 to 5 images "-copybook_3.jpg", with 6 or more
		// "-copybook_much.jpg"; other posts always use "-blog_detail.jpg".
		for(String xlFile:imageList){
			if(xlFile.startsWith("http") || xlFile.startsWith("https")){
				imageUrls.add(xlFile);
			}else{
                if(blog.getType() == BlogType.COPYBOOK){
                    if(imageList.size() == 1){
                        imageUrls.add(Constants.FILE_HOST + xlFile+"-copybook_1.jpg");
                    }else if(imageList.size() <= 5){
                        imageUrls.add(Constants.FILE_HOST + xlFile+"-copybook_3.jpg");
                    }else {
                        imageUrls.add(Constants.FILE_HOST + xlFile+"-copybook_much.jpg");
                    }
                }else{
                    imageUrls.add(Constants.FILE_HOST + xlFile+"-blog_detail.jpg");
                }

			}
		}
        // imageIndex counts only image items, so each thumbnail opens the viewer at its own place
        // in imageUrls: items [text, image, text, image] give indices 0 and 1.
        int imageIndex = -1;
		if(blog.getItemList() != null && blog.getItemList().size()>0){
			for (int i = 0;i<blog.getItemList().size();i++) {
				BlogItem item = blog.getItemList().get(i);
				if(item.getType() == 1){
					// 这里可以添加style
					imageIndex++;
					String file = item.getContent();
					ImageView iv = new ImageView(this);
                    iv.setAdjustViewBounds(true);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.topMargin = Utils.dip2px(this, 8);
					itemLayout.addView(iv, params);
                    // This threshold counts all items, not just images: a copybook post with 11
                    // items of any type uses the copybook list style for its thumbnails.
                    if(blog.getType() == BlogType.COPYBOOK && blog.getItemList().size() > 10){
                        ImageHelper.getInstance(this).disPlayQiniuImageWithImageStyle(file,iv,"copybook_list.jpg");
                    }else{
                        ImageHelper.getInstance(this).disPlayQiniuImageWithImageStyle(file,iv,"blog_list.jpg");
                    }
					// A final copy is needed for the anonymous listener; imageIndex keeps changing
					// as the loop goes on.
					final int index = imageIndex;
					iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
                            // The last argument tells the photo viewer whether the post is a
                            // copybook post.
                            if(blog.getType() == BlogType.COPYBOOK ){
                                PhotoviewUtil.startImageBrower(BlogDetailActivity.this, index, imageUrls,true);
                            }else {
                                PhotoviewUtil.startImageBrower(BlogDetailActivity.this, index, imageUrls,false);
                            }
						}
					});
				}else if(item.getType() == 0){
					// 可以设置style
					TextView textView = new TextView(this);
					textView.setTextColor(Color.BLACK);
					textView.setText(item.getContent());
					textView.setTextSize(16);
					textView.setLineSpacing(0, 1.3f);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.topMargin = Utils.dip2px(this, 8);
					itemLayout.addView(textView, params);
				}
			}
		}else{
			// A post with a null or empty item list hides the item container.
			itemLayout.setVisibility(View.GONE);
		}
		
		// Only copybook posts fetch a song, whose arrival shows the download button.
		if(blog.getType() == BlogType.COPYBOOK){
			loadSongData(blog.getId());
		}
		setUpChildren();
	}

	/**
	 * Adds one row per child post when the child count is positive; tapping a row opens a new
	 * instance of this activity for that child's id, stacked above the current one.
	 */
	private void setUpChildren() {
		if(blog.getChildCount()>0){
			childrenLayout.setVisibility(View.VISIBLE);
			for (BlogChild blogChild:blog.getChildList()) {
				View viewItem = LayoutInflater.from(this).inflate(R.layout.blog_children_item, null);
				childrenContainer.addView(viewItem);
				TextView titleTv = (TextView) viewItem.findViewById(R.id.titleTv);
				titleTv.setText(blogChild.getTitle());
				final Long targetBlogId = blogChild.getBlogId();
				viewItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BlogDetailActivity.this,BlogDetailActivity.class);
						intent.putExtra("blogId", targetBlogId);
						startActivity(intent);
					}
				});
			}
		}
	}
	
	private void showDownloadBtn(final Song song) {
		downloadLayout.setVisibility(View.VISIBLE);
		// The button is keyed by song id, so song 42 gives "SONG_42"; registering it with
		// DownloadHelper lets download progress reach this button.
		String downloadId = "SONG_" + song.getId();
		downloadButton.setKey(downloadId);
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SongDownloadUtil.addDownloadTask(BlogDetailActivity.this,song);
			}
		});
		DownloadHelper.getInstance(this).registerListener(downloadButton);
	}

	private void loadSongData(Long blogId) {
		ApiManager.getInstance(this).getSongByBlogId(blogId, new Subscriber<Song>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				// Request failures go to the shared HTTP error handler with its flag set to true,
				// as with the post and comment requests.
				ApiHandleUtil.httpException(e,BlogDetailActivity.this,true);
			}

			@Override
			public void onNext(Song song) {
				showDownloadBtn(song);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	private void loadBlogData() {
		ApiManager.getInstance(this).getBlogDetail(blogId,new Subscriber<Blog>() {

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				ApiHandleUtil.httpException(e,BlogDetailActivity.this,true);
			}

			@Override
			public void onNext(Blog b) {
				// The post must be stored before init, which reads it throughout.
				blog = b;
				init();
			}
		});
	}
	
	private void loadPraiseData(long blogId) {
		// Only page 0 with 8 praises is fetched here; the full list opens through praiseShowMore.
		ApiManager.getInstance(this).getBlogPraiseList(blogId,0,8, new Subscriber<Page<BlogPraise>>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(Page<BlogPraise> blogPraisePage) {
				// An empty page leaves the row untouched; a non-empty one replaces all avatars.
				if(blogPraisePage.getContent().size()>0){
					praiseScrollViewLayout.removeAllViews();
					for (final BlogPraise praise:blogPraisePage.getContent()) {
						CircleImageView userHeaderImage = new CircleImageView(BlogDetailActivity.this);
						// Each avatar is a 30dp square with 5dp margins on both sides, centred
						// vertically in the row.
						int headerWidth = Utils.dip2px(BlogDetailActivity.this, 30);
						int margin = Utils.dip2px(BlogDetailActivity.this, 5);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(headerWidth, headerWidth);
						params.leftMargin = margin;
						params.rightMargin = margin;
						params.gravity = Gravity.CENTER_VERTICAL;
						praiseScrollViewLayout.addView(userHeaderImage,params);
						ImageHelper.getInstance(BlogDetailActivity.this).disPlayUserHeader(praise.getUserDetail(),userHeaderImage,60,60);
						userHeaderImage.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(BlogDetailActivity.this,PersonalActivity.class);
								intent.putExtra("userId", praise.getUserId().longValue());
								startActivity(intent);
							}
						});
					}
				}
			}
		});
	}
	
	/**
	 * Asks for 20 comments on the page after the last one received, or page 0 before any arrived;
	 * isLoading is set first so scroll callbacks cannot start a second request.
	 */
	private void loadCommentData(){
        isLoading = true;
        int page = 0 ;
        if(commentPage != null){
            page = commentPage.getNumber() + 1;
        }

        // The request runs on the io scheduler and reports on the main thread, so the callbacks
        // can touch views and the adapter directly.
        ApiManager.getInstance(this).getApiManagerService()
                .getBlogComments( page, 20,   blog.getId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Page<BlogComment>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("peace","onError");
                        e.printStackTrace();
                        isLoading = false;
                        ApiHandleUtil.httpException(e,BlogDetailActivity.this,true);
                    }

                    @Override
                    public void onNext(Page<BlogComment> commentPage) {
                        // The parameter shadows the field, so the qualified name is the field; the
                        // list is cleared only when no page was stored yet, before the first page
                        // is recorded.
                        if(BlogDetailActivity.this.commentPage == null){
                            commentList.clear();
                        }
                        BlogDetailActivity.this.commentPage = commentPage;
                        // On the last page the footer spinner is hidden and end-of-list text is
                        // shown.
                        if(commentPage.isLastPage()){
                            footerView.findViewById(R.id.footerProgress).setVisibility(View.GONE);
                            ((TextView)footerView.findViewById(R.id.footerTv)).setText("到底了");
                        }
						commentList.addAll(commentPage.getContent());
						commentAdapter.notifyDataSetChanged();
                        // `isLoading` is reset here and in `onError`, so a failed page can be
                        // asked for again by scrolling.
                        isLoading = false;


                    }

                });
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity; each branch handles one clickable view.
		if(v == backBtn){
			finish();
		}else if(v == headerLayout){
			if(blog != null){
				Intent intent = new Intent(this,PersonalActivity.class);
				intent.putExtra("userId", blog.getUserId());
				startActivity(intent);
			}
		}else if(v == commentLayout){
			// 弹出输入条
			sendTv.setTag(null);
			// The input bar opens only when the login check returns true.
			if (UserService.getInstance(this).checkAndToLogin()) {
				insertLayout.setVisibility(View.VISIBLE);
				commentEdit.requestFocus();
				InputMethodUtil.setSoftInputShow(this, true,
						commentEdit);
			}
		}else if(v == praiseLayout){
			if(blog != null){
				if (UserService.getInstance(this).checkAndToLogin()) {
					// Count, icon and clickability change before the request; its result and
					// errors are ignored, so the display stays as set here.
					blog.setPraiseCount(blog.getPraiseCount()+1);
					praiseCountTv.setText(""+blog.getPraiseCount());
					praiseIcon.setImageResource(R.drawable.praise_counter_selected_icon);
					praiseLayout.setClickable(false);
					// 点赞
					ApiManager.getInstance(this).createBlogPraise(blog.getId(), new Subscriber<BlogPraise>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {

						}

						@Override
						public void onNext(BlogPraise blogPraise) {
						}
					});
				}
			}
		}else if(v == collectLayout){
			if(blog != null){
				if (UserService.getInstance(this).checkAndToLogin()) {
					// Same order as praising: the displayed count rises and the layout is disabled
					// first, and the request's outcome leaves the display unchanged.
					blog.setCollectCount(blog.getCollectCount()+1);
					collectCountTv.setText("" + blog.getCollectCount());
					collectIcon.setImageResource(R.drawable.icon_post_collect);
					collectLayout.setClickable(false);
					// 收藏
					ApiManager.getInstance(this).createBlogCollect(blog.getId(), new Subscriber<BlogCollect>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {

						}

						@Override
						public void onNext(BlogCollect blogCollect) {
						}
					});
				}
			}
		}else if(v == sendTv){
			// Empty text only shows a toast; no request is made.
			if(TextUtils.isEmpty(commentEdit.getText().toString())){
				Toast.makeText(this, "请输入评论内容", Toast.LENGTH_LONG).show();
			}else{
				BlogComment comment = new BlogComment();
				// The comment uses the intent's blogId, not the loaded post's id.
				comment.setBlogId(blogId);
				BlogComment replyComment = (BlogComment) sendTv.getTag();
				if(replyComment != null){
					comment.setReplyCommentId(replyComment.getId());
					// The base id always points at the thread's top comment: replying to comment 3
					// with no base gives base 3, and replying to comment 7 whose base is 3 gives
					// reply 7, base 3.
					if(replyComment.getBaseCommentId() == null){
						comment.setBaseCommentId(replyComment.getId());
					}else{
						comment.setBaseCommentId(replyComment.getBaseCommentId());
					}
					
				}
				comment.setContent(commentEdit.getText().toString());
				sendProgressBar.setVisibility(View.VISIBLE);
				// Sending is disabled during the request; both the success and error callbacks
				// turn it back on.
				sendTv.setClickable(false);
				ApiManager.getInstance(this).createBlogComments(comment, new Subscriber<BlogComment>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						Toast.makeText(BlogDetailActivity.this, "评论失败！", Toast.LENGTH_LONG).show();
						sendProgressBar.setVisibility(View.GONE);
						sendTv.setClickable(true);
					}

					@Override
					public void onNext(BlogComment blogComment) {
						InputMethodUtil.setSoftInputShow(BlogDetailActivity.this, false,
								commentEdit);
						sendProgressBar.setVisibility(View.GONE);
						sendTv.setClickable(true);
						Toast.makeText(BlogDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
						// The new comment goes to the top of the list without touching
						// commentPage, so the page numbers for loading more stay as they were.
						commentList.add(0, blogComment);
						commentAdapter.notifyDataSetChanged();
						commentEdit.setText("");
						insertLayout.setVisibility(View.GONE);
					}
				});
			}
		}else if(v == myMediaController.getFullScreenImage()){
			if(isFullScreen){
				gotoNormal();
			}else {
				gotoFullScreen();
			}
		}else if(v == praiseShowMore){
			Intent intent = new Intent(this,BlogPraiseUserActivity.class);
			if(blog != null){
				// The loaded post's id is preferred; before the post arrives the intent's id is
				// sent instead.
				intent.putExtra("blogId", blog.getId().longValue());
			}else {
				intent.putExtra("blogId", blogId);
			}
			
			startActivity(intent);
		}else if(v == audioLayout){
			// The audio filled in init is handed to the shared AudioPlayer, which starts it.
			AudioPlayer.getInstance(this).setDataSourceAndStart(audio);
		}
	}
	
	private void setFullScreen(){
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);  
	}
	
	private void quitFullScreen(){
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
	
	/**
	 * isFullScreen is set first so the toggle and back key see the new state; landscape is
	 * requested only for wider-than-tall video, so 1280x720 turns landscape while 720x1280 stays
	 * portrait.
	 */
	private void gotoFullScreen(){
		isFullScreen = true;
		setVideoFitScreen();
		setOtherViewVisiable(View.GONE);
		setFullScreen();
		if(videoWidth > videoHeight){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	/**
	 * Leaving full screen always forces portrait, even when landscape was never requested.
	 */
	private void gotoNormal(){
		isFullScreen = false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setOtherViewVisiable(View.VISIBLE);
		quitFullScreen();
		setVideoNormal();
	}
	
	/**
	 * In full screen the video area's height becomes match-parent; setVideoNormal sets it back to
	 * 200dp.
	 */
	private void setVideoFitScreen() {
		RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
		videoLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
	}
	
	private void setVideoNormal(){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
		params.height= Utils.dip2px(this, 200);
	}
	
	/**
	 * Hiding the comment list also hides the post header, which lives inside it.
	 */
	private void setOtherViewVisiable(int visiable) {
		optionLayout.setVisibility(visiable);
		listView.setVisibility(visiable);
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// A load is flagged only after the first scroll-state change, with no request running, a
		// page received, more pages left, and the last row visible; first 18 plus visible 4 equals
		// total 22, counting header and footer rows.
		if(!isToLoad && resumed && !isLoading && commentPage!=null &&
                !commentPage.isLastPage() && (firstVisibleItem+visibleItemCount == totalItemCount) ){
			Log.e("peace","tolOad>>>>");
			isToLoad = true;
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		resumed = true;
		// The load waits for the list to come to rest, so one scroll gesture starts at most one
		// request.
		if(scrollState == SCROLL_STATE_IDLE && isToLoad && !isLoading){
			Log.e("peace","loading");
			loadCommentData();
			isToLoad = false;
		}
	}

	@Override
	public void onCommentItemCliced(BlogComment blogComment) {
		// The dialog gets the tapped comment together with the adapter.
		new CommentConversationDialog(this).initWithData(blogComment,commentAdapter).show();
	}
	
	@Override
	public void onBackPressed() {
		// Back closes things in order: the input bar, then full screen, then the player popup, and
		// only then the activity.
		if(insertLayout.getVisibility() == View.VISIBLE){
			insertLayout.setVisibility(View.GONE);
		}else if(this.isFullScreen){
			gotoNormal();
		}else if(playerController.isPopWindowVisible()){
			playerController.hidePopWindow();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The play bar is told before the base class tears the activity down.
		playerController.onActivityDestory();
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
        // Reads commentPage directly, so it expects at least one comment page to have arrived; a
        // running request makes this a no-op.
        if(!isLoading){
            if (commentPage.isLastPage()) {
                Toast.makeText(this, "已经加载所有数据", Toast.LENGTH_SHORT).show();
            } else {
                loadCommentData();
            }
        }
    }

}
