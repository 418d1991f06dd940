/*
 * Callback that receives the clicked position, its item and the row view.
 */
package com.cydetec.fjh.itf;

import android.view.View;

public interface OnItemClickListener<T> {

    void onItemClick(int position, T t, View itemView);
}
