/*
 * Adapter that renders each ConvBean as a row with the conversation's display name and a circular
 * avatar, both obtained from ConvUiHelper. Rows are reused through a view holder stored in each
 * row's tag.
 */
package com.cydetec.sdk.chatui.conv;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.adapter.BaseListAdapter;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.bean.ConvBean;

public class RecentContactsAdapter extends BaseListAdapter<ConvBean> {

    private final Object mImageLoadTag;

    public RecentContactsAdapter(Context context, @NonNull Object imageLoadTag) {
        super(context);
        mImageLoadTag = imageLoadTag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The analytics hook runs for every row before it is bound.
        AnalyticsEventsBridge.onListAdapterGetView(this, parent, position);
        boolean hasHolder;
        ViewHolder holder;
        // hasHolder records whether the row was recycled. loadAvatar uses it to decide whether to
        // reset the image to the default first.
        if (convertView == null) {
            hasHolder = false;
            convertView = mInflater.inflate(R.layout.chatui_recent_contacts_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            hasHolder = true;
            holder = (ViewHolder) convertView.getTag();
        }

        ConvBean convBean = getItem(position);

        String agentName = ConvUiHelper.getDisplayAgentName(mContext, convBean);
        holder.mUserNameTextView.setText(agentName);

        // An empty avatarUrl shows only the default image, with no remote load.
        ConvUiHelper.loadAvatar(mContext, convBean.avatarUrl, holder.mAvatarImageView,
                R.dimen.chatui_conv_avatar_size, R.dimen.chatui_conv_avatar_size, hasHolder);
        return convertView;
    }

    /**
     * Caches the two child views so the lookups run once per inflated row rather than on every
     * bind.
     */
    private static class ViewHolder {
        ImageView mAvatarImageView;
        TextView mUserNameTextView;

        ViewHolder(View convertView) {
            mAvatarImageView = ViewHelper.findView(convertView, R.id.iv_avatar_image);
            mUserNameTextView = ViewHelper.findView(convertView, R.id.tv_agent_name);
        }
    }
}
