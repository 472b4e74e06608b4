/*
 * Stand-in for android.test.AndroidTestCase, which android-all does not hold: the base class of
 * testcase/Test.
 */
package android.test;

import android.content.Context;

public class AndroidTestCase {
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
