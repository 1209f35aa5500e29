/*
 * Runnable posted to the activity's handler after a successful cut; it passes the output file and
 * the thread's settings to onCutSaved.
 */
package com.calnerel.main;

import java.io.File;

class CutCompletePoster implements Runnable {
   final CutWriteThread thread;
   final File file;

   CutCompletePoster(CutWriteThread thread, File file) {
      this.thread = thread;
      this.file = file;
   }

   @Override
   public void run() {
      thread.activity.onCutSaved(thread.text, thread.path, file, thread.format);
   }
}
