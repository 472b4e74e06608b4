/*
 * Base fragment that shows a short toast through the hosting activity, which must still be
 * attached for getActivity to return it.
 */
package com.jalrimex.photosharing.base;

import android.support.v4.app.Fragment;
import android.widget.Toast;

public class BaseFragment extends Fragment {

    protected void showShortToast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }
}
