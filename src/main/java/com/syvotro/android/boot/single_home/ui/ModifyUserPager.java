/*
 * Lets the user edit a student's name, ID number, contact mobile, card type and face photo, with
 * the fields prefilled from the UserEntity given to the constructor. Submitting first validates
 * the form. If imageUrl already holds a face address, the update is sent straight away; otherwise
 * the captured bitmap is uploaded first and the update is sent once the upload reports success. On
 * a successful update the entered values are written back into that same UserEntity object, the
 * user list is refreshed and the pager closes with Result.OK. Between onCreate and onDestroy the
 * pager is registered as a face-collect output, and that is how captured bitmaps reach
 * faceCollectSuccess.
 */
package com.syvotro.android.boot.single_home.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvotro.android.block.Result;
import com.syvotro.android.block.gui.singleton.Boxes;
import com.syvotro.android.boot.AppContext;
import com.syvotro.android.boot.MainActivity;
import com.syvotro.android.boot.R;
import com.syvotro.android.boot.child.gateway.HttpUpdateUserInfoGateway;
import com.syvotro.android.boot.child.gateway.HttpUploadFaceImageGateway;
import com.syvotro.android.boot.child.interactor.IUpdateUserInfoOutputPort;
import com.syvotro.android.boot.child.interactor.UpdateUserInfoUseCase;
import com.syvotro.android.boot.child.interactor.UploadFaceImageUseCase;
import com.syvotro.android.boot.child.ui.IUploadFaceImageView;
import com.syvotro.android.boot.child.ui.UploadFaceImagePresenter;
import com.syvotro.android.boot.face.interactor.FaceCollectOutputPort;
import com.syvotro.android.boot.loading.LoadingDialog;
import com.syvotro.android.boot.user_list.entity.UserEntity;
import com.syvotro.android.boot.utils.CameraUtil;
import com.syvotro.android.boot.utils.FaceLoader;
import com.syvotro.android.boot.utils.ToastUtil;
import com.syvotro.android.boot.widget.BackBaseView;
import com.melvenex.canteen.activity.singleton.Activities;
import com.melvenex.canteen.executor.ExecutorProvider;
import com.melvenex.canteen.permission.PermissionResultReceiver;
import com.melvenex.canteen.permission.singleton.Permissions;
import com.melvenex.http.all.singleton.HttpTools;

/**
 * 修改用户页面
 * */
