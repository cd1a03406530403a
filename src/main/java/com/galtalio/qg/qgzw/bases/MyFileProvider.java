/*
 * A support-library FileProvider subclass with no overrides, so it behaves exactly like
 * FileProvider.
 */
package com.galtalio.qg.qgzw.bases;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {

}
