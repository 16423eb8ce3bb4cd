/*
 * Callbacks a presenter uses to report request progress, a new or appended page, the last page, or
 * a failure to a list screen.
 */
package com.syvotro.android.boot.user_list.ui;

import com.syvotro.android.boot.entity.ViewModel;

import java.util.List;

public interface IUserListRecordsView {
    void startRequestUserList();

    void endRequest();

    void showUserList(List<ViewModel> viewModels);

    void appendUserList(List<ViewModel> viewModels);

    void isLastPage();

    void getUserListFailed(String msg);
    
}
