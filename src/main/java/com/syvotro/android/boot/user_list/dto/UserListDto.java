package com.syvotro.android.boot.user_list.dto;

import java.util.List;

/**
 * One page of the user list: the number of matching users and the users of this page.
 */
public class UserListDto {
    private int total;
    private List<UserDto> list;

    public int getTotal() {
        return total;
    }

    public List<UserDto> getList() {
        return list;
    }
}
