/*
 * An EditText that treats "@name " mentions as atomic units. After every text change, analyzeText
 * re-runs the mention pattern, rebuilds mRangeArrayList and re-applies the optional style spans.
 * onSelectionChanged uses those ranges to keep the caret and selection ends out of a mention's
 * interior. onKeyDown makes delete work in two presses: the first press selects a whole mention
 * and the second deletes it. mIsSelected carries that state between the presses, and each
 * re-analysis clears it.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支持 At 功能的输入框
 */
public class AtEditText extends EditText {

    public static final String DEFAULT_AT_PATTERN = "@([^@ ]*?) ";

    /**
     * Mention ranges in text order, each from its start index to the index just past the trailing
     * space.
     */
    private List<Range> mRangeArrayList;

    private Pattern mPattern;

    /**
     * 用来指示当前是否选中了一部分字符串
     */
    private boolean mIsSelected;

    // 上次选中的字符串范围
    private Range mLastSelectedRange;

    // 'At'输入监听
    private OnAtInputListener mOnAtInputListener;

    // 当前的At姓名的span支持自定义
    private AtSpanCallback mSpanCallback;

    public AtEditText(Context context) {
        super(context);
        init();
    }

    public AtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AtEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The fields are assigned here, after the EditText constructor has run. That is why
     * analyzeText checks mPattern and mRangeArrayList for null.
     */
    private void init() {
        mRangeArrayList = new ArrayList<>();
        mPattern = Pattern.compile(DEFAULT_AT_PATTERN);
        addTextChangedListener(new AtTextWatcher());
        analyzeText();
    }

