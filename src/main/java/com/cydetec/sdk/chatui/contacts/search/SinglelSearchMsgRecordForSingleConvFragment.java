/*
 * Searches chat messages within one conversation through IM.searchConvMsgRecord; the conversation
 * id arrives in the fragment arguments. The reply carries messages, the conversation's members and
 * its title. parseSearchResult builds a label row with the title and then one row for each message
 * whose sender is among the members. onCreateView reads the id before delegating to the base
 * class, and cancelSearch drops a pending request.
 */
package com.cydetec.sdk.chatui.contacts.search;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.chatui.contacts.search.listitem.LabelListItem;
import com.cydetec.sdk.chatui.contacts.search.listitem.MsgRecordForSingleConvItem;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;

//单个会话的聊天记录查询
public class SinglelSearchMsgRecordForSingleConvFragment extends SinglelSearchFragment {
    private Subscription mSearchMsgRecordSubscription;
    private long mConvId;
    /**
     * Key the activity's starter uses for the conversation id; the fragment receives the whole
     * extras Bundle as its arguments.
     */
    public final static String SINGLE_SEARCH_MSG_RECORD_CONV_ID = "com.cydetec.sdk.chatui.contacts.search.msg_record_convId";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parseArgument();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void parseArgument() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // getLong returns 0 when the key is absent, so a missing id and an id of 0 look the
            // same.
            mConvId = bundle.getLong(SINGLE_SEARCH_MSG_RECORD_CONV_ID);
        }
        // 参数初始化失败
        if (mConvId == 0) {
            // Only a toast is shown; the view is still created afterwards.
            ToastUtil.toast(getActivity(), R.string.chatui_chat_wrong_argument);
        }
    }

    @CallSuper
    @Override
    public void performSearch(String keyword) {
        super.performSearch(keyword);
        keyword = keyword != null ? keyword.trim() : keyword;
        mSearchMsgRecordSubscription = IM.getInstance().searchConvMsgRecord(mConvId, keyword,
                new CallBackListener<MsgRecordSearchBean>() {
                    @Override
                    public void onResponse(MsgRecordSearchBean response) {
                        parseSearchResult(response);
                    }

                    @Override
                    public void onError(IMException e) {

                    }
                });
    }

    private void parseSearchResult(MsgRecordSearchBean recordSearchBean) {
        if (null == recordSearchBean) {
            showEmptyItem();
        } else {
            List<IContactSearchResultListItem> result = new ArrayList<>();
            HashMap<String, ShortUserInfo> shortUserInfoHashMap = new HashMap<>();
            // Messages and members must both be non-empty; otherwise result stays empty and the
            // empty item is shown.
            if (CollectionUtil.isNotEmpty(recordSearchBean.msgs) && CollectionUtil.isNotEmpty(recordSearchBean.convMembers)) {
                result.add(new LabelListItem(getString(R.string.chatui_single_search_msg_record_label_left, recordSearchBean.convTitle),
                        getString(R.string.chatui_single_search_msg_record_label_right), null));
                // Indexes members by ucid; for a duplicate ucid, the member put last is kept.
                for (ShortUserInfo shortUserInfo : recordSearchBean.convMembers) {
                    shortUserInfoHashMap.put(shortUserInfo.ucid, shortUserInfo);
                }
                // Messages whose sender has no member entry are dropped: with 3 messages, 2 of
                // them from listed members, the list gets the label plus 2 rows. If no sender
                // matches, only the label is shown.
                for (final Msg msg : recordSearchBean.msgs) {
                    ShortUserInfo shortUserInfo = shortUserInfoHashMap.get(msg.getMsgFrom());
                    if (null != shortUserInfo) {
                        result.add(new MsgRecordForSingleConvItem(msg, shortUserInfo));
                    }
                }
            }
            if (result.isEmpty()) {
                showEmptyItem();
            } else {
                mAdapter.updateItemList(result, true, true);
            }
        }
    }

    @Override
    public void cancelSearch() {
        if (mSearchMsgRecordSubscription != null) {
            mSearchMsgRecordSubscription.unsubscribe();
            mSearchMsgRecordSubscription = null;
        }

    }
}
