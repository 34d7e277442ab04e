/*
 * Binds data to one UserInfo, which MainActivity stores on success.
 */
package com.obnetec.whatsfordinner.common.response;

import com.obnetec.whatsfordinner.common.object.UserInfo;

public class UserResponse extends BaseResponse<UserInfo> {
}