    /**
     * 编辑过字符串之后,进行分析
     * @param text
     * @param start
     * @param lengthBefore
     * @param lengthAfter
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Ranges are rebuilt after every edit, so the selection logic always sees positions for
        // the current text.
        analyzeText();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 选中的字符串 和上次的一样,无需处理
        if (mLastSelectedRange != null && mLastSelectedRange.isEqual(selStart, selEnd)) {
            return;
        }


        // 选中一定范围的文字需要判断选中的字符串是否为 At字符,
        Range closetRange = getRangeOfClosestAtString(selStart, selEnd);
        // 选中字符范围在at字符内,选中范围的右端点 为 at字符为 右端点,说明这种场景,为从 At字符右侧 反向 选中字符串,需要重置
        if (closetRange != null && closetRange.to == selEnd) {
            mIsSelected = false;
        }

        // 选区端点落在某个at字符内部
        Range range = getRangeOfNearbyAtString(selStart, selEnd);


        if (range != null) {
            // 光标位于at字符内部时,移到最近的一端
            if (selStart == selEnd) {
                // Example with mention 3..8: a caret at 5 gives 5-3-(8-5) = -1 and moves to 3, and
                // a caret at 6 gives 1 and moves to 8.
                setSelection(range.getAnchorPosition(selStart));
            } else {
                // A selection that ends inside the mention is stretched to the mention's end.
                if (selEnd < range.to) {
                    setSelection(selStart, range.to);
                }
                if (selStart > range.from) {
                    setSelection(range.from, selEnd);
                }
            }
        }
    }

    /**
     * 解析内容,找到at Range
     */
    private void analyzeText() {
        // Any edit drops the "first delete press" state.
        mIsSelected = false;

        if (mRangeArrayList != null) {
            mRangeArrayList.clear();
        }

        Editable text = getText();
        if (text == null || TextUtils.isEmpty(text.toString()) || mPattern == null || mRangeArrayList == null) {
            return;
        }

        // Only spans of the callback's class are removed from the whole text, so styles that
        // belong to other spans survive re-analysis.
        Class<? extends CharacterStyle> clazz = null;

        if (mSpanCallback != null) {
            clazz = mSpanCallback.getSpanClass();
        }

        // 先获取span对象,再清除样式
        if (clazz != null) {
            CharacterStyle[] spans = text.getSpans(0, text.length(), clazz);
            for (CharacterStyle span : spans) {
                text.removeSpan(span);
            }
        }


        String textStr = text.toString();
        Matcher matcher = mPattern.matcher(textStr);
        int atIndex = -1;
        while (matcher.find()) {
            String atStr = matcher.group();
            int start;
            // The search resumes from the previous match's end, so repeated names map to
            // successive places. For "@A @A ", the first is at 0..3 and indexOf("@A ", 3) gives
            // 3..6.
            if (atIndex != -1) {
                start = textStr.indexOf(atStr, atIndex);
            } else {
                start = textStr.indexOf(atStr);
            }

            int end = start + atStr.length();

            if (mSpanCallback != null) {
                CharacterStyle span = mSpanCallback.getSpan();
                if (span != null) {
                    // Exclusive on both sides, so typing right next to a mention does not extend
                    // its style.
                    text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            atIndex = end;
            mRangeArrayList.add(new Range(start, end));
        }
    }

    /**
     * 获取包含该区间的At字符
     * @param from 区间起点
     * @param to 区间的终点
     * @return 区间范围
     */
    private Range getRangeOfClosestAtString(int from, int to) {
        if (mRangeArrayList != null) {
            for (Range range: mRangeArrayList) {
                // Endpoints are inclusive, so a caret on either edge of a mention counts as inside
                // it. onKeyDown relies on this to catch a delete pressed right after "@Tom ".
                if (range.contains(from, to)) {
                    return range;
                }
            }
        }
        return null;
    }

    /**
     * 返回 区间端点落在其内部的 一个 at Range
     *
     * @param from
     * @param to
     * @return
     */
    private Range getRangeOfNearbyAtString(int from, int to) {
        if (mRangeArrayList != null) {
            for (Range range: mRangeArrayList) {
                if (range.isWrappedBy(from, to)) {
                    return range;
                }
            }
        }
        return null;
    }

    @Override
    public void setOnKeyListener(final OnKeyListener listener) {
        OnKeyListener onKeyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    onKeyDown(keyCode, event);
                    handled = true;
                }
                return listener.onKey(v, keyCode, event) || handled;
            }
        };
        super.setOnKeyListener(onKeyListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        // 点击了删除键时,判断选区是否位于 at Range 内
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            int selectionStart = getSelectionStart();
            int selectionEnd = getSelectionEnd();
            // Example "hi @Tom " with the caret at 8: the first press selects 3..8 and deletes
            // nothing. The second press finds mIsSelected set and lets the superclass delete the
            // selection.
            Range rangeOfAtString = getRangeOfClosestAtString(selectionStart, selectionEnd);
            if (rangeOfAtString == null) {          // 不是拿到at的字符串
                mIsSelected = false;
                result = super.onKeyDown(keyCode, event);
            } else if (mIsSelected) {               // 已经选中了at的字符串,即再次点击这个,清除这个 close at
                mIsSelected = false;
                result = super.onKeyDown(keyCode, event);
            } else {                                // 当前选中的是at的字符串,标记，但是不删除
                mIsSelected = true;
                mLastSelectedRange = rangeOfAtString;
                // The selection is set end-first, and the following isEqual check accepts that
                // order.
                setSelection(rangeOfAtString.to, rangeOfAtString.from);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }



    /**
     * 自定义正则
     * @param pattern
     */
    public void setPattern(String pattern) {
        // Only a literal leading '@' is checked. The ranges are not re-analysed until the next
        // text change.
        if (!pattern.startsWith("@")) {
            throw new IllegalArgumentException("pattern should start with '@'");
        }
        mPattern = Pattern.compile(pattern);
    }

    public List<String> getAtList(boolean removeAtCharacter) {
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(getText().toString())) {
            return result;
        }
        Matcher matcher = mPattern.matcher(getText().toString());
        while (matcher.find()) {
            String group = matcher.group();
            if (removeAtCharacter) {
                group = group.substring(1);
            }
            result.add(group);
        }
        return result;
    }

    public void setOnAtInputListener(OnAtInputListener onAtInputListener) {
        mOnAtInputListener = onAtInputListener;
    }

    public void setSpanCallback(AtSpanCallback callback) {
        mSpanCallback = callback;
    }


    /**
     * A mention span: from is inclusive and to is exclusive.
     */
    private static class Range {
        int from;
        int to;

        public Range(int from, int to) {
            this.from = from;
            this.to = to;
        }

        public boolean isWrappedBy(int from, int to) {
            return (from > this.from && from < this.to) || (to > this.from && to < this.to);
        }

        public boolean contains(int from, int to) {
            return this.from <= from && this.to >= to;
        }

        public boolean isEqual(int from, int to) {
            return (this.from == from && this.to == to) || (this.from == to && this.to == from);
        }

        public int getAnchorPosition(int cursor) {
            return cursor - from - (to - cursor) >= 0 ? to : from;
        }
    }

    private class AtTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 每次输入一个字符,才回调是否是 '@'
            if (count == 1 && !TextUtils.isEmpty(s)) {
                char at = s.toString().charAt(start);
                if ('@' == at && mOnAtInputListener != null) {
                    mOnAtInputListener.oAtCharacterInput();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public interface OnAtInputListener {
        void oAtCharacterInput();
    }

    // 获取 spanClass,对象
    public interface AtSpanCallback<T extends CharacterStyle> {
        T getSpan();

        Class<T> getSpanClass();
    }
}
