package com.cydetec.sdk.chatui.conv.group.detail;

import android.support.annotation.Size;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout where contacts fill one cell each and the last contact stretches to the end of its
 * row. Every item after the contacts spans a full row.
 */
class GroupDetailSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    /**
     * 由多少列组成一行
     */
    private int mContactsColumnCount;

    private int mContactsCount = 0;

    /**
     * @param contactsColumnCount must greater than zero
     */
    GroupDetailSpanSizeLookup(@Size(min = 1) int contactsColumnCount) {
        this.mContactsColumnCount = contactsColumnCount;
        // Spans depend on mContactsCount, which setContactsCount can change, so cached span
        // indices would go stale.
        setSpanIndexCacheEnabled(false);
    }

    /**
     * init contacts data count
     *
     * @param contactsCount the count of group chat members
     */
    public void setContactsCount(int contactsCount) {
        // Must be updated before the grid lays out after the member count changes. Otherwise the
        // spans and rows are computed for the old count.
        this.mContactsCount = contactsCount;
    }

    @Override
    public int getSpanSize(int position) {
        int spanSize;
        if (position < mContactsCount - 1) {
            //the position is not last contacts Item
            spanSize = 1;//占用一列
        } else if (position == mContactsCount - 1) {
            //the position is last contacts Item
            int lastContactsItemColumnIndex = position % mContactsColumnCount; //最后一个contact位于第i列
            // For example, with 4 columns and 10 contacts the last one sits at position 9. 9 % 4 =
            // 1, so it spans 3.
            spanSize = mContactsColumnCount - lastContactsItemColumnIndex;//占用余数列
        } else {
            //the position is not contacts data
            spanSize = mContactsColumnCount;//其他占用整行
        }
        return spanSize;
    }

    @Override
    public int getSpanIndex(int position, int spanCount) { //关于spanIndex,其实按照从第0列开始顺位排就好，即使这样做了之后会出现"不整齐的行"
        int spanIndex = 0;//占用第0列即可
        // Assumes spanCount equals the column count given to the constructor, so that indices
        // agree with getSpanSize.
        if (position < mContactsCount) {//处于联系人的位置时，从第0列进行每一列填充
            spanIndex = position % spanCount; //联系人占用第i列
        }
        return spanIndex;
    }

    @Override
    public int getSpanGroupIndex(int adapterPosition, int spanCount) {
        int spanGroupIndex;
        if (adapterPosition < mContactsCount) {
            //the position is a contacts Item
            spanGroupIndex = adapterPosition / spanCount; //联系人item占满行(spanCount列)
        } else {
            //the position is not contacts data
            int contactsRows = (mContactsCount + spanCount - 1) / spanCount; //按照占用列数占满行之后,联系人所占用的行数
            // For example, with 10 contacts and 4 columns, contactsRows is (10 + 3) / 4 = 3.
            // Position 10 is then row 3 and position 11 is row 4. With no contacts the row equals
            // the position.
            spanGroupIndex = adapterPosition - mContactsCount + contactsRows;//因为"行号总是从小到大"，因此非联系人行号为联系人占据的所有行数+非联系人在整个数组的位置(index-contactsCount)
        }
        return spanGroupIndex;
    }
}
