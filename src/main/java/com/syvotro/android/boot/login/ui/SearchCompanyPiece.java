/*
 * Looks up a company by a six-digit numeric code, then fetches that company's supplier record and
 * moves on to login once the user confirms. Typing in the code field drives the flow: a complete
 * code starts SearchCompanyUseCase, and its callbacks fill the result area and keep the company in
 * mCompanyVoDto. The select button uses that company to call GetSupplierUseCase. On success the
 * company is saved, the shared HTTP client is pointed at the company's address, and LoginPiece is
 * added. Both use cases run gateway calls on the network executor and report back on the UI
 * executor.
 */
package com.syvotro.android.boot.login.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvotro.android.boot.R;
import com.syvotro.android.boot.loading.LoadingDialog;
import com.syvotro.android.boot.login.dto.CompanyVoDto;
import com.syvotro.android.boot.login.dto.SupplierVoDto;
import com.syvotro.android.boot.login.gateway.HttpGetSupplierGateway;
import com.syvotro.android.boot.login.gateway.HttpSearchCompanyGateway;
import com.syvotro.android.boot.login.interactor.GetSupplierOutputPort;
import com.syvotro.android.boot.login.interactor.GetSupplierUseCase;
import com.syvotro.android.boot.login.interactor.SearchCompanyOutputPort;
import com.syvotro.android.boot.login.interactor.SearchCompanyUseCase;
import com.syvotro.android.boot.utils.ToastUtil;
import com.syvotro.android.boot.widget.BackBaseView;
import com.syvotro.android.boot.widget.ClearEditText;
import com.syvotro.android.keyboard_util.KeyboardUtil;
import com.melvenex.canteen.executor.ExecutorProvider;
import com.melvenex.http.all.singleton.HttpTools;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

public class SearchCompanyPiece extends BackBaseView implements SearchCompanyOutputPort, GetSupplierOutputPort {

    /**
     * One dialog instance is added when either request starts and removed in each success or
     * failure callback.
     */
    private LoadingDialog loading;

    @Override
    public int layout() {
        return R.layout.search_company_piece;
    }

    private SearchCompanyUseCase mUseCase;
    private GetSupplierUseCase mSupplierUseCase;
    private HttpSearchCompanyGateway mGateway;
    private HttpGetSupplierGateway mSupplierGateway;

