package com.xiaomi.push.log;

import java.io.File;
import java.util.Date;

class c extends b.b_2 {
  File a;
  final b h;
  final int b_3;
  final Date c_3;
  final Date d;
  final String e;
  final String f;
  final boolean g;

  c(b owner, int logType, Date startDate, Date endDate, String title, String description, boolean upload) {
    owner.super();
    h=owner;
    b_3=logType;
    c_3=startDate;
    d=endDate;
    e=title;
    f=description;
    g=upload;
  }

  // Packs the logs of the given period into the .logcache folder of the external files dir
  @Override
  public void b() {
    // Archives only when the guard check passes; otherwise a stays null and c() queues nothing.
    if(com.xiaomi.channel.commonutils.file.c.d()) {
      try {
        File targetFile=new File(h.b_3.getExternalFilesDir(null)+"/.logcache");
        // mkdirs result is not checked; isDirectory below covers both a new and an existing
        // folder.
        targetFile.mkdirs();
        if(targetFile.isDirectory()) {
          a archiver=new a();
          archiver.a(b_3);
          a=archiver.a(h.b_3,c_3,d,targetFile);
        }
      } catch(NullPointerException ignored) {
      }
    }
  }

  // Queues the packed file, if any, on the owner and hands control back to it
  @Override
  public void c() {
    // Queued only if the archive was produced and still exists on disk.
    if(a!=null&&a.exists()) {
      h.a.add(h.new c(e,f,a,g));
    }
    // Called whether or not a file was queued, so the owner always resumes.
    b.access$7400(h,0L);
  }
}
