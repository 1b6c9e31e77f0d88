// Stand-in for the MiPush SDK log uploader (not served by any registry): runs its jobs (Job) one
// after another on a worker thread, b() does the work and c() hands control back. A packed log
// file is queued as a job c; there is no upload service, so such a job only keeps the file.
package com.xiaomi.push.log;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class b {
    // 待执行的任务
    final ConcurrentLinkedQueue<Job> a = new ConcurrentLinkedQueue<Job>();
    final Context context;
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

    b(Context context) {
        this.context = context;
    }

    // 一个任务：b() 干活，c() 收尾并交还控制
    abstract class Job {
        abstract void b();

        abstract void c();
    }

    // 打包好的日志文件（title/description 描述它，upload 表示要不要上传）
    class c extends Job {
        final String title;
        final String description;
        final File file;
        final boolean upload;

        c(String title, String description, File file, boolean upload) {
            this.title = title;
            this.description = description;
            this.file = file;
            this.upload = upload;
        }

        @Override
        void b() {
            // 没有上传服务，文件留在 .logcache
        }

        @Override
        void c() {
            a(0L);
        }
    }

    // delayMs 后执行队列里的下一个任务
    void a(long delayMs) {
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                Job job = a.poll();
                if (job != null) {
                    job.b();
                    job.c();
                }
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }
}
