/*
 * An Application subclass that adds nothing to the platform class.
 */
package base.support;

import android.app.Application;

public class SupportApplication extends Application {
}
