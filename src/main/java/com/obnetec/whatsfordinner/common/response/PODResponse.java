/*
 * Binds data to a list of PODInfo pickup points for typed parsing.
 */
package com.obnetec.whatsfordinner.common.response;

import com.obnetec.whatsfordinner.common.object.PODInfo;

import java.util.List;

public class PODResponse extends BaseResponse<List<PODInfo>> {
}
