/*
 * Contract for one page of a filtered user query; start selects which page is returned.
 */
package com.syvotro.android.boot.user_list.gateway;

import com.syvotro.android.boot.user_list.entity.UserListResponse;

public interface UserListRecordGateway {

    // 按人脸照片状态、用户名称、部门编码、部门ID查询，可翻页
    public UserListResponse toGetUserList(
            int faceStatus, String userName, String orgFullCode, String orgId, String start);
}
