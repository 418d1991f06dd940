/*
 * Shows a dialog with the bottom style and a vertical RecyclerView of album folders backed by the
 * supplied adapter. The list is built in onCreate. Tapping the outer container dismisses the
 * dialog unless the analytics bridge returns 1.
 */
package com.cydetec.common.ui.gallery.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydetec.common.ui.R;
import com.cydetec.common.ui.gallery.adapter.AlbumFolderAdapter;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

/**
 * 相册选择目录dialog
 */
public class AlbumFolderDialog extends Dialog {

    private AlbumFolderAdapter mAdapter;

    public AlbumFolderDialog(Context context, AlbumFolderAdapter adapter) {
        super(context, R.style.dialog_bottom);
        this.mAdapter = adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_ui_dialog_album_folder);

        RecyclerView categoryList = findViewById(R.id.rv_category);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        categoryList.setLayoutManager(linearLayoutManager);
        // Item changes do not resize the RecyclerView itself.
        categoryList.setHasFixedSize(true);
        categoryList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int margin = view.getResources().getDimensionPixelSize(R.dimen.margin_4);
                // Each item gets the same margin on all four sides, so neighbouring items end up
                // twice the margin apart.
                outRect.set(margin, margin, margin, margin);
            }
        });
        // With a null adapter the list simply stays empty.
        if (mAdapter != null) {
            categoryList.setAdapter(mAdapter);
        }
        findViewById(R.id.rl_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here, this is the click listener rather than the dialog. The dialog is dismissed
                // only when the bridge call returns anything other than 1.
                if (1 != AnalyticsEventsBridge.onViewClick(v, this)) {
                    dismiss();
                }
            }
        });
    }
}
