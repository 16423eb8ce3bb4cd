/*
 * Screen that shows a user's face photo, lets them capture a new one, and then uploads it and
 * saves its URL on the user record. A new face bitmap arrives through faceCollectSuccess, since
 * the piece registers with the app's face input port in onCreate and unregisters in onDestroy.
 * Pressing bind uploads that bitmap, and the upload presenter first delivers the image URL and
 * then the path. The path callback starts the URL update, whose success refreshes the user list
 * and closes the screen. Both use cases report through presenters that call back into this piece
 * and show or hide one shared loading dialog.
 */
package com.syvotro.android.boot.child.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvotro.android.boot.AppContext;
import com.syvotro.android.boot.MainActivity;
import com.syvotro.android.boot.R;
import com.syvotro.android.boot.child.gateway.HttpUpdateFaceImageUrlGateway;
import com.syvotro.android.boot.child.gateway.HttpUploadFaceImageGateway;
import com.syvotro.android.boot.child.interactor.UpdateFaceImageUrlUseCase;
import com.syvotro.android.boot.child.interactor.UploadFaceImageUseCase;
import com.syvotro.android.boot.face.interactor.FaceCollectOutputPort;
import com.syvotro.android.boot.loading.LoadingDialog;
import com.syvotro.android.boot.user_list.entity.UserEntity;
import com.syvotro.android.boot.utils.CameraUtil;
import com.syvotro.android.boot.utils.ToastUtil;
import com.syvotro.android.boot.widget.BackBaseView;
import com.syvotro.android.image_loader.ImageLoader;
import com.melvenex.canteen.activity.singleton.Activities;
import com.melvenex.canteen.executor.ExecutorProvider;
import com.melvenex.canteen.permission.PermissionResultReceiver;
import com.melvenex.canteen.permission.singleton.Permissions;
import com.melvenex.http.all.singleton.HttpTools;

public class PicCollectionPiece extends BackBaseView implements IUpdateFaceImageUrlView, FaceCollectOutputPort, IUploadFaceImageView {

    private UserEntity mUserEntity;
    private ImageView mIvUserHeader;
    /**
     * Image shown when no bitmap is held; it is replaced by the path returned from a successful
     * upload.
     */
    private String path;
    /**
     * URL sent to the update call; it is set by the upload presenter just before
     * uploadFaceImageSuccess runs, and set to "" on failure.
     */
    private String imageUrl;
    /**
     * The newly captured face; while it is null, the bind button does nothing.
     */
    private Bitmap faceInfo;
    private LoadingDialog loadingDialog;
    private UpdateFaceImageUrlUseCase updateFaceImageUrlUseCase;
    private UploadFaceImageUseCase uploadFaceImageUseCase;

    /**
     * Opens with an existing photo: faceInfo stays null, so a face must be collected before
     * binding can upload.
     */
    public PicCollectionPiece(UserEntity mUserEntity, String path, String imageUrl) {
        this.mUserEntity = mUserEntity;
        this.path = path;
        this.imageUrl = imageUrl;
    }

    /**
     * Opens with a captured bitmap, so binding can upload straight away.
     */
    public PicCollectionPiece(UserEntity mUserEntity, Bitmap faceInfo) {
        this.mUserEntity = mUserEntity;
        this.faceInfo = faceInfo;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        updateFaceImageUrlUseCase = new UpdateFaceImageUrlUseCase(new HttpUpdateFaceImageUrlGateway(HttpTools.getInstance()), ExecutorProvider.getInstance().networkExecutor(), ExecutorProvider.getInstance().uiExecutor(), new UpdateFaceImageUrlPresenter(this));
        uploadFaceImageUseCase = new UploadFaceImageUseCase(new HttpUploadFaceImageGateway(HttpTools.getInstance()), new UploadFaceImagePresenter(this));
        // Registers for faceCollectSuccess; onDestroy must undo this, or the port keeps a
        // reference to a destroyed piece.
        AppContext.getInstance(getContext()).faceInputPort.addOutputPort(this);
    }

