/*
 * Persists finished download tasks in a private SharedPreferences file, one string per task id,
 * and reads them back with the newest first. addDownloadTask joins a task's fields with "@_" and
 * its URLs with "_URL_", and getAllDownloadTask splits them in the same order, so a field that
 * itself contains "@_" shifts every field after it.
 */
package com.midato.darenshe.download;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 下载工具类
 */

public class DownloadPreferrencUtils {
    private static DownloadPreferrencUtils instance;
    private SharedPreferences downloadInfoShare;
    private Context context;

    private DownloadPreferrencUtils(Context context) {
        this.context = context;
        downloadInfoShare = context.getSharedPreferences("downloadinfo2", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the first Context it is given; later calls ignore their argument.
     */
    public static DownloadPreferrencUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadPreferrencUtils(context);
        }
        return instance;
    }

    public List<DownLoadTask> getAllDownloadTask() {
        List<DownLoadTask> downLoadTasks = new ArrayList<DownLoadTask>();
        Map<String, ?> map = downloadInfoShare.getAll();
        Iterator<String> it = map.keySet().iterator();
        String id;
        while (it.hasNext()) {
            id = it.next();
            // Each stored value must be a String with six "@_" fields in the order id, save time,
            // type, directory, URLs, share info; a non-numeric save time throws
            // NumberFormatException.
            String[] fields = ((String) map.get(id)).split("@_");
            DownLoadTask downLoadTask = new DownLoadTask();
            downLoadTask.setId(fields[0]);
            downLoadTask.setSaveTime(Long.parseLong(fields[1]));
            downLoadTask.setType(fields[2]);
            downLoadTask.setSaveDir(fields[3]);
            String urlAll = fields[4];
            List<String> urlList = new ArrayList<String>();
            // split drops the trailing empty piece, so "a_URL_b_URL_" reads back as [a, b].
            String[] urlArr = urlAll.split("_URL_");
            for (String u : urlArr) {
                urlList.add(u);
            }
            downLoadTask.setUrlStrList(urlList);
            downLoadTask.setShareInfo(fields[5]);
            downLoadTasks.add(downLoadTask);
        }
        // 最新获取的排在前面
        orderTasksBySaveTime(downLoadTasks);
        return downLoadTasks;
    }

    /**
     * 保存下载任务信息
     */
    public void addDownloadTask(DownLoadTask downLoadTask) {
        // Places _URL_ after each URL, the last one included.
        String urlStr = "";
        for (int i=0;i<downLoadTask.getUrlStrList().size();i++){
            String url=downLoadTask.getUrlStrList().get(i);
            if(i<downLoadTask.getUrlStrList().size()){
                urlStr+=url+"_URL_";
            }else{
                urlStr+=url;
            }
        }
        // The save time is taken now rather than from the task, and the id is the key, so saving
        // the same id again replaces the earlier record and moves it to the front of the sorted
        // list.
        String preferStringToSave = downLoadTask.getId() + "@_" + System.currentTimeMillis() + "@_"
                + downLoadTask.getType() + "@_" + downLoadTask.getSaveDir() + "@_"
                + urlStr + "@_" + downLoadTask.getShareInfo();
        SharedPreferences.Editor e = downloadInfoShare.edit();
        e.putString(downLoadTask.getId(), preferStringToSave);
        e.commit();
    }

    public void shareRemoveDownloadTask(DownLoadTask downLoadTask) {
        SharedPreferences.Editor editor = downloadInfoShare.edit();
        // Only the id is used to find the record to delete.
        editor.remove(downLoadTask.getId());
        editor.commit();

        editor.remove(downLoadTask.getId());
        editor.commit();
    }

    /**
     * 最晚保存的下载任务列表排到最前
     *
     * @param downLoadTasks 下载任务列表
     */
    private void orderTasksBySaveTime(List<DownLoadTask> downLoadTasks) {
        // Newest comes first: with save times 100 and 200, the 200 task leads. Null tasks sort
        // before all others, and equal times keep their order because Collections.sort is stable.
        Collections.sort(downLoadTasks, new Comparator<DownLoadTask>() {
            public int compare(DownLoadTask o1, DownLoadTask o2) {
                int result = 0;
                //CHECKSTYLE:OFF
                if (!(o1 == null && o2 == null)) {
                    if (o1 == null) {
                        result = -1;
                    } else if (o2 == null) {
                        result = 1;
                    } else if (o1.getSaveTime() > o2.getSaveTime()) {
                        result = -1;
                    } else if (o2.getSaveTime() > o1.getSaveTime()) {
                        result = 1;
                    }
                }
                //CHECKSTYLE:ON
                return result;
            }
        });
    }
}
