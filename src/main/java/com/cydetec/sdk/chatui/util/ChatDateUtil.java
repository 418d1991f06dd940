/*
 * Turns millisecond timestamps into chat display strings: clock time for today, a localized
 * "yesterday" prefix for the previous day, and month-day plus time otherwise. It also provides a
 * one-minute gap check between two timestamps. Day boundaries come from getStartTimeDate, which
 * uses the default time zone.
 */
package com.cydetec.sdk.chatui.util;

import android.text.format.DateUtils;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ContextHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * @description 时间转字符串
 */

public class ChatDateUtil {
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance. Locale.US keeps
     * the digits ASCII whatever the device language.
     */
    private static final ThreadLocal<SimpleDateFormat> sHH_mmFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("HH:mm", Locale.US);
        }
    };

    private static final ThreadLocal<SimpleDateFormat> sMM_ddFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM-dd", Locale.US);
        }
    };

    private static final ThreadLocal<SimpleDateFormat> sMM_dd_HH_mmFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.US);
        }
    };

    /**
     * 根据当前时间，返回之后或之前的时间
     * <p>
     * example: 今天：0. 昨天：-1. 明天：1. 后天：2
     *
     * @param dayOffset 偏移几天
     */
    public static Date getStartTimeDate(int dayOffset) {
        // Calendar.add rolls across months and years. For example, an offset of -1 on March 1
        // gives the last day of February, and the fields set below move that to local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 会话时间的格式化规则 规则如下
     * 1. 今天
     * 12:24
     * 2. 昨天
     * 昨天 12:24
     * 3. 其他
     * 06-02 08:24
     */
    public static String formatChatTime(long time) {
        Date date = new Date(time);
        Date today = ChatDateUtil.getStartTimeDate(0);
        Date yesterday = ChatDateUtil.getStartTimeDate(-1);

        // Any time at or after today's midnight, including future times, gets only HH:mm. For
        // example, 23:59 the previous evening fails this test but passes the next one and becomes
        // "yesterday 23:59".
        if (!date.before(today)) {
            return sHH_mmFormat.get().format(date);
        } else if (!date.before(yesterday)) {
            return ContextHolder.appContext().getString(R.string.chatui_yesterday) + " "
                    + sHH_mmFormat.get().format(date);
        } else {
            return sMM_dd_HH_mmFormat.get().format(date);
        }
    }

    /**
     * 时间间隔判断1分钟
     */
    public static boolean haveTimeGap(long prevTime, long time) {
        // The comparison is strict, so messages exactly 60000 ms apart do not count as a gap. A
        // negative difference, where time is earlier than prevTime, never counts.
        long interval = TimeUnit.MINUTES.toMillis(1);
        return time - prevTime > interval;
    }

    /**
     * 会话消息已读回执的格式化时间规则 规则如下
     * 1. 今天
     * 12:24
     * 2. 其他
     * 06-02 08:24
     */
    public static String formatMarkReadTime(long time) {
        Date date = new Date(time);
        // Unlike formatChatTime, there is no "yesterday" case. Anything not today uses the MM-dd
        // HH:mm form.
        return DateUtils.isToday(time) ? sHH_mmFormat.get().format(date)
                : sMM_dd_HH_mmFormat.get().format(date);
    }

    /**
     * 公开名片消息的时间格式
     */
    public static String formatPublicCardTime(long time) {
        Date date = new Date(time);
        return sMM_dd_HH_mmFormat.get().format(date);
    }
}
