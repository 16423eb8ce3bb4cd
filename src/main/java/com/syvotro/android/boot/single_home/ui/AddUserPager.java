/*
 * Collects a new user's name, code, document number, optional contact phone and face photo for the
 * organisation in the given AddressDto, then registers the user on the server in two steps. The
 * submit button validates with judgeInput, requires a photo in faceInfo, uploads it through
 * UploadFaceImageUseCase, and only when that upload reports success calls AddUserUseCase with the
 * stored image address. Photos reach faceCollectSuccess because onCreate registers the pager on
 * AppContext.faceInputPort, and onDestroy removes it again. startRequest and endRequest show and
 * hide one loading dialog in box 0, and a successful add refreshes the user list and closes the
 * pager.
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
import com.syvotro.android.boot.address_picker.dto.AddressDto;
import com.syvotro.android.boot.child.gateway.HttpUploadFaceImageGateway;
import com.syvotro.android.boot.child.interactor.UploadFaceImageUseCase;
import com.syvotro.android.boot.child.ui.IUploadFaceImageView;
import com.syvotro.android.boot.child.ui.UploadFaceImagePresenter;
import com.syvotro.android.boot.face.interactor.FaceCollectOutputPort;
import com.syvotro.android.boot.loading.LoadingDialog;
import com.syvotro.android.boot.single_home.gateway.HttpAddUserGateway;
import com.syvotro.android.boot.single_home.interactor.AddUserUseCase;
import com.syvotro.android.boot.single_home.interactor.IAddUserOutputPort;
import com.syvotro.android.boot.utils.CameraUtil;
import com.syvotro.android.boot.utils.ToastUtil;
import com.syvotro.android.boot.widget.BackBaseView;
import com.melvenex.canteen.activity.singleton.Activities;
import com.melvenex.canteen.executor.ExecutorProvider;
import com.melvenex.canteen.permission.PermissionResultReceiver;
import com.melvenex.canteen.permission.singleton.Permissions;
import com.melvenex.http.all.singleton.HttpTools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddUserPager extends BackBaseView implements FaceCollectOutputPort, IAddUserOutputPort, IUploadFaceImageView {
    private ImageView iv_face;
    private EditText et_name;
    private EditText et_code;
    private EditText et_idcard;
    private EditText et_link_moblie;
    private View mViewClearUserName;
    private View mViewClearUserCode;
    private View mViewClearUserIdCard;
    private View mViewClearUserLinkMobile;
    private TextView tv_cardType;
    /**
     * Sent as its integer code when the user is added; only the picker in changeCardType changes
     * it, so an untouched form submits IDCARD (1).
     */
    private GetCardType mCardType = GetCardType.IDCARD;//默认身份证

    /**
     * Latest photo from faceCollectSuccess; submission is refused while it is null.
     */
    private Bitmap faceInfo;
    private LoadingDialog loadingDialog;

    private UploadFaceImageUseCase uploadFaceImageUseCase;
    private AddUserUseCase addUserUseCase;

    private String imagePath;
    /**
     * Set only by the imageUrl callback and read by addUser, so that callback has to arrive before
     * uploadFaceImageSuccess for the new record to carry this upload's address.
     */
    private String imageUrl;


    private AddressDto mAddressDto;

    /**
     * addressDto supplies the organisation name shown on the form and the org id, code and full
     * code sent with the user; initView and addUser dereference it, so it must not be null.
     */
    public AddUserPager(AddressDto addressDto) {
        mAddressDto = addressDto;
    }

    @Override
    public int layout() {
        return R.layout.pager_add_user;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The upload use case reports through UploadFaceImagePresenter, while the add use case
        // gets the network and UI executors and this pager as its output port.
        uploadFaceImageUseCase = new UploadFaceImageUseCase(new HttpUploadFaceImageGateway(HttpTools.getInstance()), new UploadFaceImagePresenter(this));
        addUserUseCase = new AddUserUseCase(new HttpAddUserGateway(HttpTools.getInstance()), ExecutorProvider.getInstance().networkExecutor(), ExecutorProvider.getInstance().uiExecutor(), this);
        AppContext.getInstance(getContext());
        // Registering here is what makes faceCollectSuccess reachable; onDestroy undoes it so a
        // closed pager stops receiving photos.
        AppContext.faceInputPort.addOutputPort(this);
    }

    @Override
    public void onCreateView(ViewGroup parent, Context context) {
        super.onCreateView(parent, context);
        setTitleName("添加用户");
        showBack(true);
        initView();
    }

    private void initView() {
        iv_face = view.findViewById(R.id.iv_user_face);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The oval spans the view's current width and height, so clipping to it shows the face
            // image as a circle, or an ellipse if the view is not square.
            iv_face.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        outline.setOval(0, 0, view.getWidth(), view.getHeight());
                    }
                }
            });
            iv_face.setClipToOutline(true);
        }
        // Tapping the photo runs judgeInput first, so name and user code must be filled before the
        // camera can open.
        iv_face.setOnClickListener(v -> startCollectFace());
        et_name = view.findViewById(R.id.et_user_name);
        mViewClearUserName = view.findViewById(R.id.iv_login_clear_user_name);
        setClearIconVisibility(et_name, mViewClearUserName);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //只允许输入汉字,英文和数字
                String editable = et_name.getText().toString();
                // Calling setText below fires this watcher again, but the second pass finds the
                // text already filtered and leaves it alone, so there is no loop; typing "Li
                // Ming_1" leaves "LiMing1".
                String str = stringFilter(editable);
                if (!editable.equals(str)) {
                    et_name.setText(str);
                    //设置新的光标所在位置
                    et_name.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_code = view.findViewById(R.id.et_user_code);
        mViewClearUserCode = view.findViewById(R.id.iv_login_clear_user_code);
        setClearIconVisibility(et_code, mViewClearUserCode);
        tv_cardType = view.findViewById(R.id.tv_user_idcard);
        tv_cardType.setOnClickListener(v -> changeCardType());
        et_idcard = view.findViewById(R.id.et_user_idcard);
        mViewClearUserIdCard = view.findViewById(R.id.iv_login_clear_user_idcard);
        setClearIconVisibility(et_idcard, mViewClearUserIdCard);
        et_link_moblie = view.findViewById(R.id.et_user_link_mobile);
        mViewClearUserLinkMobile = view.findViewById(R.id.iv_login_clear_user_link_mobile);
        setClearIconVisibility(et_link_moblie, mViewClearUserLinkMobile);
        // Order is validate, require a photo, upload; the user record is created only from
        // uploadFaceImageSuccess, so a failed upload never adds a user.
        view.findViewById(R.id.tv_add_user_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (judgeInput()) {
                    if (faceInfo == null) {
                        ToastUtil.showToast(getContext(), "请采集照片");
                        return;
                    }
                    uploadPic();
                }

            }
        });

        TextView tvOrgName = view.findViewById(R.id.et_user_orgName);
        tvOrgName.setText(mAddressDto.getOrgName());
    }


    /**
     * 更换证件类型
     */
    private void changeCardType() {
        // The picker goes into box 0; any result other than OK leaves mCardType and the label
        // unchanged.
        Boxes.getInstance().getBox(0).add(new ObtianCardTypeDialog(), (result, piece) -> {
            if (result == Result.OK) {
                mCardType = ((ObtianCardTypeDialog) piece).getCardType();
                if (mCardType == GetCardType.IDCARD) {
                    tv_cardType.setText("身份证");
                }else if (mCardType == GetCardType.GANGAO) {
                    tv_cardType.setText("港澳");
                }else if (mCardType == GetCardType.TAIWAN) {
                    tv_cardType.setText("台湾");
                }else if (mCardType == GetCardType.FOREIGN) {
                    tv_cardType.setText("外籍");
                }
            }
        });
    }

    /**
     * 特殊字符过滤
     */
    private String stringFilter(String editable) {
        // Everything except ASCII letters, digits and characters from U+4E00 to U+9FA5 is removed,
        // spaces and underscores included.
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(editable);
        return m.replaceAll("").trim();
    }

    private void uploadPic() {
        uploadFaceImageUseCase.uploadFaceImage("", "", faceInfo);
    }

    private void addUser() {
        // Values are trimmed the same way judgeInput trimmed them when it checked them.
        String studentName = et_name.getText().toString().trim();
        String userCode = et_code.getText().toString().trim();
        String certId = et_idcard.getText().toString().trim();
        String emergencyPhone = et_link_moblie.getText().toString().trim();
        // The org id is turned into a string and the card type is sent as its code, so TAIWAN goes
        // as "3"; the image address is whatever imageUrl last received.
        addUserUseCase.addUser(
                userCode,
                studentName,
                certId,
                emergencyPhone,
                imageUrl,
                String.valueOf(mAddressDto.getOrgId()),
                mAddressDto.getOrgCode(),
                mAddressDto.getOrgFullCode(),
                String.valueOf(mCardType.getValue())//证件类型
        );
    }

    private void startCollectFace() {
        if (judgeInput()) {
            // Camera and storage access are requested together; the camera opens only when the
            // granted array holds at least two entries, otherwise a toast asks for both.
            Permissions.getInstance().requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionResultReceiver() {
                @Override
                public void onGranted(String[] permissions) {
                    if (permissions.length >= 2) {
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                      /*  輸出檔案位置*/
                        Uri imageUri = CameraUtil.getOutputMediaFileUri();
                        // The capture app is told to write the full image to the URI from
                        // CameraUtil and is granted write access to it; the request goes through
                        // the current activity under MainActivity.REQUEST_CAMERA, so the result is
                        // delivered to that activity, not to this pager.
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
    }

    /**
     * 输入判空
     */
    private boolean judgeInput() {
        // Name and user code are required; the document number is not checked here.
        String studentName = et_name.getText().toString().trim();
        String userCode = et_code.getText().toString().trim();
        String emergencyPhone = et_link_moblie.getText().toString().trim();
        if (TextUtils.isEmpty(studentName)) {
            ToastUtil.showToast(getContext(), "请输入学生姓名");
            return false;
        }

        if (TextUtils.isEmpty(userCode)) {
            ToastUtil.showToast(getContext(), "请输入用户编号");
            return false;
        }

        if ("NO".contentEquals("YES")) {
            if (TextUtils.isEmpty(emergencyPhone)) {
                ToastUtil.showToast(getContext(), "请输入紧急联系人手机号");
                return false;
            }

            if (emergencyPhone.length() != 11) {
                ToastUtil.showToast(getContext(), "请输入有效的手机号");
                return false;
            }
        } else {
            // The contact phone is optional: empty passes, otherwise it must be exactly 11
            // characters, so a 10-digit number is rejected.
            if (emergencyPhone.length() > 0 && emergencyPhone.length() != 11) {
                ToastUtil.showToast(getContext(), "请输入有效的手机号");
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the clear button while the field has text and hides it when empty; tapping it empties
     * the field, which hides the button through the same watcher. Visibility changes only on text
     * edits, so the layout decides how it starts.
     */
    private void setClearIconVisibility(EditText editText, View imageView) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        });

        imageView.setOnClickListener(v -> editText.setText(""));
    }

    @Override
    public void startRequest() {
        // One dialog is created on first use and reused by every later request.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        Boxes.getInstance().getBox(0).add(loadingDialog);
    }

    @Override
    public void endRequest() {
        // endRequest before any startRequest does nothing.
        if (loadingDialog != null) {
            Boxes.getInstance().getBox(0).remove(loadingDialog);
        }
    }

    @Override
    public void uploadFaceImageSuccess(String path) {
        imagePath = path;
        addUser();
    }

    @Override
    public void imageUrl(String path) {
        imageUrl = path;
    }

    @Override
    public void uploadFaceImageFailed(String errMsg) {
        ToastUtil.showToast(getContext(), errMsg);
    }

    @Override
    public void addUserSuccess() {
        // The shared user-list refresher is notified before remove() closes the pager, so the list
        // behind it reloads.
        ToastUtil.showToast(getContext(), "添加用户成功");
        AppContext.getInstance(getContext());
        AppContext.refreshUserList.notifyUserListData();
        remove();
    }

    @Override
    public void addUserFailed(String errMsg) {
        ToastUtil.showToast(getContext(), errMsg);
    }

    @Override
    public void faceCollectSuccess(Bitmap imgInfo) {
        // A null bitmap is ignored, keeping any earlier photo both on screen and in faceInfo.
        if (imgInfo != null) {
            iv_face.setImageBitmap(imgInfo);
            faceInfo = imgInfo;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppContext.getInstance(getContext());
        AppContext.faceInputPort.removeOutputPort(this);
    }
}
