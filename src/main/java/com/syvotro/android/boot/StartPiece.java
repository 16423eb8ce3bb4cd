/*
 * Startup screen that configures the shared HTTP client, the global pull-to-refresh look and the
 * face SDK, then decides which screen to show. onCreateView builds the face settings and the
 * company-search use case. onShown picks the base URL, then either re-queries a cached company
 * through that use case or routes immediately. Both search callbacks end in jump, which adds the
 * home, login or company-search piece to box 0 and then removes this piece.
 */
package com.syvotro.android.boot;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.syvotro.android.block.gui.GuiPiece;
import com.syvotro.android.block.gui.singleton.Boxes;
import com.syvotro.android.boot.child.ui.ChildInfoStorage;
import com.syvotro.android.boot.entity.UserInfo;
import com.syvotro.android.boot.face.interactor.FaceCollectUseCase;
import com.syvotro.android.boot.login.dto.CompanyVoDto;
import com.syvotro.android.boot.login.entity.UserInfoEntity;
import com.syvotro.android.boot.login.gateway.HttpSearchCompanyGateway;
import com.syvotro.android.boot.login.interactor.SearchCompanyOutputPort;
import com.syvotro.android.boot.login.interactor.SearchCompanyUseCase;
import com.syvotro.android.boot.login.ui.LoginPiece;
import com.syvotro.android.boot.login.ui.SearchCompanyPiece;
import com.syvotro.android.boot.login.ui.UserInfoStorage;
import com.syvotro.android.boot.single_home.ui.SingleHomePager;
import com.melvenex.canteen.activity.singleton.Activities;
import com.melvenex.canteen.executor.ExecutorProvider;
import com.melvenex.canteen.log.singleton.Logs;
import com.melvenex.http.all.singleton.HttpTools;

import java.util.ArrayList;
import java.util.List;

public class StartPiece extends GuiPiece implements SearchCompanyOutputPort {

    /**
     * Assigned only in onCreateView, so onShown relies on that having run first whenever a company
     * is cached.
     */
    private SearchCompanyUseCase searchCompanyUseCase;

    public StartPiece() {
        // The logger and auth handler are installed on the shared HTTP tool before any request
        // this piece triggers.
        HttpTools.getInstance().getHttpTool().setLogger(Logs.get());
        HttpTools.getInstance().getHttpTool().setAuthHandler(new LoginAuthHandler());
    }

    @Override
    public void onShown() {
        super.onShown();
        // The build's BASE_URL is the fallback; when a company is cached, its implemetnAddress
        // replaces it before the re-query.
        HttpTools.getInstance().setBaseUrl(BuildConfig.BASE_URL);
        // 如果企业已缓存
        if (UserInfoStorage.getInstance(getContext()).getCompanyVoDto() != null) {
            // 以前已经缓存了，直接使用
            HttpTools.getInstance().setBaseUrl(UserInfoStorage.getInstance(getContext()).getCompanyVoDto().implemetnAddress);
            // 重新查询企业信息
            searchCompanyUseCase.toSearchCompany(UserInfoStorage.getInstance(getContext()).getCompanyVoDto().meSupplierCode);
        } else {
            // With no cached company there is nothing to search, so routing happens right away
            // from the stored login data.
            jump();
        }
        // This is added after routing has started; with a cached company, jump runs later from a
        // search callback.
        HttpTools.getInstance().getHttpTool().addInterceptor(new OfflineInterceptor(getContext()));
    }


