/*
 * One callback with an untyped object; HistoryFragment casts it to HistoryInfo.
 */
package com.obnetec.whatsfordinner.common.listener;

public interface OnClickItemListener {
    void OnClickItemListener(Object object);
}
