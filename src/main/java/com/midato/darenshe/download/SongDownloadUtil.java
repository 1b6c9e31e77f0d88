/*
 * Turns a song into a download task made of its type-1 item files, and rebuilds song records from
 * the persisted tasks. addDownloadTask packs the song id, blog id, name and singer name into the
 * share info with _SONG_ separators. getDownloadSongList splits them back in that same order.
 */
package com.midato.darenshe.download;

import android.app.Activity;
import android.content.Context;

import com.midato.darenshe.bean.BlogItem;
import com.midato.darenshe.bean.Singer;
import com.midato.darenshe.bean.Song;
import com.midato.darenshe.bean.XlFile;
import com.midato.darenshe.util.SdcardUtil;
import com.midato.darenshe.util.UserLogUtils;
import com.midato.darenshe.util.Constants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SongDownloadUtil {
    /**
     * Every persisted task is parsed as a song, so all of them must carry this share info; a
     * non-numeric first or second field throws NumberFormatException.
     */
    public static List<Song> getDownloadSongList(Context context){
        List<DownLoadTask> downLoadTasks=DownloadPreferrencUtils.getInstance(context).getAllDownloadTask();
        List<Song> songs=new ArrayList<Song>();
        for (DownLoadTask task:downLoadTasks){
            Song song=new Song();
            String[] songInfo=task.getShareInfo().split("_SONG_");
            song.setId(Long.parseLong(songInfo[0]));
            song.setBlogId(Long.parseLong(songInfo[1]));
            song.setName(songInfo[2]);
            Singer singer=new Singer();
            singer.setName(songInfo[3]);

            song.setSinger(singer);
            for (String s:task.getUrlStrList()){
                BlogItem item  =new BlogItem();
                item.setType(1);
                XlFile xlFile=new XlFile();
            }
            songs.add(song);
        }
        return songs;
    }

    public static void addDownloadTask(Context context, Song song) {
        // The same song always maps to the same task id and persisted record.
        String downloadId = "SONG_" + song.getId();
        ArrayList<String> imageUrls = new ArrayList<String>();
        if (song.getBlogItemList() != null && song.getBlogItemList().size() > 0) {
            for (BlogItem blogFile : song.getBlogItemList()) {
                if (blogFile.getType() == 1) {
                    imageUrls.add(Constants.FILE_HOST + blogFile.getContent());
                }
            }
        }
        //歌曲id_SONG_博客id_SONG_名字_SONG_歌手名
        String shareInof=song.getId()+"_SONG_"+song.getBlogId()+"_SONG_"+song.getName()+"_SONG_"+song.getSinger().getName();
        // A name like ../x resolves outside downloadDir, and an empty name resolves to downloadDir
        // itself; both fail isInsideDir, so nothing is queued or logged.
        String saveDir = SdcardUtil.downloadDir+"/"+song.getName();
        if (!isInsideDir(String.valueOf(SdcardUtil.downloadDir), saveDir)) {
            return;
        }
        // The context must be an Activity for this cast to succeed.
        DownloadHelper.getInstance((Activity) context).addDownload(new DownLoadTask(downloadId, "SONG", saveDir, imageUrls, shareInof));
        UserLogUtils.downloadImgLog(song.getId());
    }

    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String basePath = new File(baseDir).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            // The separator after the base keeps a sibling such as /dl2 from passing for /dl.
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