    static {
        //设置全局默认配置
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // Registered from the static initializer, so every SmartRefreshLayout created after
            // this class loads gets gray-on-white colors and a classic header.
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.color_gray, android.R.color.white);//全局设置主题颜色
                return new ClassicsHeader(context);//指定为经典Header
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    @Override
    public void onCreateView(ViewGroup parent, Context context) {
        super.onCreateView(parent, context);
        // Creates the AppContext singleton, and with it the user-list refresh use case, before the
        // face port is assigned.
        AppContext.getInstance(getContext());
        AppContext.faceInputPort = new FaceCollectUseCase();
        // The SDK is initialized with the current activity's context before its config is fetched,
        // changed and written back at the end.
        FaceSDKManager.getInstance().initialize(Activities.getInstance().getContext(), "YOUR_FACE_LICENSE_ID", "idl-license.face-android");
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        // 设置活体动作，通过设置list
        List<LivenessTypeEnum> livenessList = new ArrayList<>();
        // Eye is the only liveness action, and with randomness turned off the check order is
        // fixed.
        livenessList.add(LivenessTypeEnum.Eye);
        config.setLivenessTypeList(livenessList);
        // 设置动作活体是否随机
        config.setLivenessRandom(false);
        // 设置模糊度阈值
        config.setBlurnessValue(0.5f);
        // 设置最小光照阈值（范围0-255）
        config.setBrightnessValue(40f);
        // 裁切人脸大小
        config.setCropFaceValue(400);
        // 设置头部姿势角度-任意方向
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        // 设置人脸检测最小阈值
        config.setMinFaceSize(200);
        // 设置被遮挡的比例阈值（范围0-1）
        config.setNotFaceValue(0.6f);
        // 设置遮挡子项的阈值（范围0-1）
        config.setOcclusionValue(0.5f);
        // 设置是否开启质量检测
        config.setCheckFaceQuality(true);
        // 设置是否开启提示音
        config.setSound(false);
        config.setFaceDecodeNumberOfThreads(2);

        FaceSDKManager.getInstance().setFaceConfig(config);

        // Wires the company search to the shared HTTP tools, the network executor and the UI
        // executor; this piece receives the results through SearchCompanyOutputPort.
        searchCompanyUseCase = new SearchCompanyUseCase(new HttpSearchCompanyGateway(HttpTools.getInstance()), ExecutorProvider.getInstance().networkExecutor(), ExecutorProvider.getInstance().uiExecutor(), this);
    }

    @Override
    public int layout() {
        return R.layout.start_piece;
    }


    /**
     * Both the cached account and the child user info are required to go home. If either is
     * missing, both are cleared, and then a cached company leads to login while no company leads
     * to company search. In every branch this piece removes itself afterwards.
     */
    private void jump() {
        UserInfo userInfo = UserInfoStorage.getInstance(getContext()).getAccount();
        UserInfoEntity userInfoEntity = ChildInfoStorage.getInstance(getContext()).getUserInfo();
        if (userInfo != null && userInfoEntity != null) {
            // 使用缓存
            HttpTools.getInstance().getHttpTool().addHeader("Authorization", userInfo.jwtToken);
            Boxes.getInstance().getBox(0).add(new SingleHomePager());
        } else {
            // Clearing both stores keeps a half-saved login from being reused on a later start,
            // for example an account present while the child info is missing.
            UserInfoStorage.getInstance(getContext()).saveAccount(null);
            ChildInfoStorage.getInstance(getContext()).saveAccount(null);
            // 如果企业已缓存，则直接进入登录
            if (UserInfoStorage.getInstance(getContext()).getCompanyVoDto() != null) {
                Boxes.getInstance().getBox(0).add(new LoginPiece(true));
            } else {
                Boxes.getInstance().getBox(0).add(new SearchCompanyPiece());
            }
        }
        // 移除StartPiece
        remove();
    }

    /**
     * Nothing is shown or done when the search starts.
     */
    @Override
    public void startRequestSearchCompany() {

    }

    @Override
    public void searchCompanySuccess(CompanyVoDto data) {
        // A null result keeps the cached company and the base URL already set in onShown; a
        // non-null result replaces both before routing.
        if (data != null) {
            UserInfoStorage.getInstance(getContext()).saveCompany(data);
            HttpTools.getInstance().setBaseUrl(data.implemetnAddress);
        }
        jump();
    }

    @Override
    public void searchCompanyFailed() {
        // A failed search still routes onward using whatever company and URL were cached, so a
        // start without network can still reach login or home.
        jump();
    }
}
