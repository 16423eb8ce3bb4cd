/*
 * Turns paged UserEntity results into numbered row view models and forwards them and failures to
 * the view. It keeps the shown entities in order so a row position maps back to its entity. Page
 * one clears that list and replaces the view's rows, and later pages append to both.
 */
package com.syvotro.android.boot.user_list.ui;

import com.syvotro.android.boot.entity.ViewModel;
import com.syvotro.android.boot.user_list.entity.UserEntity;
import com.syvotro.android.boot.user_list.interactor.UserListOutputPort;

import java.util.ArrayList;
import java.util.List;

public class UserListRecordsPresenter implements UserListOutputPort {
    private IUserListRecordsView view;

    /**
     * Kept parallel to the adapter rows for getUserEntityFromPosition.
     */
    private List<UserEntity> userEntityList = new ArrayList<>();

    private int faceStatus;

    public UserListRecordsPresenter(IUserListRecordsView view,int faceStatus) {
        this.view = view;
        this.faceStatus = faceStatus;
    }

    /** 开始请求 */
    @Override
    public void startRequest() {
        view.startRequestUserList();
    }

    /**
     * 请求成功
     * @param userEntities
     */
    @Override
    public void getUserListSuccess(List<UserEntity> userEntities, int total, int currentPage) {
        // The view is told the request ended before any result is shown.
        view.endRequest();
        // Page one restarts both the entity list and the row numbering.
        if (currentPage == 1) {
            this.userEntityList.clear();
            view.showUserList(UserEntityToViewModel(userEntities));
        } else {
            view.appendUserList(UserEntityToViewModel(userEntities));
        }
        // Entities are added after conversion, so numbering starts from the count held before this
        // page.
        this.userEntityList.addAll(userEntities);
    }

    /**
     * 请求失败
     * @param msg
     */
    @Override
    public void getUserListFailed(String msg) {
        view.endRequest();
        view.getUserListFailed(msg);
    }

    /**
     * 已到最后一页
     */
    @Override
    public void isLasePage() {
        view.isLastPage();
    }


    /**
     * Expects a position within the rows shown so far.
     */
    public UserEntity getUserEntityFromPosition(int position) {
        return userEntityList.get(position);
    }

    //将用户集合转成视图数据集合
    private List<ViewModel> UserEntityToViewModel(List<UserEntity> entityList) {
        List<ViewModel> viewModels = new ArrayList<>();
        // Row numbers are 1-based and continue across pages: with 10 entities held, the next page
        // is numbered from 11.
        int index = userEntityList.size() + 1;
        for(UserEntity entity : entityList) {
            ViewModel viewModel = toViewModel(entity);
            ((UserListRecordsViewModel) viewModel).index = String.valueOf(index);
            viewModels.add(viewModel);
            index++;
        }

        return viewModels;
    }

    /**
     * 实体转换ViewModel
     * @param entity 用户实体
     */
    private UserListRecordsViewModel toViewModel(UserEntity entity) {
        UserListRecordsViewModel userListRecordsViewModel = new UserListRecordsViewModel();
        userListRecordsViewModel.userName = entity.userName;
        userListRecordsViewModel.userCode = entity.userCode;
        // The entity's face status is narrowed to a byte and then stored as an int.
        userListRecordsViewModel.faceStatus = entity.faceStatus.byteValue();
        userListRecordsViewModel.orgName = entity.orgName;
        return userListRecordsViewModel;
    }



}
