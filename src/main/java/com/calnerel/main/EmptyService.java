/*
 * Android service with no behavior; onBind returns null, so binding is refused.
 */
package com.calnerel.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class EmptyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
