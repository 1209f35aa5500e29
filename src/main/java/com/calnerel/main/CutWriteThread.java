/*
 * Background thread that cuts the file at path through the activity's FileCutter and then runs the
 * static cutFile pass. It dismisses the progress dialog in both outcomes. It then posts a result
 * to the activity's handler: CutCompletePoster on success, WriteErrorPoster on any exception.
 */
package com.calnerel.main;

import com.calnerel.cut.FileCutter;
import com.minyue.dixiaoqu3.R;

import java.io.File;

class CutWriteThread extends Thread {
   final int start;
   final int end;
   final String path;
   final FileCutActivity activity;
   final CharSequence text;
   final int format;
   CutWriteThread (FileCutActivity activity, String path, int start, int end, CharSequence text, int format) {
      this.activity = activity;
      this.path = path;
      this.start = start;
      this.end = end;
      this.text = text;
      this.format = format;
   }
   @Override
   public void run() {
      File file = new File(path);
      try {
         // The third argument is a length, not an end position: start 1000 and end 4000 pass 3000.
         activity.fileCutter.cut(file, start, (end - start));
         FileCutter.ProgressCallback progressCallback = new FileCutter.ProgressCallback() {
            @Override
            public boolean onProgress(double elapsedSeconds) {
               // Returns true on every progress report.
               return true;
            }
         };
         FileCutter.cutFile(path, progressCallback);
      } catch (final Exception e) {
         activity.progressDialog.dismiss();
         final CharSequence msg;
         final Exception err;
         // A full disk is recognized only by this exact message text; in that case the exception
         // is dropped and a no-space message is shown instead.
         if ("No space left on device".equals(e.getMessage())) {
            msg = activity.getResources().getText(R.string.no_space_error);
            err = null;
         } else {
            msg = activity.getResources().getText(R.string.write_error);
            err = e;
         }
         WriteErrorPoster writeErrorPoster = new WriteErrorPoster(this, msg, err);
         activity.handler.post(writeErrorPoster);
         // Returns early so the success poster is not also posted.
         return;
      }
      activity.progressDialog.dismiss();
      CutCompletePoster cutCompletePoster = new CutCompletePoster(this, file);
      activity.handler.post(cutCompletePoster);
   }

}
