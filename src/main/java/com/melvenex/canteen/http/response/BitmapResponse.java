/*
 * HTTP result whose body is carried as an Android Bitmap.
 */
package com.melvenex.canteen.http.response;

import android.graphics.Bitmap;

public class BitmapResponse extends HttpResponse<Bitmap> {
}
