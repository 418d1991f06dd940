/*
 * Builds the flat row lists for the contacts search screen from one search response.
 * convertTotalSearchResult runs the four parse methods, each turning one section's data into a
 * label row followed by one row per hit. It then concatenates the sections in a fixed order
 * (contacts, groups, official accounts, message records), trimming each with limitResultSize. The
 * parse methods take a labelItemClickable flag so a label can open the single-type search with the
 * same keyword. convertColleagueList builds a colleague section the same way, and
 * getEmptyResultList supplies the placeholder row.
 */
package com.cydetec.sdk.chatui.contacts.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.java.Objects;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.search.listitem.EmptyResultListItem;
import com.cydetec.sdk.chatui.contacts.search.listitem.GroupTwoLineItem;
import com.cydetec.sdk.chatui.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.chatui.contacts.search.listitem.LabelListItem;
import com.cydetec.sdk.chatui.contacts.search.listitem.MsgRecordTotalTwoLineItem;
import com.cydetec.sdk.chatui.contacts.search.listitem.MyFollowingTwoLineItem;
import com.cydetec.sdk.chatui.contacts.search.listitem.OfficialAccountOneLineListItem;
import com.cydetec.sdk.chatui.contacts.search.listitem.OneLineListItem;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.FollowTagBean;
import com.cydetec.sdk.im.bean.IMSearchBean;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

class TotalSearchHelper {
    private static final String TAG = "TotalSearchHelper";

    /**
     * Row cap per section in the combined result, counting the label row: a section shows its
     * label plus at most 2 hits.
     */
    public static final int DEFAULT_SIZE_OF_EACH_TYPE_IN_TOTAL_SEARCH = 3;


    //======================================================================================================================================================
    // total search
    //======================================================================================================================================================
    @NonNull
    static List<IContactSearchResultListItem> convertTotalSearchResult(@NonNull Context context, String searchKeyword, @Nullable IMSearchBean data, @NonNull ContactsOperationCallback callback) {
        // A null response yields Collections.emptyList(), which is immutable. A non-null response
        // with no hits yields an empty mutable ArrayList. Neither contains the EmptyResultListItem
        // placeholder.
        List<IContactSearchResultListItem> resultList;
        if (data == null) {
            resultList = Collections.emptyList();
        } else {
            resultList = new ArrayList<>();

            // Every section is built with a clickable label, and a label becomes a link exactly
            // when its section has 3 or more hits, which is also when limitResultSize cuts rows
            // from that section.
            List<IContactSearchResultListItem> contacts = parseContactResult(context, searchKeyword, callback, data.commonConvList, data.followTagList, true);
            // 群组
            List<IContactSearchResultListItem> groups = parseGroupResult(context, searchKeyword, callback, data.groupConvList, true);
            // 公众号
            List<IContactSearchResultListItem> accouts = parseAccountResult(context, searchKeyword, callback, data.accountList, true);
            // 消息记录
            List<IContactSearchResultListItem> msgRecord = parseMsgRecordResult(context, searchKeyword, callback, data.msgRecordSearchList, true);

            // Append order fixes section order on screen. Example: 5 contacts give a 6-item list
            // (label plus 5), trimmed to the label and the first 2 contacts; 1 group gives 2
            // items, kept whole; an empty section adds nothing, not even its label.
            limitResultSize(resultList, contacts, DEFAULT_SIZE_OF_EACH_TYPE_IN_TOTAL_SEARCH);
            limitResultSize(resultList, groups, DEFAULT_SIZE_OF_EACH_TYPE_IN_TOTAL_SEARCH);
            limitResultSize(resultList, accouts, DEFAULT_SIZE_OF_EACH_TYPE_IN_TOTAL_SEARCH);
            limitResultSize(resultList, msgRecord, DEFAULT_SIZE_OF_EACH_TYPE_IN_TOTAL_SEARCH);
        }
        return resultList;
    }

    /**
     * Appends the first size items of toParseList to resultList in place, or the whole list when
     * it fits. resultList must be mutable and toParseList non-null; the source list itself is not
     * changed.
     */
    static void limitResultSize(List<IContactSearchResultListItem> resultList, List<IContactSearchResultListItem> toParseList, int size) {
        if (toParseList.size() > size) {
            for (int i = 0; i < size; i++) {
                resultList.add(toParseList.get(i));
            }
        } else {
            resultList.addAll(toParseList);
        }
    }

