/*
 * Shows the users matching one name in a pull-to-refresh list, and lets the operator open a user's
 * details or start face capture for a row. Refresh and load-more both call the use case with the
 * stored name; refresh resets its page first. Results come back through the presenter, which is
 * built with this pager as its view, as showUserList (replace) or appendUserList (add). The pager
 * also listens on two static AppContext ports. refreshUserList is registered for the view's
 * lifetime and triggers a full reload. faceInputPort is registered only just before the camera
 * starts, and removed on navigation, on success and on destroy.
 */
package com.syvotro.android.boot.user_list.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvotro.android.block.gui.singleton.Boxes;
import com.syvotro.android.boot.AppContext;
import com.syvotro.android.boot.MainActivity;
import com.syvotro.android.boot.R;
import com.syvotro.android.boot.child.ui.PicCollectionPiece;
import com.syvotro.android.boot.entity.ViewModel;
import com.syvotro.android.boot.face.interactor.FaceCollectOutputPort;
import com.syvotro.android.boot.loading.LoadingDialog;
import com.syvotro.android.boot.single_home.ui.ModifyUserPager;
import com.syvotro.android.boot.single_home.ui.UserInfoPager;
import com.syvotro.android.boot.user_list.entity.UserEntity;
import com.syvotro.android.boot.user_list.gateway.HttpUserListRecordGateway;
import com.syvotro.android.boot.user_list.interactor.IRefreshUserListOutputPort;
import com.syvotro.android.boot.user_list.interactor.UserListRecordsUseCase;
import com.syvotro.android.boot.utils.CameraUtil;
import com.syvotro.android.boot.utils.ToastUtil;
import com.syvotro.android.boot.widget.BackBaseView;
import com.melvenex.canteen.activity.singleton.Activities;
import com.melvenex.canteen.executor.ExecutorProvider;
import com.melvenex.canteen.permission.PermissionResultReceiver;
import com.melvenex.canteen.permission.singleton.Permissions;
import com.melvenex.http.all.singleton.HttpTools;

import java.util.List;

