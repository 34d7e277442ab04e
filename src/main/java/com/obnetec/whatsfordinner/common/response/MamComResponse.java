/*
 * Binds data to a list of MamComInfo, each holding its own dishes.
 */
package com.obnetec.whatsfordinner.common.response;

import com.obnetec.whatsfordinner.common.object.MamComInfo;

import java.util.List;

public class MamComResponse extends BaseResponse<List<MamComInfo>> {
}
