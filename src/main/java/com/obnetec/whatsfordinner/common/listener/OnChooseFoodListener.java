/*
 * Two callbacks, each passing a FoodInfo with a monAnTemp string: choosing and count change.
 */
package com.obnetec.whatsfordinner.common.listener;

import com.obnetec.whatsfordinner.common.object.FoodInfo;

public interface OnChooseFoodListener {
    void onChooseFoodListener(FoodInfo foodInfo, String monAnTemp);

    void onChangeNumberFoodListener(FoodInfo foodInfo, String monAnTemp);
}
