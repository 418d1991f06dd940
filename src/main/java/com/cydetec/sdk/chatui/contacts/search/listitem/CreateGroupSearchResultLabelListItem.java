/*
 * A section header row that only shows text. It inflates the same label layout as LabelListItem
 * but sets only the left label, leaving the layout's other views as inflated and adding no click
 * handling.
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

public class CreateGroupSearchResultLabelListItem implements IContactSearchResultListItem {

    /**
     * Holds only the label view; the other views in the shared layout are never touched.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mLabelTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mLabelTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_search_result_label);
        }
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_contacts_search_result_list_label_item, parent, false);
        return new ViewHolder(view);
    }

    private final CharSequence mLabelText;

    public CreateGroupSearchResultLabelListItem(CharSequence labelText) {
        mLabelText = labelText;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                 @NonNull SearchContext searchContext) {
        // The holder must come from this class's onCreateViewHolder, or the cast throws
        // ClassCastException.
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.mLabelTextView.setText(mLabelText);
    }

    @Override
    public int getItemViewType() {
        // Returns 3, the value LabelListItem also returns.
        return 3;
    }
}
