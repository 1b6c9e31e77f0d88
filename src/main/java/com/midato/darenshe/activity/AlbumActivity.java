/*
 * Shows one album fetched from the API: onCreate reads the album id from the launching intent,
 * sets up the list and starts the request. When the album arrives, onNext stores it and showData
 * fills the shared blog list. showData then inflates a header holding the cover image and
 * description and attaches it to the list's adapter. The loading overlay stays visible until the
 * request completes or fails, and the back button closes the screen.
 */
package com.midato.darenshe.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.midato.darenshe.R;
import com.midato.darenshe.adapter.AlbumBlogAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.Album;
import com.midato.darenshe.bean.Blog;
import com.midato.darenshe.util.ImageHelper;
import com.midato.darenshe.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class AlbumActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private View loadingLayout;
    private View backImage;
    private TextView titleTv;

    private List<Blog> blogList = new ArrayList<>();
    private AlbumBlogAdapter blogAdapter;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter;

    private Album album;
    private ImageView coverImage;
    private TextView descriptionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to -1 when the intent carries no albumId extra, and that value is still
        // passed to the API request as is.
        long albumId = this.getIntent().getLongExtra("albumId", -1L);

        setContentView(R.layout.activity_album);

        loadingLayout = findViewById(R.id.loadingLayout);
        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.titleTv);
        // The adapter gets the same blogList instance that showData later appends to, so whatever
        // is added to this list is what the adapter displays.
        blogAdapter = new AlbumBlogAdapter(this, blogList);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        LRecylerViewUtil.initRecylerView(this, recyclerView, blogAdapter, null, null);

        loadAlbum(albumId);
    }

    /**
     * Must run only after onNext has set album, since every step here reads from that field.
     */
    private void showData() {
        titleTv.setText(album.getTitle());

        // Appends rather than replaces, and notifyDataSetChanged then makes the adapter redraw
        // from the grown list.
        blogList.addAll(album.getBlogList());
        blogAdapter.notifyDataSetChanged();

        // The header goes onto whatever adapter the recycler view currently holds, and the cast on
        // the next line requires that adapter to be an LRecyclerViewAdapter.
        View headerLayout = LayoutInflater.from(this).inflate(R.layout.activity_album_header, null);
        ((LRecyclerViewAdapter) recyclerView.getAdapter()).addHeaderView(headerLayout);


        coverImage = (ImageView) headerLayout.findViewById(R.id.coverImage);
        // Without an image, the cover view keeps whatever its layout defines.
        if (album.getImage() != null) {
            ImageHelper.getInstance(this).disPlayQiniuImage(album.getImage().getPath(), coverImage);
        }

        descriptionTv = (TextView) headerLayout.findViewById(R.id.descriptionTv);
        descriptionTv.setText(album.getDescription());

    }

    private void loadAlbum(Long albumId) {
        ApiManager.getInstance(this).getAlbumDetail(albumId, new Subscriber<Album>() {
            @Override
            public void onCompleted() {
                // RxJava ends a subscription with either onCompleted or onError, so the overlay is
                // hidden in both places to clear it on every outcome.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                loadingLayout.setVisibility(View.GONE);
                ApiHandleUtil.httpException(e, AlbumActivity.this, true);
            }

            @Override
            public void onNext(Album album) {
                // Stores the result before calling showData, which reads this field.
                AlbumActivity.this.album = album;
                showData();
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == backImage) {
            this.finish();
            return;
        }
    }
}