public class SearchResultListPager extends BackBaseView implements IUserListRecordsView, IRefreshUserListOutputPort,
        FaceCollectOutputPort {

    private String userName;
    private String imageUrl;
    private String imagePath;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private SearchUserListAdapter adapter;
    /**
     * Row chosen with the operation button. faceCollectSuccess reads it again to build the capture
     * piece, so it must stay set while the camera is open.
     */
    private UserEntity mItemEntity;
    private UserListRecordsPresenter mPresenter;
    private UserListRecordsUseCase mUseCase;
    private LoadingDialog loadingDialog;

    @Override
    public int layout() {
        return R.layout.pager_search_result_list;
    }

    public SearchResultListPager(String userName) {
        this.userName = userName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both are created here so that mUseCase exists before initView's refresh listeners can
        // call it.
        mPresenter = new UserListRecordsPresenter(this, 0);
        mUseCase = new UserListRecordsUseCase(new HttpUserListRecordGateway(HttpTools.getInstance()),
                ExecutorProvider.getInstance().networkExecutor(),
                ExecutorProvider.getInstance().uiExecutor(),
                mPresenter);
    }

    @Override
    public void onCreateView(ViewGroup parent, Context context) {
        super.onCreateView(parent, context);
        setTitleName("用户列表");
        initView();
        AppContext.getInstance(getContext());
        AppContext.refreshUserList.addOutput(this);
    }

    private void initView() {
        mRefreshLayout = view.findViewById(R.id.sr_user_list);
        // Starts a refresh through the UI executor; the refresh listener set below answers it by
        // resetting the page and loading.
        ExecutorProvider.getInstance().uiExecutor().execute(() -> mRefreshLayout.autoRefresh());
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Resetting first makes a pull-down reload from the first page. Load-more skips this,
            // so the use case carries on from its current page.
            mUseCase.resetPage();
            toUserList();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> toUserList());

        mRecyclerView = view.findViewById(R.id.rv_user_list);
        adapter = new SearchUserListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);

        adapter.setOnUserListItemClick(viewHolder -> {
            // Maps the adapter row back to the presenter's entity by layout position, so the
            // adapter list and the presenter data must keep the same order.
            UserEntity userEntity = mPresenter
                    .getUserEntityFromPosition(viewHolder.getLayoutPosition());
            AppContext.getInstance(getContext());
            // Detached before leaving, so a capture finished elsewhere is not delivered to this
            // pager.
            AppContext.faceInputPort.removeOutputPort(SearchResultListPager.this);
            Boxes.getInstance().getBox(0).add(new UserInfoPager(userEntity, true));
        });

        adapter.setOnOperationItemClick(viewHolder -> {
            mItemEntity = mPresenter
                    .getUserEntityFromPosition(viewHolder.getLayoutPosition());
            AppContext.getInstance(getContext());
            AppContext.faceInputPort.removeOutputPort(SearchResultListPager.this);
            // A user without a name goes to the edit pager instead of capture. The return skips
            // registering for face results.
            if (TextUtils.isEmpty(mItemEntity.userName))
            {
                ToastUtil.showToast(getContext(), "请完善用户信息");
                Boxes.getInstance().getBox(0).add(new ModifyUserPager(mItemEntity));
                return;
            }else {
                AppContext.getInstance(getContext());
                // Registered only here, so faceCollectSuccess fires for the row just stored in
                // mItemEntity.
                AppContext.faceInputPort.addOutputPort(this);
                startCollectFace();
            }
        });

    }

    private void startCollectFace() {
        Permissions.getInstance().requestPermissions(
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionResultReceiver() {
                    @Override
                    public void onGranted(String[] permissions) {
                        // Two permissions were requested, so fewer than two granted means capture
                        // cannot go ahead. The photo is written to the URI from CameraUtil, and
                        // the result returns to the activity under REQUEST_CAMERA.
                        if (permissions.length >= 2) {
                            Intent openCameraIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            Uri imageUri = CameraUtil.getOutputMediaFileUri();
                            // 指定照片保存路径
                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Activities.getInstance().getActivity().startActivityForResult(openCameraIntent, MainActivity.REQUEST_CAMERA);
                        } else {
                            ToastUtil.showToast(getContext(), "人脸采集须使用摄像头, 储存权限");
                        }
                    }

                    @Override
                    public void onDenied(String[] permissions) {
                        ToastUtil.showToast(getContext(), "获取权限失败，请重试");
                    }

                    @Override
                    public void onCanceled() {
                        ToastUtil.showToast(getContext(), "人脸采集须使用摄像头, 储存权限");
                    }
                });
    }


    private void toUserList() {
        // Paging state is kept in mUseCase, so this one call serves both refresh and load-more.
        mUseCase.toUserList(0, userName, "", "");
    }

    @Override
    public void startRequestUserList() {

    }

    @Override
    public void endRequest() {
        if (loadingDialog != null) {
            Boxes.getInstance().getBox(0).remove(loadingDialog);
        }
    }

    @Override
    public void showUserList(List<ViewModel> viewModels) {
        // Replaces the whole list. With zero items, the adapter shows its single empty row.
        adapter.list.clear();
        adapter.list.addAll(viewModels);
        adapter.notifyDataSetChanged();

        // Both finish calls are made because this callback can answer either a refresh or a
        // load-more.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void appendUserList(List<ViewModel> viewModels) {
        adapter.list.addAll(viewModels);
        adapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void isLastPage() {
        ToastUtil.showToast(getContext(), "没有更多数据了");
        // Only the load-more spinner is stopped, and the list is left unchanged.
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void getUserListFailed(String msg) {
        ToastUtil.showToast(getContext(), msg);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }


    @Override
    public void notifyAllUserListData() {
        // Called through the shared refreshUserList port; it reloads from the first page, the same
        // way a pull-down does.
        mUseCase.resetPage();
        toUserList();
    }

    @Override
    public void onDestroy() {
        // Both ports are static fields of AppContext and would otherwise keep calling this
        // destroyed pager.
        AppContext.getInstance(getContext());
        AppContext.refreshUserList.removeOutput(this);
        AppContext.getInstance(getContext());
        AppContext.faceInputPort.removeOutputPort(this);
        super.onDestroy();
    }

    @Override
    public void faceCollectSuccess(Bitmap imgInfo) {
        // Unregistered first, so a later capture does not open a second piece. The bitmap and the
        // stored row are passed to PicCollectionPiece.
        AppContext.getInstance(getContext());
        AppContext.faceInputPort.removeOutputPort(this);
        Boxes.getInstance().getBox(0).add(new PicCollectionPiece(mItemEntity, imgInfo));
    }
}
