/*
 * Binds data to one OrderSuccessInfo carrying a message and a qrcode.
 */
package com.obnetec.whatsfordinner.common.response;

import com.obnetec.whatsfordinner.common.object.OrderSuccessInfo;

public class OrderSucessResponse extends BaseResponse<OrderSuccessInfo> {
}
