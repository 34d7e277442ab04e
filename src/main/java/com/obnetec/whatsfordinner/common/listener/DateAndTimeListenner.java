/*
 * Two callbacks, each delivering a time or a date as a string.
 */
package com.obnetec.whatsfordinner.common.listener;

public interface DateAndTimeListenner {
    void onSetTimeListerner(String timeDate);

    void onSetDateListerner(String dateDate);
}
