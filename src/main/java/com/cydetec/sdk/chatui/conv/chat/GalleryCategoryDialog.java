/*
 * Shows a bottom-styled dialog that lists gallery folders in a vertical RecyclerView using the
 * adapter passed to the constructor. The adapter is stored at construction and attached in
 * onCreate, so a null adapter leaves the list empty. Tapping the rl_container view closes the
 * dialog.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydetec.common.ui.R;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.conv.chat.adapter.GalleryCategoryAdapter;
import com.cydetec.sdk.chatui.view.MarginDecoration;

public class GalleryCategoryDialog extends Dialog {
    public GalleryCategoryDialog(Context context, GalleryCategoryAdapter adapter) {
        super(context, R.style.dialog_bottom);

        mAdapter = adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.cydetec.sdk.chatui.R.layout.chatui_dialog_gallery_category);
        RecyclerView category = findViewById(com.cydetec.sdk.chatui.R.id.rv_category);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        category.setLayoutManager(layoutManager);
        category.setHasFixedSize(true);
        category.addItemDecoration(new MarginDecoration(getContext()));
        // A null adapter is skipped, leaving the RecyclerView with no adapter, so the list stays
        // empty.
        if (mAdapter != null) {
            category.setAdapter(mAdapter);
        }

        // Closes the dialog when rl_container is tapped, unless the analytics bridge returns 1, in
        // which case the handler stops without dismissing.
        findViewById(com.cydetec.sdk.chatui.R.id.rl_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                dismiss();
            }
        });
    }

    private GalleryCategoryAdapter mAdapter;
}
