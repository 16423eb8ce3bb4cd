/*
 * Shows a read-only view of one UserEntity, with the face clipped to an oval and the card type
 * code turned into a long label. When showEdit is true, the title bar offers a modify action that
 * pushes a ModifyUserPager on the same entity. On Result.OK the labels are refreshed from that
 * entity, which the edit pager has already updated in place. The face is reloaded half a second
 * later.
 */
package com.syvotro.android.boot.single_home.ui;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvotro.android.block.Result;
import com.syvotro.android.boot.R;
import com.syvotro.android.boot.user_list.entity.UserEntity;
import com.syvotro.android.boot.utils.FaceLoader;
import com.syvotro.android.boot.widget.BackBaseView;

public class UserInfoPager extends BackBaseView {

    private TextView tv_name;
    private TextView tv_code;
    private TextView tv_class;
    private TextView tv_idcard;
    private TextView tv_link_mobile;
    private TextView tv_status;
    private ImageView iv_face;
    private TextView tv_card_type;
    private UserEntity mUserEntity;
    private boolean showEdit; //是否显示修改按钮

    @Override
    public int layout() {
        return R.layout.pager_user_info_detail;
    }

    public UserInfoPager(UserEntity user, boolean showEdit) {
        mUserEntity = user;
        this.showEdit = showEdit;
    }

    @Override
    public void onCreateView(ViewGroup parent, Context context) {
        super.onCreateView(parent, context);
        setTitleName("查看用户");
        showBack(true);
        showTitleRightTxt(showEdit);
        setTitleRightTxt("修改");
        setTitleRightTxtClick(v -> modifyUserInfo());
        initView();
    }

    private void initView() {
        iv_face = view.findViewById(R.id.iv_user_detail_face);
        tv_name = view.findViewById(R.id.tv_user_detail_name);
        tv_code = view.findViewById(R.id.tv_user_detail_code);
        tv_class = view.findViewById(R.id.tv_user_detail_class);
        tv_card_type = view.findViewById(R.id.tv_user_detail_card_type);
        tv_idcard = view.findViewById(R.id.tv_user_detail_idcard);
        tv_link_mobile = view.findViewById(R.id.tv_user_detail_link_mobile);
        tv_status = view.findViewById(R.id.tv_user_detail_status);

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

        // Only status 5 loads a face. When editing is shown, an empty address is skipped; without
        // it, the load is attempted with whatever address is stored.
        if(mUserEntity.faceStatus == 5){
            if (showEdit) {
                if (!TextUtils.isEmpty(mUserEntity.faceImageUrl)) {
                    FaceLoader.loadFace(iv_face, mUserEntity.faceImageUrl);
                }
            } else {
                FaceLoader.loadFace(iv_face, mUserEntity.faceImageUrl);
            }

        }

        tv_name.setText(mUserEntity.userName);
        tv_code.setText(mUserEntity.userCode);
        tv_class.setText(mUserEntity.orgName);
        tv_idcard.setText(TextUtils.isEmpty(mUserEntity.idCard) ? "" : mUserEntity.idCard);
        tv_link_mobile.setText(TextUtils.isEmpty(mUserEntity.faceLinkmanMobile) ? "" : mUserEntity.faceLinkmanMobile);
        // Status 2 shows the not-collected label; every other value, including 5, shows collected.
        tv_status.setText(mUserEntity.faceStatus == 2 ? "未采集" : "已采集");
        // A user without a card type gets an empty label.
        tv_card_type.setText(TextUtils.isEmpty(mUserEntity.idCardType) ? "" : getIdCardTypeName(Integer.parseInt(mUserEntity.idCardType)));
    }

    /**
     * The edit pager receives this.mUserEntity itself, so getUserEntity in the callback returns
     * the same object holding the edited values.
     */
    private void modifyUserInfo() {
        ModifyUserPager modifyUserPager = new ModifyUserPager(this.mUserEntity);
        add(modifyUserPager, (result, piece) -> {
            if (result == Result.OK) {
                UserEntity currentUser = ((ModifyUserPager) piece).getUserEntity();
                tv_name.setText(currentUser.userName);
                tv_code.setText(currentUser.userCode);
                tv_class.setText(currentUser.orgName);
                tv_idcard.setText(currentUser.idCard);
                tv_link_mobile.setText(currentUser.faceLinkmanMobile);
                // The status label is set to collected without reading faceStatus, since a
                // successful edit sets it to 5. idCardType was just set from the chosen enum's
                // value, so it is non-empty before parseInt.
                tv_status.setText("已采集");
                tv_card_type.setText(getIdCardTypeName(Integer.parseInt(currentUser.idCardType)));
                // The face reload runs 500 ms later through a Handler on the current thread's
                // looper, and only if the entity has a non-empty address.
                new Handler().postDelayed(() -> {
                    if (!TextUtils.isEmpty(currentUser.faceImageUrl)) {
                        FaceLoader.loadFace(iv_face, currentUser.faceImageUrl);
                    }
                }, 500);
            }
        });
    }

    /**
     * Uses the same codes as the edit page but with longer labels, e.g. 3 gives the third label.
     * Codes outside 1 to 4 give an empty string.
     */
    private String getIdCardTypeName(int cardType) {
        String cardTypeName = "";
        switch (cardType) {
            case 1:
                cardTypeName = "身份证";
                break;
            case 2:
                cardTypeName = "港澳通行证";
                break;
            case 3:
                cardTypeName = "台湾通行证";
                break;
            case 4:
                cardTypeName = "外籍护照";
                break;
        }
        return cardTypeName;
    }
}
