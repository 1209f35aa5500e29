/*
 * Runnable, run via the activity's handler, that forwards a write failure to handleError; the
 * exception may be null.
 */
package com.calnerel.main;

class WriteErrorPoster implements Runnable {
   final CutWriteThread thread;
   final CharSequence message;
   final Exception error;

   WriteErrorPoster(CutWriteThread thread, CharSequence message, Exception error) {
      this.thread = thread;
      this.message = message;
      this.error = error;
   }

   @Override
   public void run() {
      thread.activity.handleError("WriteError",  message, error);
   }
}
