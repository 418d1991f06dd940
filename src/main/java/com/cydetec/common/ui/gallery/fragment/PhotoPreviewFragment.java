/*
 * Declares no views or lifecycle code here. The class serves as the home of the nested callback
 * type that the pager calls per page.
 */
package com.cydetec.common.ui.gallery.fragment;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

/**
 * Photo preview page. Only its picture-size callback is used: ImagePagerAdapter lets it pick the
 * scale type of each page from the decoded bitmap.
 */
public class PhotoPreviewFragment extends Fragment {

    public interface OnPictureSizeListener {
        ImageView.ScaleType onLoadPicture(Bitmap bitmap);
    }
}
