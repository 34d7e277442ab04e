/*
 * One callback carrying a FoodInfo, a monAnTemp string and a DishInfo together.
 */
package com.obnetec.whatsfordinner.common.listener;

import com.obnetec.whatsfordinner.common.object.DishInfo;
import com.obnetec.whatsfordinner.common.object.FoodInfo;

public interface OnChangeBottomSheetListener {
    void onChangeBottomSheetListener(FoodInfo foodInfo, String monAnTemp, DishInfo dishInfo);
}
