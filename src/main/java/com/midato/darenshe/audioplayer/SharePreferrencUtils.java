/*
 * Keeps Audio records in separate SharedPreferences files and mirrors three of them in in-memory
 * lists, plus a small store holding a cancelled update. Each Audio is written under its id as one
 * string joined by "@_". shareLoadAudios reads a whole file back, parses each entry, refills the
 * matching cached list and sorts it newest first. The getters load only when their list is empty
 * and return the cached list itself, so later loads change what callers already hold.
 */
package com.midato.darenshe.audioplayer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SharePreferrencUtils {

	private static SharePreferrencUtils instance;
	private Context context;

	private SharedPreferences downloadInfoShare;//用于图片下载的mp3信息记录
    private SharedPreferences playlistDefaultShare;//本地的默认列表
	private SharedPreferences playlistFavoriteShare;
	private SharedPreferences playListDownloadShare;//自己保存的mp3，可以删除
	private SharedPreferences checkUpdateShare;//版本升级相关数据
	
	/**
	 * shareLoadAudios clears and refills each of these three lists in place, so any reference
	 * handed out stays the same object.
	 */
	private List<Audio> defaultAudios = new ArrayList<Audio>();// 默认列表
	private List<Audio> imageDownloadAudios = new ArrayList<Audio>();// 用于记录图片对应的mp3
	private List<Audio> audioDownloadAudios = new ArrayList<Audio>();//所有保存的mp3都记录在这里
	private SharePreferrencUtils(Context context) {
		this.context = context;
		downloadInfoShare = context.getSharedPreferences("downloadinfo2", Context.MODE_PRIVATE);
		playlistDefaultShare = context.getSharedPreferences("playlist_default2", Context.MODE_PRIVATE);
		playlistFavoriteShare = context.getSharedPreferences("playlist_favorite2", Context.MODE_PRIVATE);
		playListDownloadShare = context.getSharedPreferences("playlist_download2", Context.MODE_PRIVATE);
		checkUpdateShare = context.getSharedPreferences("check_update", Context.MODE_PRIVATE);
	}

	/**
	 * Later calls return the first instance and ignore their Context argument.
	 */
	public static SharePreferrencUtils getInstance(Context context) {
		if (null == instance) {
			instance = new SharePreferrencUtils(context);
		}
		return instance;
	}

	public String getLastCancelUpdateInfo(){
		return checkUpdateShare.getString("cancel_info", "");
	}
	/**
	 * Stores "versionCode,currentMillis", so version 12 saved at time 1000 gives "12,1000". It
	 * then reloads the download playlist cache.
	 */
	public void saveCancelUpdateInfo(String versionCode){
		SharedPreferences.Editor share = checkUpdateShare.edit();
		share.remove("cancel_info");
		share.commit();
		share.putString("cancel_info", versionCode+","+System.currentTimeMillis());
		share.commit();
		playlistDownloadLoad();
	}
	/**
	 * 关于默认歌单的操作
	 * *
	 */

	public List<Audio> getPlaylistDefaultSongs() {
		// Loading happens only when the list is empty, so an empty store is reread from
		// preferences on every call.
		if (defaultAudios.size() == 0) {
			playlistDefaultLoad();
		}
		return defaultAudios;
	}

	public void playlistDefaultAdd(Audio song) {
		shareAddSong(song, playlistDefaultShare);
		playlistDefaultLoad();
	}

	public void playlistDefaultRemove(Audio song) {
		shareRemoveSong(song, playlistDefaultShare);
		// Matches by URL rather than id and drops only the first hit. The break ends the for-each
		// loop right after the removal; continuing it would throw ConcurrentModificationException.
		for (Audio s : defaultAudios) {
			if (s.getAudioUrl().equals(song.getAudioUrl())) {
				defaultAudios.remove(s);
				break;
			}
		}
	}

	public void playlistDefaultLoad() {
		shareLoadAudios(playlistDefaultShare);
	}

	/**
	 * 关于下载songs的操作 *
	 */
	public List<Audio> getplayListDownloadSongs() {
		if (audioDownloadAudios.size() == 0) {
			playlistDownloadLoad();
		}
		return audioDownloadAudios;
	}

	public void playListDownloadAdd(Audio song) {
		shareAddSong(song, playListDownloadShare);
		playlistDownloadLoad();
	}

	public void playListDownloadRemove(Audio song) {
		shareRemoveSong(song, playListDownloadShare);
		playlistDownloadLoad();
	}

	public void playlistDownloadLoad() {
		shareLoadAudios(playListDownloadShare);
	}

	/**
	 * 下载的关于图片的song在这个下面操作
	 */
	public void downloadInfoAdd(Audio song) {
		shareAddSong(song, downloadInfoShare);
		// The song is appended without a reload, so the list keeps insertion order until the next
		// load sorts it again.
		imageDownloadAudios.add(song);
	}

	public void downloadInfoRemove(Audio song) {
		shareRemoveSong(song, downloadInfoShare);
		// The reload comes first, so the scan below runs over the list just read back from
		// storage.
		downloadInfoLoad();
		
		for (Audio s : imageDownloadAudios) {
			if (s.getId() == song.getId()) {
				imageDownloadAudios.remove(s);
				break;
			}
		}
	}

	private void downloadInfoLoad() {
		shareLoadAudios(downloadInfoShare);
	}

	public void shareRemoveSong(Audio song, SharedPreferences sharedPreferences) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("" + song.getId());
		editor.commit();
		editor.remove(song.getId());
		editor.commit();
		// Whichever store is passed in, the download playlist cache is reloaded afterwards.
		playlistDownloadLoad();// 删除更新
	}

	public void shareAddSong(Audio audio, SharedPreferences sharedPreferences) {
		// Record layout: id 7, name A, url u, description d, time 1000 and extra x give
		// "7@_A@_u@_d@_1000@_x". A field that itself contains "@_" shifts the split when it is
		// read back.
		String preferStringToSave = audio.getId() + "@_" + audio.getName() + "@_" + audio.getAudioUrl() + "@_"
				+ audio.getDescription() + "@_" + System.currentTimeMillis() + "@_" + audio.getExtra();
		SharedPreferences.Editor e = sharedPreferences.edit();
		e.putString(audio.getId(), preferStringToSave);
		e.commit();
	}

	private void shareLoadAudios(SharedPreferences sharedPreferences) {
		Map<String, ?> map = sharedPreferences.getAll();
		Set<String> keys = map.keySet();
		Iterator<String> iterator = keys.iterator();

		List<Audio> audioList = null;
		// The cache is picked by comparing the preferences object itself, so the store passed in
		// must be one of these three.
		if (sharedPreferences == downloadInfoShare) {
			audioList = imageDownloadAudios;
		} else if (sharedPreferences == playlistDefaultShare) {
			audioList = defaultAudios;
		} else if (sharedPreferences == playListDownloadShare) {
			audioList = audioDownloadAudios;
		}
		audioList.clear();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = (String) map.get(key);
			String[] splits = value.split("@_");
			Audio audio = new Audio();
			audio.setId(splits[0]);
			audio.setName(splits[1]);
			audio.setAudioUrl(splits[2]);
			audio.setDescription(splits[3]);
			// The fifth field must parse as a long, or NumberFormatException aborts the whole
			// load.
			audio.setSaveTime(Long.parseLong(splits[4]));
			// String.split drops trailing empty strings, so a record saved with an empty extra
			// yields five parts and extra stays unset.
			if (splits.length >= 6) {
				audio.setExtra(splits[5]);
			}
			audioList.add(audio);
		}
		orderSongListBySaveTime(audioList);
	}

	private void orderSongListBySaveTime(List<Audio> songList) {
		Collections.sort(songList, new Comparator<Audio>() {
			@Override
			public int compare(final Audio object1, final Audio object2) {
				// The arguments are swapped to give descending order, so save time 2000 sorts
				// before 1000.
				return Long.compare(object2.getSaveTime(), object1.getSaveTime());
			}
		});
	}
}
