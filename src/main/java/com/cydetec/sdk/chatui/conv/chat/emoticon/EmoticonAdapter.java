/*
 * Binds one page's stickers to the grid cells of the sticker panel, each cell showing the
 * sticker's PNG from its local pngPath and its name.
 */
package com.cydetec.sdk.chatui.conv.chat.emoticon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.adapter.BaseListAdapter;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;

import java.io.File;
import java.util.List;

class EmoticonAdapter extends BaseListAdapter<GifEmoticonManageBean> {
    EmoticonAdapter(Context context, List<GifEmoticonManageBean> dataList) {
        super(context);
        setDatas(dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The analytics hook runs for every bind, recycled cell or not.
        AnalyticsEventsBridge.onListAdapterGetView(this, parent, position);
        final ViewHolder holder;
        // Holder reuse: a new cell is inflated and tagged with its ViewHolder once, and recycled
        // cells get their holder back from the tag instead of looking the views up again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chatui_chat_emoticon_adapter, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        onBindViewHolder(holder, position);
        return convertView;
    }

    private void onBindViewHolder(ViewHolder holder, int position) {
        GifEmoticonManageBean emoticonManageBean = getItem(position);
        // The image comes from the file path EmoticonManager filled in from the sticker id, with
        // the same loading placeholder drawable passed for both drawable arguments.
        CydetecImageLoader.loadCenterInside(mContext, new File(emoticonManageBean.pngPath),
                R.drawable.chatui_chat_emoticon_loading_placeholder, R.drawable.chatui_chat_emoticon_loading_placeholder, holder.mEmoticonImageView);
        holder.mEmoticonNameTextView.setText(emoticonManageBean.name);
    }

    static class ViewHolder {
        private ImageView mEmoticonImageView;
        private TextView mEmoticonNameTextView;
        public ViewHolder(View view) {
            mEmoticonImageView = ViewHelper.findView(view, R.id.iv_face);
            mEmoticonNameTextView = ViewHelper.findView(view, R.id.tv_name);
        }
    }

}
