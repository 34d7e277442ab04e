/*
 * Binds data to a list of HistoryInfo, as HistoryFragment requests it.
 */
package com.obnetec.whatsfordinner.common.response;

import com.obnetec.whatsfordinner.common.object.HistoryInfo;

import java.util.List;

public class HistoryResponse extends BaseResponse<List<HistoryInfo>> {
}
