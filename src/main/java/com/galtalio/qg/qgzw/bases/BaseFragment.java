/*
 * An empty support-library Fragment subclass that adds no behaviour of its own.
 */
package com.galtalio.qg.qgzw.bases;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment{

}
