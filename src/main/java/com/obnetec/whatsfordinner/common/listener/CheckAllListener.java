/*
 * Passes a checked state together with a list of views to one callback.
 */
package com.obnetec.whatsfordinner.common.listener;

import android.view.View;

import java.util.List;

public interface CheckAllListener {
    void onCheckAll(boolean isChecked, List<View> listTag);
}
