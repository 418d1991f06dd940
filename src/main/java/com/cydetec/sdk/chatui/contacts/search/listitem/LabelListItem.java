/*
 * Section header row in the search results, with a left label and optional right-hand text. When
 * given a click listener it also shows an arrow and a more hint, and the whole row becomes a link.
 * Binding hides the top divider on the first row of the list. TotalSearchHelper passes a listener
 * only for sections with 3 or more hits.
 */
package com.cydetec.sdk.chatui.contacts.search.listitem;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.search.SearchContext;

public class LabelListItem implements IContactSearchResultListItem {

    /**
     * Caches the five views set on every bind.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mLabelTextView;
        TextView mLabelTextViewRight;
        View mDividerView;
        View mArrowView;
        View mMoreView;

        public ViewHolder(View itemView) {
            super(itemView);
            mLabelTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_search_result_label);
            mLabelTextViewRight = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_search_result_label_right);
            mDividerView = ViewHelper.findView(itemView, R.id.chatui_contacts_search_result_label_divider);
            mArrowView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_search_arrow);
            mMoreView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_search_more);
        }
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_contacts_search_result_list_label_item, parent, false);
        return new ViewHolder(view);
    }

    private final CharSequence mLabelText;
    private final CharSequence mLabelTextInRight;

    /**
     * Null means the header is not a link.
     */
    private View.OnClickListener mOnClickListener;

    /**
     * Builds a header with no right-hand text.
     */
    public LabelListItem(CharSequence labelText, View.OnClickListener onClickListener) {
        this(labelText, null, onClickListener);
    }

    public LabelListItem(CharSequence labelText, CharSequence labelTextInRight, View.OnClickListener onClickListener) {
        mLabelText = labelText;
        mLabelTextInRight = labelTextInRight;
        mOnClickListener = onClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                 @NonNull SearchContext searchContext) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.mLabelTextView.setText(mLabelText);
        // A null right text clears any text left by a recycled holder, since TextView shows null
        // as empty.
        viewHolder.mLabelTextViewRight.setText(mLabelTextInRight);
        // Position 0 is the top of the list, where a divider above the header would have nothing
        // to separate.
        viewHolder.mDividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // The arrow and the more hint are shown or hidden together, depending on whether a
        // listener exists.
        viewHolder.mArrowView.setVisibility(mOnClickListener != null ? View.VISIBLE : View.GONE);
        viewHolder.mMoreView.setVisibility(mOnClickListener == null ? View.GONE : View.VISIBLE);
        // Set on every bind, even to null, so a recycled holder never keeps another header's link.
        viewHolder.itemView.setOnClickListener(mOnClickListener);
    }

    @Override
    public int getItemViewType() {
        return 3;
    }
}
