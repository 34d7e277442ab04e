/*
 * A concrete subclass keeps the DishInfo type argument readable at runtime for parsing.
 */
package com.obnetec.whatsfordinner.common.response;

import com.obnetec.whatsfordinner.common.object.DishInfo;

public class FoodDetailResponse extends BaseResponse<DishInfo> {
}
