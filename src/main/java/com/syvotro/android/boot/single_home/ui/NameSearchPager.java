/*
 * Asks for a name and opens a result list for it. The title comes from the stored user info's
 * supplierName, and the search button pushes a SearchResultListPager built from the typed text.
 */
package com.syvotro.android.boot.single_home.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syvotro.android.boot.R;
import com.syvotro.android.boot.child.ui.ChildInfoStorage;
import com.syvotro.android.boot.login.entity.UserInfoEntity;
import com.syvotro.android.boot.user_list.ui.SearchResultListPager;
import com.syvotro.android.boot.utils.ToastUtil;
import com.syvotro.android.boot.widget.BackBaseView;

/**
 * 按姓名查询页面
 * */
public class NameSearchPager extends BackBaseView {

    private EditText et_name;

    private UserInfoEntity mUserInfoEntity;

    @Override
    public int layout() {
        return R.layout.pager_name_search;
    }

    @Override
    public void onCreateView(ViewGroup parent, Context context) {
        super.onCreateView(parent, context);
        mUserInfoEntity = ChildInfoStorage.getInstance(getContext()).getUserInfo();
        setTitleName(mUserInfoEntity.supplierName);
        et_name = view.findViewById(R.id.et_name_search);
        view.findViewById(R.id.btn_name_search_submit).setOnClickListener(v -> nameSearch());
    }

    /**
     * Only a fully empty field is refused. The text is not trimmed, so a name made of spaces is
     * searched as typed.
     */
    private void nameSearch(){
        if(TextUtils.isEmpty(et_name.getText().toString())){
            ToastUtil.showToast(getContext(), "请输入姓名");
            return;
        }

        SearchResultListPager pager = new SearchResultListPager(et_name.getText().toString());
        add(pager);
    }

}
