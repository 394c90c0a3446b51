/*
 * Gives access to the Bitmap behind an implementing object through getBitmap.
 */
package com.ralrilix.framework.view.imagezoom.graphics;

import android.graphics.Bitmap;

public interface IBitmapDrawable {

	Bitmap getBitmap();

}
