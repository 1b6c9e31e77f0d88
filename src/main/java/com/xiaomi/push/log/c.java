package com.xiaomi.push.log;

import java.io.File;
import java.util.Date;

class c extends b.Job {
  File archive;
  final b owner;
  final int logType;
  final Date startDate;
  final Date endDate;
  final String title;
  final String description;
  final boolean upload;

  c(b owner, int logType, Date startDate, Date endDate, String title, String description, boolean upload) {
    owner.super();
    this.owner=owner;
    this.logType=logType;
    this.startDate=startDate;
    this.endDate=endDate;
    this.title=title;
    this.description=description;
    this.upload=upload;
  }

  // Packs the logs of the given period into the .logcache folder of the external files dir
  @Override
  public void b() {
    // Archives only when the guard check passes; otherwise archive stays null and c() queues nothing.
    if(com.xiaomi.channel.commonutils.file.c.d()) {
      try {
        File targetFile=new File(owner.context.getExternalFilesDir(null)+"/.logcache");
        // mkdirs result is not checked; isDirectory below covers both a new and an existing
        // folder.
        targetFile.mkdirs();
        if(targetFile.isDirectory()) {
          a archiver=new a();
          archiver.a(logType);
          archive=archiver.a(owner.context,startDate,endDate,targetFile);
        }
      } catch(NullPointerException ignored) {
      }
    }
  }

  // Queues the packed file, if any, on the owner and hands control back to it
  @Override
  public void c() {
    // Queued only if the archive was produced and still exists on disk.
    if(archive!=null&&archive.exists()) {
      owner.a.add(owner.new c(title,description,archive,upload));
    }
    // Called whether or not a file was queued, so the owner always resumes.
    owner.a(0L);
  }
}