    // 通信录 1. 我的关注与标签; 2.最近联系
    static List<IContactSearchResultListItem> parseContactResult(@NonNull Context context, String searchKeyword,
                                                                 @NonNull ContactsOperationCallback callback, List<ConvBean> commonConvList, List<FollowTagBean> followTagList, boolean labelItemClickable) {
        List<IContactSearchResultListItem> resultList = new ArrayList<>();

        // Keyed by ucid so a person appears once. Follow-tag entries go in first and
        // recent-conversation entries are put afterwards, so a user found in both keeps the
        // recent-conversation source; among tags, the last tag listing a user wins.
        HashMap<String, SearchContactInfo> uniqueContactInfos = new HashMap<>();
        if (CollectionUtil.isNotEmpty(followTagList)) {
            Logg.d(TAG, "followTagList: size=%d", followTagList.size());
            for (FollowTagBean follow : followTagList) {
                for (ShortUserInfo user : follow.users) {
                    uniqueContactInfos.put(user.ucid, new SearchContactInfo(user, follow.tag));
                }
            }
        }

        // Without the current user's info the peer of a conversation cannot be resolved, so recent
        // conversations are skipped and only followed users remain.
        MyInfoBean myInfo = ChatUiSdk.getMyInfo();
        if (myInfo != null && CollectionUtil.isNotEmpty(commonConvList)) {
            Logg.d(TAG, "uniqeContactInfos: size=%d", commonConvList.size());
            for (ConvBean convBean : commonConvList) {
                ShortUserInfo info = ConvUiHelper.getPeerInfo(myInfo.userId, convBean);
                uniqueContactInfos.put(info.ucid, new SearchContactInfo(info, context.getString(R.string.chatui_search_contacts_recent_conv)));
            }
        }

        if (uniqueContactInfos.size() > 0) {
            Logg.d(TAG, "uniqeContactInfos: size=%d", uniqueContactInfos.size());

            // More than 2 entries means the section has more than the 2 rows that fit beside the
            // label. Only then does the label link to the single-type search, and only when
            // labelItemClickable is set.
            if (labelItemClickable && uniqueContactInfos.size() > DEFAULT_SIZE_OF_EACH_TYPE_IN_TOTAL_SEARCH - 1) {
                resultList.add(new LabelListItem(context.getString(R.string.chatui_contacts_label_contacts), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When the analytics bridge returns 1 the click is consumed there and the
                        // single-type search is not opened.
                        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;
                        SingleSearchActivity.startSingleSeatchActivity(context, "type_contacts", searchKeyword);
                    }
                }));
            } else {
                resultList.add(new LabelListItem(context.getString(R.string.chatui_contacts_label_contacts), null));
            }
            // Rows follow HashMap key order, not the order of the input lists, so which 2 contacts
            // survive the cap in the total search does not depend on their input position.
            Set<String> ucids = uniqueContactInfos.keySet();
            for (String ucid : ucids) {
                SearchContactInfo contactInfo = uniqueContactInfos.get(ucid);
                // The second line fills the source template with either the tag name or the
                // recent-conversation text.
                resultList.add(new MyFollowingTwoLineItem(contactInfo.userInfo, context.getString(R.string.chatui_contacts_search_result_source_template, contactInfo.from), callback));
            }
        }

        return resultList;
    }

    //群组
    static List<IContactSearchResultListItem> parseGroupResult(@NonNull Context context, String searchKeyword,
                                                               @NonNull ContactsOperationCallback callback, List<ConvBean> groupConvList, boolean labelItemClickable) {
        List<IContactSearchResultListItem> resultList = new ArrayList<>();

        // A null or empty list returns an empty list, so the section shows no label. Otherwise the
        // label links to the group search ("type_group") under the same 3-or-more rule as
        // contacts.
        if (CollectionUtil.isNotEmpty(groupConvList)) {
            if (labelItemClickable && groupConvList.size() > DEFAULT_SIZE_OF_EACH_TYPE_IN_TOTAL_SEARCH - 1) {
                resultList.add(new LabelListItem(context.getString(R.string.chatui_contacts_label_my_groups), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;
                        SingleSearchActivity.startSingleSeatchActivity(context, "type_group", searchKeyword);
                    }
                }));
            } else {
                resultList.add(new LabelListItem(context.getString(R.string.chatui_contacts_label_my_groups), null));
            }

            Logg.d(TAG, "groupConvList: size=%d", groupConvList.size());
            for (ConvBean conv : groupConvList) {
                resultList.add(new GroupTwoLineItem(conv, callback));
            }
        }

        return resultList;
    }

    //公众号
    static List<IContactSearchResultListItem> parseAccountResult(@NonNull Context context, String searchKeyword,
                                                                 @NonNull ContactsOperationCallback callback, List<AccountDetailInfo> accountList, boolean labelItemClickable) {
        List<IContactSearchResultListItem> resultList = new ArrayList<>();

        // Same shape as the group section: a label, then one one-line row per official account,
        // with the label linking to "type_account" for 3 or more accounts.
        if (CollectionUtil.isNotEmpty(accountList)) {
            if (labelItemClickable && accountList.size() > DEFAULT_SIZE_OF_EACH_TYPE_IN_TOTAL_SEARCH - 1) {
                resultList.add(new LabelListItem(context.getString(R.string.chatui_contacts_label_official_account), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;
                        SingleSearchActivity.startSingleSeatchActivity(context, "type_account", searchKeyword);
                    }
                }));
            } else {
                resultList.add(new LabelListItem(context.getString(R.string.chatui_contacts_label_official_account), null));
            }

            Logg.d(TAG, "accountList: size=%d", accountList.size());
            for (AccountDetailInfo account : accountList) {
                resultList.add(new OfficialAccountOneLineListItem(account, callback));
            }
        }

        return resultList;
    }

    //消息记录
    static List<IContactSearchResultListItem> parseMsgRecordResult(@NonNull Context context, String searchKeyword,
                                                                   @NonNull ContactsOperationCallback callback, List<MsgRecordSearchBean> msgRecordSearchBeans, boolean labelItemClickable) {
        List<IContactSearchResultListItem> resultList = new ArrayList<>();

        // Message-record rows get no callback, and the label links to "type_history".
        if (CollectionUtil.isNotEmpty(msgRecordSearchBeans)) {
            if (labelItemClickable && msgRecordSearchBeans.size() > DEFAULT_SIZE_OF_EACH_TYPE_IN_TOTAL_SEARCH - 1) {
                resultList.add(new LabelListItem(context.getString(R.string.chatui_contacts_label_msg_record), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;
                        SingleSearchActivity.startSingleSeatchActivity(context, "type_history", searchKeyword);
                    }
                }));
            } else {
                resultList.add(new LabelListItem(context.getString(R.string.chatui_contacts_label_msg_record), null));
            }

            Logg.d(TAG, "accountList: size=%d", msgRecordSearchBeans.size());
            for (MsgRecordSearchBean info : msgRecordSearchBeans) {
                resultList.add(new MsgRecordTotalTwoLineItem(info));
            }
        }

        return resultList;
    }

    //同事
    @NonNull
    static List<IContactSearchResultListItem> convertColleagueList(@NonNull Context context, String serchKeyword, @Nullable List<ShortUserInfo> userInfoList, @NonNull ContactsOperationCallback callback,
            boolean labelItemClickable) {
        // Not called by convertTotalSearchResult and not trimmed here. A null or empty list gives
        // an immutable empty list. Otherwise the result is a colleague label, linking to "type_uc"
        // when clickable with 3 or more users, followed by one row per user.
        List<IContactSearchResultListItem> resultList;
        if (CollectionUtil.isEmpty(userInfoList)) {
            resultList = Collections.emptyList();
        } else {
            resultList = new ArrayList<>();

            if (labelItemClickable && userInfoList.size() > DEFAULT_SIZE_OF_EACH_TYPE_IN_TOTAL_SEARCH - 1) {
                resultList.add(new LabelListItem(context.getString(R.string.chatui_contacts_search_result_label_colleague), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;
                        SingleSearchActivity.startSingleSeatchActivity(context, "type_uc", serchKeyword);
                    }
                }));
            } else {
                resultList.add(new LabelListItem(context.getString(R.string.chatui_contacts_search_result_label_colleague), null));
            }
            for (ShortUserInfo userInfo : userInfoList) {
                resultList.add(new OneLineListItem(userInfo, callback));
            }
        }
        return resultList;
    }

    @NonNull
    static List<IContactSearchResultListItem> getEmptyResultList() {
        // Mutable one-item list holding the placeholder row, for callers that show an explicit
        // no-result state.
        List<IContactSearchResultListItem> resultList = new ArrayList<>(1);
        resultList.add(new EmptyResultListItem());
        return resultList;
    }

    /**
     * Pairs a matched user with the text naming where the match came from. Both are required:
     * requireNonNull throws NullPointerException if either is null.
     */
    public static class SearchContactInfo {
        public ShortUserInfo userInfo;
        public String from;

        public SearchContactInfo(@NonNull ShortUserInfo userInfo, @NonNull String from) {
            Objects.requireNonNull(userInfo);
            Objects.requireNonNull(from);
            this.userInfo = userInfo;
            this.from = from;
        }
    }

}
