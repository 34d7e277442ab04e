/*
 * One callback that hands a DishInfo to its implementer.
 */
package com.obnetec.whatsfordinner.common.listener;

import com.obnetec.whatsfordinner.common.object.DishInfo;

public interface OnChangeNumberDishListener {
    void onChangeNumberDishListener(DishInfo dishInfo);
}