    @Override
    public void onCreateView(ViewGroup container, Context context) {
        super.onCreateView(container, context);
        setTitleName("照片采集");
        showBack(true);
        mIvUserHeader = view.findViewById(R.id.iv_add_child_header);
        view.findViewById(R.id.btn_add_child_binding).setOnClickListener(v -> startUploadImg());
        view.findViewById(R.id.btn_add_child_recollect).setOnClickListener(v -> startCollection());
        loadUserHeader();
        TextView name = view.findViewById(R.id.tv_user_name);
        name.setText(mUserEntity.userName);
    }

    /**
     * Clips the image view to a circle and shows the held bitmap if there is one, otherwise the
     * image at path; it runs again each time a new face arrives.
     */
    private void loadUserHeader() {
        mIvUserHeader.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The oval uses the view's size at the time the outline is asked for, so it
                    // follows the laid-out width and height.
                    outline.setOval(0, 0, mIvUserHeader.getWidth(), mIvUserHeader.getHeight());//setOval 圆形
                }
            }
        });
        mIvUserHeader.setClipToOutline(true);
        if (faceInfo != null) {
            mIvUserHeader.setImageBitmap(faceInfo);
        } else {
            ImageLoader.load(mIvUserHeader, path);
        }
    }

    private void startUploadImg() {
        if (faceInfo != null) {
            // The two leading arguments are passed as empty strings; only the bitmap carries data
            // here.
            uploadFaceImageUseCase.uploadFaceImage("", "", faceInfo);
        }
    }

    /**
     * Asks for camera and storage permissions, then starts the system camera through the current
     * activity with REQUEST_CAMERA, writing to a file URI from CameraUtil.
     */
    private void startCollection() {
        Permissions.getInstance().requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionResultReceiver() {
            @Override
            public void onGranted(String[] permission) {
                // Goes on only if at least two permissions were granted, that is, both of those
                // requested; a partial grant gets the same toast as cancelling.
                if (permission.length >= 2) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri imageUri = CameraUtil.getOutputMediaFileUri();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Activities.getInstance().getActivity().startActivityForResult(intent, MainActivity.REQUEST_CAMERA);
                } else {
                    ToastUtil.showToast(PicCollectionPiece.this.getContext(), "人脸采集须使用摄像头, 储存权限");
                }
            }

            @Override
            public void onDenied(String[] permission) {
                ToastUtil.showToast(PicCollectionPiece.this.getContext(), "获取权限失败，请重试");
            }

            @Override
            public void onCanceled() {
                ToastUtil.showToast(PicCollectionPiece.this.getContext(), "人脸采集须使用摄像头, 储存权限");
            }
        });
    }

    @Override
    public int layout() {
        return R.layout.pager_pic_collection;
    }

    /**
     * Creates the dialog once and reuses it on later requests.
     */
    @Override
    public void startRequest() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        add(loadingDialog);
    }

    /**
     * Nothing is removed if no request was ever started.
     */
    @Override
    public void endRequest() {
        if (loadingDialog != null) {
            getBox().remove(loadingDialog);
        }
    }

    @Override
    public void uploadFaceImageSuccess(String path) {
        this.path = path;
        // Uses the imageUrl field, which the presenter has already set by calling imageUrl before
        // this method.
        updateFaceImageUrlUseCase.updateFaceImageUrl("", mUserEntity.userId, imageUrl);
    }

    @Override
    public void imageUrl(String url) {
        imageUrl = url;
    }

    @Override
    public void uploadFaceImageFailed(String errMsg) {
        ToastUtil.showToast(getContext(), errMsg);
    }

    /**
     * After the URL is saved, the user list is told to reload and the piece removes itself.
     */
    @Override
    public void updateImageSuccess() {
        ToastUtil.showToast(getContext(), "照片采集成功");
        AppContext.getInstance(getContext()).refreshUserList.notifyUserListData();
        remove();
    }

    @Override
    public void updateImageFailed(String errMsg) {
        ToastUtil.showToast(getContext(), errMsg);
    }

    @Override
    public void faceCollectSuccess(Bitmap imgInfo) {
        this.faceInfo = imgInfo;
        loadUserHeader();
    }

    @Override
    public void onDestroy() {
        AppContext.getInstance(getContext()).faceInputPort.removeOutputPort(this);
        super.onDestroy();
    }
}
