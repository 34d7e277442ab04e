/*
 * Binds BaseResponse's data to a list of DiscountInfo for typed parsing.
 */
package com.obnetec.whatsfordinner.common.response;

import com.obnetec.whatsfordinner.common.object.DiscountInfo;

import java.util.List;

public class DiscountResponse extends BaseResponse<List<DiscountInfo>> {
}