public class ModifyUserPager extends BackBaseView implements IUpdateUserInfoOutputPort ,
        FaceCollectOutputPort ,IUploadFaceImageView {

    private View mViewClearUserName;
    private View mViewClearUserIdCard;
    private View mViewClearUserLinkMobile;
    private EditText et_name;
    private EditText et_idcard;
    private EditText et_link_mobile;
    private ImageView iv_face;
    /**
     * Holds the last captured face bitmap and stays null until faceCollectSuccess receives one.
     * Submit asks for a photo while both this and imageUrl are empty.
     */
    private Bitmap faceInfo;
    private LoadingDialog loadingDialog;
    private UpdateUserInfoUseCase updateUserInfoUseCase;
    /**
     * Holds the face address sent with the update. Empty means the bitmap in faceInfo must be
     * uploaded first. A new capture clears it so that an old address is not reused.
     */
    private String imageUrl;
    private UploadFaceImageUseCase uploadFaceImageUseCase;

    private TextView tv_card_type;
    /**
     * Starts from the user's card type; changeCardType changes it. Its getValue() is what gets
     * submitted and written back.
     */
    private GetCardType mCardType = GetCardType.IDCARD;


    /**
     * Returns the same object passed to the constructor, so after a successful update it carries
     * the edited values.
     */
    public UserEntity getUserEntity() {
        return mUserEntity;
    }

    private UserEntity mUserEntity;

    /**
     * Only a user whose faceStatus is 5 starts with imageUrl set from faceImageUrl. For any other
     * status the field stays null, and a photo has to be captured before submit.
     */
    public ModifyUserPager(UserEntity user) {
        mUserEntity = user;
        //用户已采集, 人脸地址已存在
        if(user.faceStatus == 5){
            imageUrl = user.faceImageUrl;
        }
    }

    @Override
    public int layout() {
        return R.layout.pager_modify_user;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The upload presenter reports back to this pager through IUploadFaceImageView. The update
        // use case is given a network executor, a UI executor and this pager as its
        // IUpdateUserInfoOutputPort.
        uploadFaceImageUseCase = new UploadFaceImageUseCase(
                new HttpUploadFaceImageGateway(HttpTools.getInstance()),
                new UploadFaceImagePresenter(this));

        updateUserInfoUseCase = new UpdateUserInfoUseCase(
                new HttpUpdateUserInfoGateway(HttpTools.getInstance()),
                ExecutorProvider.getInstance().networkExecutor(),
                ExecutorProvider.getInstance().uiExecutor(), this);
        AppContext.getInstance(getContext());
        // Paired with removeOutputPort in onDestroy, so the pager listens for collected faces only
        // while it exists.
        AppContext.faceInputPort.addOutputPort(this);
    }

    @Override
    public void onCreateView(ViewGroup parent, Context context) {
        super.onCreateView(parent, context);
        setTitleName("修改用户");
        showBack(true);
        initView();
    }

    private void initView(){
        iv_face = view.findViewById(R.id.iv_user_face);
        // Clips the face image to an oval spanning the view's width and height, so a square view
        // shows a circle. Outline clipping exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv_face.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        outline.setOval(0,0,view.getWidth(),view.getHeight());
                    }
                }
            });
            iv_face.setClipToOutline(true);
        }
        // Tapping the face starts a capture, and a capture first runs the same form check as
        // submit.
        iv_face.setOnClickListener(v -> startCollectFace());
        // A stored face is shown only when the status is 5 and the address is non-empty.
        if(mUserEntity.faceStatus == 5 && ! TextUtils.isEmpty(mUserEntity.faceImageUrl)){
            FaceLoader.loadFace(iv_face, mUserEntity.faceImageUrl);
        }

        et_name = view.findViewById(R.id.et_user_name);
        mViewClearUserName = view.findViewById(R.id.iv_login_clear_user_name);
        // The watcher is attached before setText, so the prefilled text already triggers
        // afterTextChanged and shows the clear icon.
        setClearIconVisibility(et_name, mViewClearUserName);
        et_name.setText(TextUtils.isEmpty(mUserEntity.userName) ? "" : mUserEntity.userName);

        et_idcard = view.findViewById(R.id.et_user_idcard);
        mViewClearUserIdCard = view.findViewById(R.id.iv_login_clear_user_idcard);
        setClearIconVisibility(et_idcard, mViewClearUserIdCard);
        et_idcard.setText(TextUtils.isEmpty(mUserEntity.idCard) ? "" : mUserEntity.idCard);
        tv_card_type = view.findViewById(R.id.tv_user_idcard);
        tv_card_type.setOnClickListener(v -> changeCardType());

        et_link_mobile = view.findViewById(R.id.et_user_link_mobile);
        mViewClearUserLinkMobile = view.findViewById(R.id.iv_login_clear_user_link_mobile);
        setClearIconVisibility(et_link_mobile, mViewClearUserLinkMobile);
        et_link_mobile.setText(TextUtils.isEmpty(mUserEntity.faceLinkmanMobile) ? "" : mUserEntity.faceLinkmanMobile );

        view.findViewById(R.id.tv_add_user_submit).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // An existing address wins, so a user with a stored face can be saved without a
                // new photo. With no address and no bitmap, the user is asked to capture one.
                // Otherwise the bitmap is uploaded and the update follows in
                // uploadFaceImageSuccess.
                if(judgeInput()){
                    if (!TextUtils.isEmpty(imageUrl)){
                        updateUserInfo();
                    }else if(faceInfo == null){
                        ToastUtil.showToast(getContext(), "请采集照片");
                    }
                    else{
                        uploadPic();
                    }
                }
            }
        });
        // Codes 1 to 4 get a short name; any other code, or none, shows an empty label.
        int idCardType = TextUtils.isEmpty(mUserEntity.idCardType) ? 0 : Integer.parseInt(mUserEntity.idCardType);
        tv_card_type.setText(getIdCardTypeName(idCardType));
        // Keeps the enum constant whose getValue matches the parsed code. If none matches, for
        // example code 0 from an empty field, mCardType stays IDCARD, so an unlabeled user is
        // submitted with IDCARD's value.
        for (GetCardType cardType : GetCardType.values()) {
            if (cardType.getValue() == idCardType) {
                mCardType = cardType;
            }
        }

        ((TextView)(view.findViewById(R.id.et_user_orgName))).setText(mUserEntity.orgName);
    }

    private String getIdCardTypeName(int cardType) {
        String cardTypeName = "";
        switch (cardType) {
            case 1:
                cardTypeName = "身份证";
                break;
            case 2:
                cardTypeName = "港澳";
                break;
            case 3:
                cardTypeName = "台湾";
                break;
            case 4:
                cardTypeName = "外籍";
                break;
        }
        return cardTypeName;
    }

    private void changeCardType() {
        ObtianCardTypeDialog obtainCardTypeDialog = new ObtianCardTypeDialog();
        // The dialog goes into box 0, and the callback runs when it is removed. Only Result.OK
        // changes mCardType, so cancelling keeps the previous type and label.
        Boxes.getInstance().getBox(0).add(obtainCardTypeDialog, (result, currentGPiece) -> {
            if (result == Result.OK) {
                mCardType = ((ObtianCardTypeDialog) currentGPiece).getCardType();
                if (mCardType == GetCardType.IDCARD) {
                    tv_card_type.setText("身份证");
                } else if (mCardType == GetCardType.GANGAO) {
                    tv_card_type.setText("港澳");
                } else if (mCardType == GetCardType.TAIWAN) {
                    tv_card_type.setText("台湾");
                } else if (mCardType == GetCardType.FOREIGN) {
                    tv_card_type.setText("外籍");
                }
            }
        });
    }

    /**
     * Sends the captured bitmap with two empty string arguments. The outcome comes back through
     * imageUrl, uploadFaceImageSuccess or uploadFaceImageFailed.
     */
    private void uploadPic(){
        uploadFaceImageUseCase.uploadFaceImage("" , "", faceInfo);
    }

    /**
     * Reads the fields trimmed, as judgeInput does. It sends them with the user's id, the current
     * imageUrl and the card type code as a string, e.g. "1" for a constant whose getValue is 1.
     */
    private void updateUserInfo(){
        String userName = et_name.getText().toString().trim();
        String idCard = et_idcard.getText().toString().trim();
        String linkMobile = et_link_mobile.getText().toString().trim();

        updateUserInfoUseCase.updateUserInfo(this.mUserEntity.userId, userName,
                idCard, linkMobile, imageUrl, String.valueOf(mCardType.getValue()));
    }

    private void startCollectFace() {
        if (judgeInput()) {
            // Both camera and storage permissions are requested. onGranted treats fewer than two
            // granted entries as a refusal and shows the same message as a cancel.
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            Permissions.getInstance().requestPermissions(permissions, new PermissionResultReceiver() {
                @Override
                public void onGranted(String[] granted) {
                    if (granted.length >= 2) {
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The photo is written to the URI from CameraUtil, and the activity result
                        // goes to the hosting activity under MainActivity.REQUEST_CAMERA. This
                        // pager handles no activity result itself and takes a bitmap only through
                        // faceCollectSuccess.
                        Uri uri = CameraUtil.getOutputMediaFileUri();
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Activities.getInstance().getActivity().startActivityForResult(openCameraIntent, MainActivity.REQUEST_CAMERA);
                    } else {
                        ToastUtil.showToast(getContext(), "人脸采集须使用摄像头, 储存权限");
                    }
                }

                @Override
                public void onDenied(String[] denied) {
                    ToastUtil.showToast(getContext(), "获取权限失败，请重试");
                }

                @Override
                public void onCanceled() {
                    ToastUtil.showToast(getContext(), "人脸采集须使用摄像头, 储存权限");

                }
            });
        }
    }

    /**
     * Returns false after the first failing check, each with its own toast. The name must be
     * non-empty after trimming, so a name made only of spaces fails.
     */
    private boolean judgeInput() {
        boolean judgeResult = false;
        String userName = et_name.getText().toString().trim();
        String linkMobile = et_link_mobile.getText().toString().trim();

        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast(getContext(), "请输入学生姓名");
            return judgeResult;
        }

        if ("NO".contentEquals("YES")) {
            if (TextUtils.isEmpty(linkMobile)) {
                ToastUtil.showToast(getContext(), "请输入紧急联系人手机号");
                return judgeResult;
            } else if (linkMobile.length() != 11) {
                ToastUtil.showToast(getContext(), "请输入有效的手机号");
                return judgeResult;
            }
        } else {
            // The contact mobile may be left empty, but a non-empty value must be exactly 11
            // characters long, so 10 or 12 digits are refused.
            if (linkMobile.length() > 0 && linkMobile.length() != 11) {
                ToastUtil.showToast(getContext(), "请输入有效的手机号");
                return judgeResult;
            }
        }

        judgeResult = true;
        return judgeResult;
    }

    /**
     * 监听输入框的内容变化
     *
     * @param editText 输入框
     * @param imageView 删除图标
     */
    private void setClearIconVisibility(EditText editText, View imageView) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clicking the icon clears the text. That change comes back here with length 0 and
                // hides the icon again.
                if (s.length() > 0) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        });

        // 清空当前输入框的内容
        imageView.setOnClickListener(v -> editText.setText(""));

    }

    /**
     * The loading dialog is created once and reused. Adding it to box 0 shows it until endRequest
     * removes it.
     */
    @Override
    public void startRequest(){
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog();
        }
        Boxes.getInstance().getBox(0).add(loadingDialog);
    }

    @Override
    public void updateUserInfoSuccess(){
        // Writes the submitted values back into the shared UserEntity so the caller sees them
        // through getUserEntity. The status becomes 5, and the card type code is stored as a
        // string.
        endRequest();
        ToastUtil.showToast(getContext(), "信息更新成功");
        mUserEntity.userName = et_name.getText().toString().trim();
        mUserEntity.idCard = et_idcard.getText().toString().trim();
        mUserEntity.faceLinkmanMobile = et_link_mobile.getText().toString().trim();
        mUserEntity.faceStatus = 5;
        //更新人脸图片地址，返回后显示新的人脸图片
        mUserEntity.faceImageUrl = imageUrl;
        mUserEntity.idCardType = String.valueOf(mCardType.getValue());

        AppContext.getInstance(getContext());
        // Refreshes the user list before closing. remove(Result.OK) is what makes the opener's
        // callback read the updated entity.
        AppContext.refreshUserList.notifyUserListData();
        remove(Result.OK);
    }

    @Override
    public void updateUserInfoFailed(String errMsg){
        endRequest();
        ToastUtil.showToast(getContext(), errMsg);
    }

    @Override
    public void endRequest() {
        // Skips removal when no request ever showed the dialog.
        if(loadingDialog != null){
            Boxes.getInstance().getBox(0).remove(loadingDialog);
        }
    }

    /**
     * The url argument is not used, because updateUserInfo reads the imageUrl field. imageUrl(...)
     * must therefore have stored the new address before this call, or the update goes out with an
     * empty address.
     */
    @Override
    public void uploadFaceImageSuccess(String url){
        updateUserInfo();
    }

    @Override
    public void imageUrl(String uploadFaceImageUrl) {
        imageUrl = uploadFaceImageUrl;
    }

    @Override
    public void uploadFaceImageFailed(String errMsg){
        ToastUtil.showToast(getContext(), errMsg);
    }



    @Override
    public void faceCollectSuccess(Bitmap bitmap) {
        // A null bitmap leaves everything as it was. A new bitmap clears imageUrl, so the next
        // submit uploads it instead of reusing the old address.
        if(bitmap != null){
            iv_face.setImageBitmap(bitmap);
            faceInfo = bitmap;
            imageUrl = "";
        }
    }

    /**
     * Unregisters from faceInputPort, matching the registration in onCreate.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        AppContext.getInstance(getContext());
        AppContext.faceInputPort.removeOutputPort(this);
    }
}
