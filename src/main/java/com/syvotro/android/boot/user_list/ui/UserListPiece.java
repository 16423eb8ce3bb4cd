/*
 * Shows a paged, pull-to-refresh list of users filtered by face status, organisation and an
 * optional user name, and starts face capture for a chosen row. Pull-to-refresh resets the use
 * case's paging and requests again, while load-more requests without resetting. The use case
 * reports to the presenter, which calls back into showUserList, appendUserList, isLastPage or
 * getUserListFailed here. The operation click stores the row in mItemEntity and, once the camera
 * photo arrives through faceCollectSuccess, opens PicCollectionPiece for that user. The piece
 * registers with AppContext's refresh and face ports and removes itself from both in onDestroy.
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
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvotro.android.block.gui.GuiPiece;
import com.syvotro.android.block.gui.singleton.Boxes;
import com.syvotro.android.boot.AppContext;
import com.syvotro.android.boot.MainActivity;
import com.syvotro.android.boot.R;
import com.syvotro.android.boot.child.ui.PicCollectionPiece;
import com.syvotro.android.boot.entity.ViewModel;
import com.syvotro.android.boot.face.interactor.FaceCollectOutputPort;
import com.syvotro.android.boot.loading.LoadingDialog;
import com.syvotro.android.boot.single_home.ui.AddUserPager;
import com.syvotro.android.boot.single_home.ui.ModifyUserPager;
import com.syvotro.android.boot.single_home.ui.UserInfoPager;
import com.syvotro.android.boot.user_list.entity.UserEntity;
import com.syvotro.android.boot.user_list.gateway.HttpUserListRecordGateway;
import com.syvotro.android.boot.user_list.interactor.IRefreshUserListOutputPort;
import com.syvotro.android.boot.user_list.interactor.UserListRecordsUseCase;
import com.syvotro.android.boot.utils.CameraUtil;
import com.syvotro.android.boot.utils.ToastUtil;
import com.melvenex.canteen.activity.singleton.Activities;
import com.melvenex.canteen.executor.ExecutorProvider;
import com.melvenex.canteen.permission.PermissionResultReceiver;
import com.melvenex.canteen.permission.singleton.Permissions;
import com.melvenex.http.all.singleton.HttpTools;

import java.util.List;

public class UserListPiece extends GuiPiece implements IUserListRecordsView,IRefreshUserListOutputPort, FaceCollectOutputPort {

    /**
     * Owns the entity list behind the rows, so clicks resolve a row to its UserEntity through it.
     */
    private UserListRecordsPresenter mPresenter;
    private UserListRecordsUseCase mUseCase;


    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private UserListAdapter adapter;

    private LoadingDialog loadingDialog;

    //查询的用户名称
    private String userName;

    /**
     * Sent with every list request and to the presenter; the value 2 also shows the operation
     * column header.
     */
    private int faceStatus;

    private String orgFullCode;

    private String orgId;

    public String getUserName() {
        return userName;
    }

    /**
     * Storing the name and then calling autoRefresh makes the registered refresh listener reset
     * paging and request page one with the new filter.
     */
    public void setUserName(String userName) {
        this.userName = userName;
        ExecutorProvider.getInstance().uiExecutor().execute(()->{
            mRefreshLayout.autoRefresh();
        });
    }

    public UserListPiece(int faceStatus, String orgFullCode, String orgId) {
        this.faceStatus = faceStatus;
        this.orgFullCode = orgFullCode;
        this.orgId = orgId;
    }

    @Override
    public int layout() {
        return R.layout.user_list_piece;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The presenter is created before the use case because the use case delivers its results
        // to it. Both exist before onCreateView installs listeners that call mUseCase.
        mPresenter = new UserListRecordsPresenter(this, faceStatus);
        mUseCase = new UserListRecordsUseCase(
                new HttpUserListRecordGateway(HttpTools.getInstance()),
                ExecutorProvider.getInstance().networkExecutor(),
                ExecutorProvider.getInstance().uiExecutor(),
                mPresenter
        );
    }

    @Override
    public void onCreateView(ViewGroup parent, Context context) {
        super.onCreateView(parent, context);
        //仅当 faceStatus 为 2 时显示操作列
        if (faceStatus == 2) {
            view.findViewById(R.id.tv_list_top_operation).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.tv_list_top_operation).setVisibility(View.GONE);
        }
        initRecyclerView();
        AppContext.getInstance(getContext());
        // Lets notifyAllUserListData reload the list when asked; onDestroy removes this
        // registration.
        AppContext.refreshUserList.addOutput(this);

    }

    /** 初始化列表与列表刷新 */
    private void initRecyclerView() {
        mRefreshLayout = view.findViewById(R.id.sr_user_list);
        // Starts the first load. The listeners below are set before the posted task runs, so that
        // refresh reaches them.
        ExecutorProvider.getInstance().uiExecutor().execute(()->{
            mRefreshLayout.autoRefresh();
        });
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // A refresh must start again from the first page, and the presenter then replaces the
            // rows rather than appending.
            mUseCase.resetPage();
            toUserList();
        });

        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // No reset here, so the use case continues from its current page and the presenter
            // appends.
            toUserList();
        });

        mRecyclerView = view.findViewById(R.id.rv_user_list);
        adapter = new UserListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);

        adapter.setOnUserListItemClick(holder -> {
            // The layout position indexes the presenter's entity list, which it fills in the same
            // order as the adapter rows.
            UserEntity userEntity = mPresenter.getUserEntityFromPosition(holder.getLayoutPosition());
            AppContext.getInstance(getContext());
            // Leaves the face port before opening the info page, so a capture taken there is not
            // handled by this piece.
            AppContext.faceInputPort.removeOutputPort(this);
            Boxes.getInstance().getBox(0).add(new UserInfoPager(userEntity, true));
        });

        adapter.setOnOperationItemClick(holder -> {
            // Remembered for faceCollectSuccess, which opens the picture page for this user after
            // the camera returns.
            mItemEntity = mPresenter.getUserEntityFromPosition(holder.getLayoutPosition());
            AppContext.getInstance(getContext());
            AppContext.faceInputPort.removeOutputPort(this);
            // A user without a name must be completed in ModifyUserPager first, and this piece
            // stays off the face port on that path.
            if(TextUtils.isEmpty(mItemEntity.userName)) {

                ToastUtil.showToast(getContext(), "请完善用户信息");
                Boxes.getInstance().getBox(0).add(new ModifyUserPager(mItemEntity));

            } else {
                AppContext.getInstance(getContext());
                // The piece joins the face port only here, just before capture, after the removal
                // above.
                AppContext.faceInputPort.addOutputPort(this);
                startCollectFace();
            }
        });
    }

    /**
     * Row chosen by the last operation click. Its only reader is faceCollectSuccess.
     */
    private UserEntity mItemEntity;

    private void startCollectFace() {
        Permissions.getInstance().requestPermissions(new String[]
                        {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionResultReceiver() {
            @Override
            public void onGranted(String[] permissions) {
                // Both requested permissions must be granted: with only CAMERA granted the array
                // has length 1 and a toast is shown instead.
                if (permissions.length >= 2) {
                    // 创建 intent，打开摄像头
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera app writes the photo to this URI, which the write-grant flag
                    // allows. The result returns to the activity under REQUEST_CAMERA.
                    Uri imageUri = CameraUtil.getOutputMediaFileUri();
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Activities.getInstance().getActivity().startActivityForResult(openCameraIntent, MainActivity.REQUEST_CAMERA);

                } else {
                    ToastUtil.showToast(UserListPiece.this.getContext(), "人脸采集须使用摄像头, 储存权限");
                }
            }

            @Override
            public void onDenied(String[] permissions) {
                ToastUtil.showToast(UserListPiece.this.getContext(), "获取权限失败，请重试");
            }

            @Override
            public void onCanceled() {
                ToastUtil.showToast(UserListPiece.this.getContext(), "人脸采集须使用摄像头, 储存权限");
            }
        });


    }

    /** 请求用户列表 */
    private void toUserList() {
        // A null or empty name is sent as an empty string.
        mUseCase.toUserList(faceStatus, TextUtils.isEmpty(userName) ? "" : userName, orgFullCode, orgId);
    }

    @Override
    public void startRequestUserList() {

    }

    @Override
    public void endRequest() {
        // Only removes a dialog that exists.
        if(loadingDialog != null) {
            Boxes.getInstance().getBox(0).remove(loadingDialog);
        }
    }

    @Override
    public void showUserList(List<ViewModel> viewModels) {
        // Page one replaces all rows.
        adapter.list.clear();
        adapter.list.addAll(viewModels);
        adapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void appendUserList(List<ViewModel> viewModels) {
        // Later pages are added after the existing rows.
        adapter.list.addAll(viewModels);
        adapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void isLastPage() {
        // Only load-more is finished, because this callback follows a load-more request.
        ToastUtil.showToast(getContext(), "没有更多数据了");
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void getUserListFailed(String msg) {
        ToastUtil.showToast(getContext(), msg);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }


    @Override
    public void onDestroy() {
        AppContext.getInstance(getContext());
        AppContext.refreshUserList.removeOutput(this);
        AppContext.getInstance(getContext());
        AppContext.faceInputPort.removeOutputPort(this);
        super.onDestroy();
    }

    /**
     * 刷新数据回调
     */
    @Override
    public void notifyAllUserListData() {
        // Calls the request directly rather than through autoRefresh, with paging reset so page
        // one replaces the list.
        mUseCase.resetPage();
        toUserList();
    }


    @Override
    public void faceCollectSuccess(Bitmap imgInfo) {
        boolean isAddUser = false;
        // If an AddUserPager or a ModifyUserPager is open in box 0, the capture belongs to that
        // page and this piece ignores it.
        List<GuiPiece> pieces = Boxes.getInstance().getBox(0).getPieces();
        for (GuiPiece piece : pieces) {
            if (piece instanceof AddUserPager || piece instanceof ModifyUserPager) {
                isAddUser = true;
                break;
            }
        }
        if (isAddUser)
            return;
        AppContext.getInstance(getContext());
        AppContext.faceInputPort.removeOutputPort(this);
        // The piece leaves the face port before opening the picture page for the remembered row.
        Boxes.getInstance().getBox(0).add(new PicCollectionPiece(mItemEntity, imgInfo));
    }

}