    /**
     * Each use case gets its own gateway, the shared network executor for the work, the UI
     * executor for the callbacks, and this piece as its output port. The gateways are kept as
     * fields so the failure callbacks can read their error messages.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mGateway = new HttpSearchCompanyGateway(HttpTools.getInstance());
        mSupplierGateway = new HttpGetSupplierGateway(HttpTools.getInstance());
        ExecutorService taskExecutor = ExecutorProvider.getInstance().networkExecutor();
        Executor responseHandler = ExecutorProvider.getInstance().uiExecutor();
        mUseCase = new SearchCompanyUseCase(mGateway, taskExecutor, responseHandler, this);
        mSupplierUseCase = new GetSupplierUseCase(mSupplierGateway, taskExecutor, responseHandler, this);
        loading = new LoadingDialog();
    }

    @Override
    public void onCreateView(ViewGroup parent, Context context) {
        super.onCreateView(parent, context);
        setTitleName("企业码");
        // The view passed here is filled by super.onCreateView, so initView must run after that
        // call.
        initView(view);
        initClick();
    }

    private ClearEditText mCompanyEditText;
    private TextView mCompanyNameTextView;
    private TextView mRemindTextView;
    private View mCompanyBgView;
    private TextView mSelectBtn;

    private void initView(View view) {
        mCompanyEditText = view.findViewById(R.id.company_num);
        mCompanyNameTextView = view.findViewById(R.id.company_name);
        mRemindTextView = view.findViewById(R.id.remind);
        mSelectBtn = view.findViewById(R.id.select_btn);
        mCompanyBgView = view.findViewById(R.id.view_company);
    }

    private void initClick() {
        mCompanyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                int strLength = s.toString().length();
                // Exactly six digits hides the keyboard and searches at once. The early return
                // leaves the result area for the search callbacks to fill instead of clearing it
                // below.
                if (strLength == 6 && isInteger(s.toString())) {


                    KeyboardUtil.getInstance().hideKeyboard();

                    // 开始直接请求
                    mUseCase.toSearchCompany(s.toString());
                    return;
                }

                // Any other input only shows a hint. Empty input hides the result area, "123" gets
                // the six-digit prompt and "12a" gets the digits-only prompt. Seven digits also
                // get the six-digit prompt, because isInteger passes but the length check fails.
                if (strLength == 0) {
                    mRemindTextView.setText("");
                    mCompanyBgView.setVisibility(View.INVISIBLE);
                } else {
                    mCompanyBgView.setVisibility(View.VISIBLE);
                    if (isInteger(s.toString())) {
                        mRemindTextView.setText("请输入6位企业码");
                    } else {
                        mRemindTextView.setText("请输入数字企业码");
                    }
                }

                // Any edit that is not a complete code clears the shown name and hides the select
                // button, so an earlier company cannot be selected.
                mCompanyNameTextView.setText("");
                mSelectBtn.setVisibility(View.INVISIBLE);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The click reads mCompanyVoDto, which searchCompanySuccess sets in the same step that
        // makes this button visible.
        mSelectBtn.setOnClickListener(v -> {
            String baseUrl = mCompanyVoDto.implemetnAddress;
            // A slash is appended when missing so the relative supplier path joins cleanly; for
            // example, an address ending in "app" becomes "app/base/api/v1/supplier/getByCode".
            if (!mCompanyVoDto.implemetnAddress.endsWith("/")) {
                baseUrl = mCompanyVoDto.implemetnAddress + "/";
            }

            mSupplierUseCase.toGetSupplier(mCompanyVoDto.meSupplierCode, baseUrl + "base/api/v1/supplier/getByCode");
        });
    }


    /**
     * Holds the last company found. It is null after a failed search and is read again when the
     * supplier lookup succeeds.
     */
    private CompanyVoDto mCompanyVoDto;
    @Override
    public void startRequestSearchCompany() {
        add(loading);
    }

    @Override
    public void searchCompanySuccess(CompanyVoDto companyVoDto) {
        getBox().remove(loading);
        mCompanyVoDto = companyVoDto;

        mCompanyBgView.setVisibility(View.VISIBLE);
        mSelectBtn.setVisibility(View.VISIBLE);
        mCompanyNameTextView.setText(companyVoDto.meName);
        // The remind line is reused to show the supplier code of the company found.
        mRemindTextView.setText(companyVoDto.meSupplierCode);

    }

    @Override
    public void searchCompanyFailed() {
        getBox().remove(loading);
        // The message comes from the gateway, so a toast appears only when the gateway recorded
        // non-empty error text.
        if (!TextUtils.isEmpty(mGateway.getmErrorMessage())) {

            ToastUtil.showToast(getContext(), mGateway.getmErrorMessage());
        }

        mCompanyVoDto = null;

        mCompanyBgView.setVisibility(View.VISIBLE);
        mSelectBtn.setVisibility(View.INVISIBLE);

        mCompanyNameTextView.setText("");
        mRemindTextView.setText("未找到该企业信息");
    }

    /**
     * Accepts zero or more digits and nothing else, so the empty string also matches.
     */
    public boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[\\d]*$");
        return pattern.matcher(str).matches();
    }

    @Override
    public void startGetSupplier() {
        add(loading);
    }

    @Override
    public void getSupplierSuccess(SupplierVoDto supplierVoDto) {
        getBox().remove(loading);
        // The company is saved first because the next line reads the base URL back from storage,
        // not from mCompanyVoDto.
        UserInfoStorage.getInstance(this.getContext()).saveCompany(mCompanyVoDto);

        // Later requests through HttpTools go to the company's own address.
        HttpTools.getInstance().setBaseUrl(UserInfoStorage.getInstance(getContext()).getCompanyVoDto().implemetnAddress);

        add(new LoginPiece());
    }

    @Override
    public boolean back() {
        return false;
    }

    @Override
    public void getSupplierFailed() {
        getBox().remove(loading);
        // Shows whatever error text the supplier gateway recorded for this failure.
        ToastUtil.showToast(getContext(), mSupplierGateway.getmErrorMessage());
    }
}
