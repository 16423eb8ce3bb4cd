/*
 * Shows a home screen that loads a four-level address tree and lets the user drill down through it
 * in a tabbed picker, then opens a user list for the chosen node. onCreate wires an address use
 * case to this pager, onCreateView starts the request, and the success callback stores the
 * top-level list and builds the picker. Four RecyclerView pages share one ViewPager whose page
 * count follows the tab-title list strings, so tabs appear only as deep as the current selection
 * reaches. Each level's click handler rewrites the lower lists, the selection flags, the current
 * and previous indexes and the tab titles together. The confirm button turns the current tab's
 * indexes into a path through the tree.
 */
package com.syvotro.android.boot.single_home.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syvotro.android.block.Box;
import com.syvotro.android.block.GuiSubBoxDelegate;
import com.syvotro.android.block.gui.GuiPiece;
import com.syvotro.android.block.gui.singleton.Boxes;
import com.syvotro.android.boot.R;
import com.syvotro.android.boot.address_picker.adapter.AddressPickerAdapter;
import com.syvotro.android.boot.address_picker.dto.AddressDto;
import com.syvotro.android.boot.address_picker.gateway.HTTPAddressGateway;
import com.syvotro.android.boot.address_picker.interactor.AddressOutputPort;
import com.syvotro.android.boot.address_picker.interactor.AddressUseCase;
import com.syvotro.android.boot.child.ui.ChildInfoStorage;
import com.syvotro.android.boot.loading.LoadingDialog;
import com.syvotro.android.boot.login.entity.UserInfoEntity;
import com.syvotro.android.boot.user_list.ui.UserListPager;
import com.syvotro.android.boot.utils.ToastUtil;
import com.syvotro.android.boot.webview.WebViewPager;
import com.syvotro.android.boot.widget.BackBaseView;
import com.syvotro.android.boot.widget.DefaultGuiBackgroundProvider;
import com.melvenex.http.all.singleton.HttpTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 单租户主页
 */
public class SingleHomePager extends BackBaseView implements AddressOutputPort {

    /**
     * Index path of the chosen node, one entry per level from the top down, length 1 to 4. It is
     * written by the leaf-level click branches and the confirm button, and read once by
     * initPickerView to restore a selection through setSelect, where null means nothing to
     * restore.
     */
    public int[] areaPositions;

    /**
     * The four page views, one per level in top-down order; ViewPagerAdapter returns them by
     * position, and the confirm button finds the current level by looking its page up here.
     */
    private List<View> views;

    private ViewPagerAdapter viewPagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Button btnConfirm;
    private RecyclerView firstRecyclerView; // 省
    private RecyclerView secondRecyclerView; // 市
    private RecyclerView thirdRecyclerView; // 区
    private RecyclerView fourthRecyclerView; // 街道
    private AddressPickerAdapter firstAdapter;
    private AddressPickerAdapter secondAdapter;
    private AddressPickerAdapter thirdAdapter;
    private AddressPickerAdapter fourthAdapter;
    private List<AddressDto> firstBeans; // 省数据集合
    private List<AddressDto> secondBeans; // 市数据集合
    private List<AddressDto> thirdBeans; // 区数据集合
    private List<AddressDto> fourthBeans; // 街道数据集合
    /**
     * Tab titles, one per visible level. Its size is the ViewPager page count, so adding or
     * removing an entry, followed by setupWithViewPager and notifyDataSetChanged, shows or hides
     * the deeper tabs.
     */
    private List<String> strings = new ArrayList<>();

    /**
     * Index of the entry picked at each level within that level's list, or -1 when nothing is
     * picked there.
     */
    private int firstSelected = -1;
    private int secondSelected = -1;
    private int thirdSelected = -1;
    private int fourthSelected = -1;

    /**
     * Index at each level as of the end of the previous click. Handlers compare it with the new
     * position to tell a re-click from a change, and use the old path to clear the flag on the
     * entry being replaced and on its descendants.
     */
    private int oldFirstSelected = -1;
    private int oldSecondSelected = -1;
    private int oldThirdSelected = -1;
    private int oldFourthSelected = -1;

    private LoadingDialog mLoadingDialog; // 加载框
    private HTTPAddressGateway mGateway;
    private AddressUseCase mUseCase;
    private UserInfoEntity mUserInfoEntity;

    /**
     * Registers a sub box under the key user_info_pager, placed in the account option layout and
     * given the default background provider.
     */
    public SingleHomePager() {
        addSubBox("user_info_pager", new GuiSubBoxDelegate(R.id.acount_option_layout) {
            @Override
            public void onBoxCreated(Box<GuiPiece> box) {
                super.onBoxCreated(box);
                box.setBackgroundProvider(new DefaultGuiBackgroundProvider());
            }
        });

    }

    @Override
    public int layout() {
        return R.layout.pager_single_home;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The use case is handed this pager as its AddressOutputPort, whose methods below show the
        // loading dialog and handle the result.
        mGateway = new HTTPAddressGateway(HttpTools.getInstance());
        mUseCase = new AddressUseCase(mGateway, this);
    }

    @Override
    public void onCreateView(ViewGroup container, Context context) {
        super.onCreateView(container, context);
        // The stored user info supplies the title and is later passed to the account piece opened
        // from the title's right icon.
        mUserInfoEntity = ChildInfoStorage.getInstance(getContext()).getUserInfo();
        setTitleName(mUserInfoEntity.supplierName);
        showTitleRightImg(true);
        setTitleRightImg(R.mipmap.icon_login_user);
        setTitleRightImgClick(view -> showUserInfo());
        showBack(false);
        View tvSearchName = view.findViewById(R.id.tv_search_name);
        tvSearchName.setOnClickListener(view -> {
            add(new NameSearchPager());
        });

        // Looked up before the request is started because initPickerView, run from the success
        // callback, attaches the confirm listener to this button.
        btnConfirm = view.findViewById(R.id.btn_home_confirm);
        // Starts the address request; the picker is built only when the data arrives, not here.
        mUseCase.startGetAddress();

        // 隐私政策
        view.findViewById(R.id.tv_privacy).setOnClickListener(view -> Boxes.getInstance().getBox(0).add(new WebViewPager("https://portal.example/other/jczs_ys.html")));
        // 用户服务协议
        view.findViewById(R.id.tv_agreement).setOnClickListener(view -> Boxes.getInstance().getBox(0).add(new WebViewPager("https://portal.example/other/jczs_yh.html")));
    }

    private void showUserInfo(){
        // Pushes the account piece, built from the stored user info, into the first sub box.
        getSubBoxes().get(0).add(new AcountInfoPiece(mUserInfoEntity));
    }

    /**
     * 数据更新完成之后调用
     */
    private void initPickerView() {
        // Builds four pages of identical layout with one adapter and one click handler per level,
        // then restores areaPositions through setSelect; firstBeans must already hold the
        // top-level list.
        tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.viewpager);
        // The confirm handler maps the visible tab to a path: on tab n it takes the first n+1
        // indexes if an entry on that tab is picked, otherwise the first n. Example: on the
        // district tab (index 2) with firstSelected 3, secondSelected 1 and no district picked,
        // the path is {3, 1} and the node opened is firstBeans.get(3).getOrgList().get(1).
        btnConfirm.setOnClickListener(view -> {
            // indexOf returns -1 when no page has been made primary yet; then no branch below
            // matches and the earlier areaPositions value is used as is.
            int selectedIndex = views.indexOf(viewPagerAdapter.getCurrentView());
            if (selectedIndex == 0) {
                areaPositions = new int[]{firstSelected};
            } else if (selectedIndex == 1) {
                if (secondSelected != -1) {
                    areaPositions = new int[]{firstSelected, secondSelected};
                } else {
                    areaPositions = new int[]{firstSelected};
                }
            } else if (selectedIndex == 2) {
                if (thirdSelected != -1) {
                    areaPositions = new int[]{firstSelected, secondSelected, thirdSelected};
                } else {
                    areaPositions = new int[]{firstSelected, secondSelected};
                }
            } else if (selectedIndex == 3) {
                if (fourthSelected != -1) {
                    areaPositions = new int[]{firstSelected, secondSelected, thirdSelected, fourthSelected};
                } else {
                    areaPositions = new int[]{firstSelected, secondSelected, thirdSelected};
                }
            }
            // A one-entry path holding -1 means nothing is picked on the top tab, so nothing
            // opens.
            if (1 == areaPositions.length && -1 == areaPositions[0]) {
                return;
            } else {
                // Walks the tree with getOrgList from the top list, one hop per remaining index,
                // so each index must be valid in the list its parent holds.
                AddressDto addressDto = null;
                if (1 == areaPositions.length) {
                    addressDto = firstBeans.get(areaPositions[0]);
                } else if (2 == areaPositions.length) {
                    addressDto = firstBeans.get(areaPositions[0]).getOrgList().get(areaPositions[1]);
                } else if (3 == areaPositions.length) {
                    addressDto = firstBeans.get(areaPositions[0]).getOrgList().get(areaPositions[1]).getOrgList().get(areaPositions[2]);
                } else if (4 == areaPositions.length) {
                    addressDto = firstBeans.get(areaPositions[0]).getOrgList().get(areaPositions[1]).getOrgList().get(areaPositions[2]).getOrgList().get(areaPositions[3]);
                }
                // 跳转用户列表
                Boxes.getInstance().getBox(0).add(new UserListPager(addressDto));
            }
        });

        // Inflates the same RecyclerView layout four times, one page per level, each with its own
        // RecyclerView.
        View firstRecyclerLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_address_picke_recyclerview, null, false);
        View secondRecyclerLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_address_picke_recyclerview, null, false);
        View thirdRecyclerLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_address_picke_recyclerview, null, false);
        View fourthRecyclerLayout = LayoutInflater.from((getContext())).inflate(R.layout.layout_address_picke_recyclerview, null, false);
        firstRecyclerView = firstRecyclerLayout.findViewById(R.id.address_picker_recyclerview);
        secondRecyclerView = secondRecyclerLayout.findViewById(R.id.address_picker_recyclerview);
        thirdRecyclerView = thirdRecyclerLayout.findViewById(R.id.address_picker_recyclerview);
        fourthRecyclerView = fourthRecyclerLayout.findViewById(R.id.address_picker_recyclerview);
        // The order in views fixes page positions: 0 is the top level and 3 the fourth, matching
        // tab indexes and the entries of strings.
        views = new ArrayList<>();
        views.add(firstRecyclerLayout);
        views.add(secondRecyclerLayout);
        views.add(thirdRecyclerLayout);
        views.add(fourthRecyclerLayout);

        // Set before the first setupWithViewPager so the tab layout can read the page titles.
        viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);

        // The top level shows firstBeans as delivered by the request; the lower adapters get lists
        // created here that are refilled on each click.
        firstAdapter = new AddressPickerAdapter(R.layout.item_address, firstBeans);
        firstRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        firstRecyclerView.setAdapter(firstAdapter);
        // Top-level handler. Lower lists are cleared first and refilled only from the clicked
        // entry's subtree. With a new entry, the old descendants' flags are cleared through the
        // old path before the old indexes are reset, since after the reset that path is lost.
        firstAdapter.setOnItemClickListener((adapter, view, position) -> {
            // 点击后清空下级数据，防止数据显示错误
            secondBeans.clear();
            thirdBeans.clear();
            fourthBeans.clear();
            firstBeans.get(position).setStatus(true);
            firstSelected = position;
            // The flag of the previous top entry is cleared only when another entry was picked; on
            // a re-click the entry keeps its true flag.
            if (oldFirstSelected != -1 && oldFirstSelected != firstSelected) {
                firstBeans.get(oldFirstSelected).setStatus(false);
            }
            if (position != oldFirstSelected) {
                // These lookups still use oldFirstSelected, the previous top entry, because the
                // old lower indexes point into its subtree, not the new one.
                if (oldSecondSelected != -1) {
                    firstBeans.get(oldFirstSelected).getOrgList().get(oldSecondSelected).setStatus(false);
                }
                if (oldThirdSelected != -1) {
                    firstBeans.get(oldFirstSelected).getOrgList().get(oldSecondSelected).getOrgList().get(oldThirdSelected).setStatus(false);
                }
                if (oldFourthSelected != -1) {
                    firstBeans.get(oldFirstSelected).getOrgList().get(oldSecondSelected).getOrgList().get(oldThirdSelected).getOrgList().get(oldFourthSelected).setStatus(false);
                }
                oldSecondSelected = -1;
                oldThirdSelected = -1;
                oldFourthSelected = -1;
                secondSelected = -1;
                thirdSelected = -1;
                fourthSelected = -1;
            }
            // For an entry with children, the next level is filled and the view moves to its tab;
            // otherwise the branch below makes this entry the final choice.
            if (firstBeans.get(position).getOrgList() != null && firstBeans.get(position).getOrgList().size() > 0) {
                secondBeans.addAll(firstBeans.get(position).getOrgList());
                // On a re-click of the same top entry the old lower indexes were kept, so the
                // third and fourth lists are rebuilt from that remembered path and the earlier
                // drill-down reappears.
                if (position == oldFirstSelected) {
                    // 市
                    if (oldSecondSelected != -1 && firstBeans.get(position).getOrgList().get(oldSecondSelected).getOrgList() != null && firstBeans.get(position).getOrgList().get(oldSecondSelected).getOrgList().size() > 0) {
                        thirdBeans.addAll(firstBeans.get(position).getOrgList().get(oldSecondSelected).getOrgList());
                    }
                    // 区
                    if (oldThirdSelected != -1 && firstBeans.get(position).getOrgList().get(oldSecondSelected).getOrgList().get(oldThirdSelected).getOrgList() != null && firstBeans.get(position).getOrgList().get(oldSecondSelected).getOrgList().get(oldThirdSelected).getOrgList().size() > 0) {
                        fourthBeans.addAll(firstBeans.get(position).getOrgList().get(oldSecondSelected).getOrgList().get(oldThirdSelected).getOrgList());
                    }
                }
                firstAdapter.notifyDataSetChanged();
                secondAdapter.notifyDataSetChanged();
                thirdAdapter.notifyDataSetChanged();
                fourthAdapter.notifyDataSetChanged();

                // Tab 0 shows the clicked name; strings holds at least one entry here because
                // setSelect has added one before any click.
                strings.set(0, firstBeans.get(position).getOrgName());
                // With only one tab, a second one is appended with the fixed escaped label. On a
                // change of top entry, tab 1 takes that label and tabs 3 then 2 are dropped, in
                // that order so index 2 is still valid when removed. Example: titles of size 4 end
                // as size 2 on a new province.
                if (strings.size() == 1) {
                    strings.add("\u8bf7\u9009\u62e9");
                } else if (strings.size() > 1 && position != oldFirstSelected) {
                    strings.set(1, "\u8bf7\u9009\u62e9");
                    if (strings.size() == 4) {
                        strings.remove(3);
                    }
                    if (strings.size() == 3) {
                        strings.remove(2);
                    }
                }
                // setupWithViewPager rebuilds the tabs from the adapter's titles, and
                // notifyDataSetChanged makes the ViewPager reread getCount from strings.
                tabLayout.setupWithViewPager(viewPager);
                viewPagerAdapter.notifyDataSetChanged();

                // Moves to tab 1, which exists because strings has at least two entries at this
                // point.
                tabLayout.getTabAt(1).select();
            } else {
                // Leaf entry: the old lower indexes are reset, every tab after the first is
                // removed and the path becomes the single top index.
                oldSecondSelected = -1;
                oldThirdSelected = -1;
                oldFourthSelected = -1;
                firstAdapter.notifyDataSetChanged();
                secondAdapter.notifyDataSetChanged();
                thirdAdapter.notifyDataSetChanged();
                fourthAdapter.notifyDataSetChanged();
                strings.set(0, firstBeans.get(position).getOrgName());
                // Walks strings from the end and removes each index above 0; for size 3 it removes
                // index 2 then index 1, leaving one title.
                for (int i = strings.size() - 1; i >= 0; i--) {
                    if (i > 0) {
                        strings.remove(i);
                    }
                }
                tabLayout.setupWithViewPager(viewPager);
                viewPagerAdapter.notifyDataSetChanged();

                areaPositions = new int[]{firstSelected};
                secondSelected = -1;

            }
            // Recorded last so that the checks above compare against the entry picked by the
            // previous click.
            oldFirstSelected = firstSelected;
        });

        secondBeans = new ArrayList<>();
        secondAdapter = new AddressPickerAdapter(R.layout.item_address, secondBeans);
        secondRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        secondRecyclerView.setAdapter(secondAdapter);
        // Second-level handler, the same scheme one level down. It clears the third and fourth
        // lists and moves the flag within the second level. On a new entry it clears the old
        // descendants' flags through the old path before resetting the third and fourth indexes.
        secondAdapter.setOnItemClickListener((adapter, view, position) -> {
            thirdBeans.clear();
            fourthBeans.clear();
            secondBeans.get(position).setStatus(true);
            secondSelected = position;
            if (oldSecondSelected != -1 && oldSecondSelected != secondSelected) {
                firstBeans.get(oldFirstSelected).getOrgList().get(oldSecondSelected).setStatus(false);
            }
            if (position != oldSecondSelected) {
                if (oldThirdSelected != -1) {
                    firstBeans.get(oldFirstSelected).getOrgList().get(oldSecondSelected).getOrgList().get(oldThirdSelected).setStatus(false);
                }
                if (oldFourthSelected != -1) {
                    firstBeans.get(oldFirstSelected).getOrgList().get(oldSecondSelected).getOrgList().get(oldThirdSelected).getOrgList().get(oldFourthSelected).setStatus(false);
                }
                oldThirdSelected = -1;
                oldFourthSelected = -1;
                thirdSelected = -1;
                fourthSelected = -1;
            }
            if (secondBeans.get(position).getOrgList() != null && secondBeans.get(position).getOrgList().size() > 0) {
                thirdBeans.addAll(secondBeans.get(position).getOrgList());
                // On a re-click of the same second-level entry, the fourth list is restored from
                // the remembered third-level index, so the earlier choice below stays visible.
                if (position == oldSecondSelected) {
                    // 区
                    if (oldThirdSelected != -1 && firstBeans.get(oldFirstSelected).getOrgList().get(oldSecondSelected).getOrgList().get(oldThirdSelected).getOrgList() != null && firstBeans.get(oldFirstSelected).getOrgList().get(oldSecondSelected).getOrgList().get(oldThirdSelected).getOrgList().size() > 0) {
                        fourthBeans.addAll(firstBeans.get(oldFirstSelected).getOrgList().get(oldSecondSelected).getOrgList().get(oldThirdSelected).getOrgList());
                    }
                }
                secondAdapter.notifyDataSetChanged();
                thirdAdapter.notifyDataSetChanged();
                fourthAdapter.notifyDataSetChanged();

                // With two tabs a third is appended with the fixed label; on a changed entry, tab
                // 2 takes the label and tab 3 is dropped.
                strings.set(1, secondBeans.get(position).getOrgName());
                if (strings.size() == 2) {
                    strings.add("\u8bf7\u9009\u62e9");
                } else if (strings.size() > 2 && position != oldSecondSelected) {
                    strings.set(2, "\u8bf7\u9009\u62e9");
                    if (strings.size() == 4) {
                        strings.remove(3);
                    }
                }
                tabLayout.setupWithViewPager(viewPager);
                viewPagerAdapter.notifyDataSetChanged();

                tabLayout.getTabAt(2).select();
            } else {
                oldThirdSelected = -1;
                oldFourthSelected = -1;

                secondAdapter.notifyDataSetChanged();
                thirdAdapter.notifyDataSetChanged();
                fourthAdapter.notifyDataSetChanged();

                strings.set(1, secondBeans.get(position).getOrgName());
                // Removes every title above index 1; from size 4 it removes 3 then 2, leaving two
                // tabs.
                for (int i = strings.size() - 1; i >= 0; i--) {
                    if (i > 1) {
                        strings.remove(i);
                    }
                }
                tabLayout.setupWithViewPager(viewPager);
                viewPagerAdapter.notifyDataSetChanged();

                // Leaf at the second level: the path becomes the top and second indexes, the same
                // path the confirm button builds on tab 1.
                areaPositions = new int[]{firstSelected, secondSelected};
                thirdSelected = -1;
            }
            oldSecondSelected = secondSelected;
        });

        thirdBeans = new ArrayList<>();
        thirdAdapter = new AddressPickerAdapter(R.layout.item_address, thirdBeans);
        thirdRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        thirdRecyclerView.setAdapter(thirdAdapter);
        // Third-level handler. There is no restore branch: the fourth list is always filled from
        // the clicked entry's children, and a re-click only keeps the old fourth index and the tab
        // 3 title.
        thirdAdapter.setOnItemClickListener((adapter, view, position) -> {
            fourthBeans.clear();
            thirdBeans.get(position).setStatus(true);
            thirdSelected = position;
            if (oldThirdSelected != -1 && oldThirdSelected != thirdSelected) {
                firstBeans.get(oldFirstSelected).getOrgList().get(oldSecondSelected).getOrgList().get(oldThirdSelected).setStatus(false);
            }
            if (position != oldThirdSelected) {
                if (oldFourthSelected != -1) {
                    firstBeans.get(oldFirstSelected).getOrgList().get(oldSecondSelected).getOrgList().get(oldThirdSelected).getOrgList().get(oldFourthSelected).setStatus(false);
                }
                oldFourthSelected = -1;
                fourthSelected = -1;
            }
            if (thirdBeans.get(position).getOrgList() != null && thirdBeans.get(position).getOrgList().size() > 0) {
                fourthBeans.addAll(thirdBeans.get(position).getOrgList());

                thirdAdapter.notifyDataSetChanged();
                fourthAdapter.notifyDataSetChanged();

                strings.set(2, thirdBeans.get(position).getOrgName());
                // With three tabs a fourth is appended with the fixed label; with four tabs and a
                // new third-level entry, tab 3's title is reset to the label.
                if (strings.size() == 3) {
                    strings.add("\u8bf7\u9009\u62e9");
                } else if (strings.size() == 4 && position != oldThirdSelected) {
                    strings.set(3, "\u8bf7\u9009\u62e9");
                }
                tabLayout.setupWithViewPager(viewPager);
                viewPagerAdapter.notifyDataSetChanged();
                tabLayout.getTabAt(3).select();
            } else {
                oldFourthSelected = -1;

                thirdAdapter.notifyDataSetChanged();
                fourthAdapter.notifyDataSetChanged();

                strings.set(2, thirdBeans.get(position).getOrgName());
                // Leaf at the third level: tab 3 is removed if present and the path covers three
                // levels.
                if (strings.size() == 4) {
                    strings.remove(3);
                }
                tabLayout.setupWithViewPager(viewPager);
                viewPagerAdapter.notifyDataSetChanged();
                areaPositions = new int[]{firstSelected, secondSelected, thirdSelected};
                fourthSelected = -1;
            }
            oldThirdSelected = thirdSelected;
        });

        fourthBeans = new ArrayList<>();
        fourthAdapter = new AddressPickerAdapter(R.layout.item_address, fourthBeans);
        fourthRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        fourthRecyclerView.setAdapter(fourthAdapter);
        // Fourth-level handler for the deepest level: it only updates tab 3's title, moves the
        // flag within fourthBeans and sets a full four-index path. strings has four entries here,
        // since the fourth page exists only while there are four titles.
        fourthAdapter.setOnItemClickListener((adapter, view, position) -> {
            strings.set(3, fourthBeans.get(position).getOrgName());
            tabLayout.setupWithViewPager(viewPager);
            viewPagerAdapter.notifyDataSetChanged();
            fourthBeans.get(position).setStatus(true);
            fourthSelected = position;
            if (oldFourthSelected != -1 && oldFourthSelected != position) {
                // fourthBeans holds the same objects as the selected third-level entry's child
                // list, so clearing the flag by index here reaches the tree entry.
                fourthBeans.get(oldFourthSelected).setStatus(false);
            }
            fourthAdapter.notifyDataSetChanged();
            areaPositions = new int[]{firstSelected, secondSelected, thirdSelected, fourthSelected};
            oldFourthSelected = fourthSelected;
        });
        // Binds the tabs once before setSelect, which rebinds them after adding titles.
        tabLayout.setupWithViewPager(viewPager);
        // areaPositions is null unless assigned before the data arrived; setSelect then takes its
        // null branch and shows a single tab with the fixed label.
        setSelect(areaPositions);
    }

    @Override
    public boolean back() {
        return false;
    }

    /**
     * 在加载完数据之后调用的方法
     * 根据传入的位置设置条目选中
     *
     * @param areaPositions 选中条目的位置数据
     */
    public void setSelect(int... areaPositions) {
        // Null path: no restore. A single labelled tab is added and selected, and the three lower
        // lists are emptied.
        if (null == areaPositions) {
            firstSelected = -1;
            secondSelected = -1;
            thirdSelected = -1;
            fourthSelected = -1;
            strings.add("\u8bf7\u9009\u62e9");
            tabLayout.setupWithViewPager(viewPager);
            viewPagerAdapter.notifyDataSetChanged();
            tabLayout.getTabAt(0).select();
            if (firstSelected != -1) {
                firstBeans.get(firstSelected).setStatus(false);
            }
            if (secondSelected != -1) {
                firstBeans.get(firstSelected).getOrgList().get(secondSelected).setStatus(false);
            }
            if (thirdSelected != -1) {
                firstBeans.get(firstSelected).getOrgList().get(secondSelected).getOrgList().get(thirdSelected).setStatus(false);
            }
            if (fourthSelected != -1) {
                firstBeans.get(firstSelected).getOrgList().get(secondSelected).getOrgList().get(thirdSelected).getOrgList().get(fourthSelected).setStatus(false);
            }
            secondBeans.clear();
            thirdBeans.clear();
            fourthBeans.clear();
            firstAdapter.notifyDataSetChanged();
            secondAdapter.notifyDataSetChanged();
            thirdAdapter.notifyDataSetChanged();
            fourthAdapter.notifyDataSetChanged();
        } else if (4 == areaPositions.length) {
            firstSelected = areaPositions[0];
            secondSelected = areaPositions[1];
            thirdSelected = areaPositions[2];
            fourthSelected = areaPositions[3];
            strings.add(firstBeans.get(areaPositions[0]).getOrgName());
            strings.add(firstBeans.get(areaPositions[0]).getOrgList().get(areaPositions[1]).getOrgName());
            strings.add(firstBeans.get(areaPositions[0]).getOrgList().get(areaPositions[1]).getOrgList().get(areaPositions[2]).getOrgName());
            strings.add(firstBeans.get(areaPositions[0]).getOrgList().get(areaPositions[1]).getOrgList().get(areaPositions[2]).getOrgList().get(areaPositions[3]).getOrgName());
            tabLayout.setupWithViewPager(viewPager);
            viewPagerAdapter.notifyDataSetChanged();
            // Selects tab length-1; for a path of length 4 that is tab 3, the deepest page.
            tabLayout.getTabAt(areaPositions.length - 1).select();
            // The indexes were just set from areaPositions, so these calls clear flags on the same
            // entries that the following lines set back to true.
            if (firstSelected != -1) {
                firstBeans.get(firstSelected).setStatus(false);
            }
            if (secondSelected != -1) {
                firstBeans.get(firstSelected).getOrgList().get(secondSelected).setStatus(false);
            }
            if (thirdSelected != -1) {
                firstBeans.get(firstSelected).getOrgList().get(secondSelected).getOrgList().get(thirdSelected).setStatus(false);
            }
            firstBeans.get(areaPositions[0]).setStatus(true);
            firstBeans.get(areaPositions[0]).getOrgList().get(areaPositions[1]).setStatus(true);
            firstBeans.get(areaPositions[0]).getOrgList().get(areaPositions[1]).getOrgList().get(areaPositions[2]).setStatus(true);
            firstBeans.get(areaPositions[0]).getOrgList().get(areaPositions[1]).getOrgList().get(areaPositions[2]).getOrgList().get(areaPositions[3]).setStatus(true);
            secondBeans.clear();
            secondBeans.addAll(firstBeans.get(areaPositions[0]).getOrgList());
            thirdBeans.clear();
            thirdBeans.addAll(firstBeans.get(areaPositions[0]).getOrgList().get(areaPositions[1]).getOrgList());
            fourthBeans.clear();
            fourthBeans.addAll(firstBeans.get(areaPositions[0]).getOrgList().get(areaPositions[1]).getOrgList().get(areaPositions[2]).getOrgList());
            firstAdapter.notifyDataSetChanged();
            secondAdapter.notifyDataSetChanged();
            thirdAdapter.notifyDataSetChanged();
            fourthAdapter.notifyDataSetChanged();

            // Recorded as the previous path, so a later click on a different entry clears the
            // flags restored here.
            oldFirstSelected = areaPositions[0];
            oldSecondSelected = areaPositions[1];
            oldThirdSelected = areaPositions[2];
            oldFourthSelected = areaPositions[3];
            // Scrolls the deepest list to the chosen entry, or to the top for -1. Example:
            // setSelect(2, 0, 5, 1) selects tab 3 and scrolls the fourth list to position 1.
            fourthRecyclerView.scrollToPosition(oldFourthSelected != -1 ? oldFourthSelected : 0);
        } else if (3 == areaPositions.length) {
            firstSelected = areaPositions[0];
            secondSelected = areaPositions[1];
            thirdSelected = areaPositions[2];
            fourthSelected = -1;
            strings.add(firstBeans.get(areaPositions[0]).getOrgName());
            strings.add(firstBeans.get(areaPositions[0]).getOrgList().get(areaPositions[1]).getOrgName());
            strings.add(firstBeans.get(areaPositions[0]).getOrgList().get(areaPositions[1]).getOrgList().get(areaPositions[2]).getOrgName());
            tabLayout.setupWithViewPager(viewPager);
            viewPagerAdapter.notifyDataSetChanged();
            tabLayout.getTabAt(areaPositions.length - 1).select();
            if (firstSelected != -1) {
                firstBeans.get(firstSelected).setStatus(false);
            }
            if (secondSelected != -1) {
                firstBeans.get(firstSelected).getOrgList().get(secondSelected).setStatus(false);
            }
            firstBeans.get(areaPositions[0]).setStatus(true);
            firstBeans.get(areaPositions[0]).getOrgList().get(areaPositions[1]).setStatus(true);
            firstBeans.get(areaPositions[0]).getOrgList().get(areaPositions[1]).getOrgList().get(areaPositions[2]).setStatus(true);
            secondBeans.clear();
            secondBeans.addAll(firstBeans.get(areaPositions[0]).getOrgList());
            thirdBeans.clear();
            thirdBeans.addAll(firstBeans.get(areaPositions[0]).getOrgList().get(areaPositions[1]).getOrgList());

            firstAdapter.notifyDataSetChanged();
            secondAdapter.notifyDataSetChanged();
            thirdAdapter.notifyDataSetChanged();

            oldFirstSelected = areaPositions[0];
            oldSecondSelected = areaPositions[1];
            oldThirdSelected = areaPositions[2];
            oldFourthSelected = -1;
            thirdRecyclerView.scrollToPosition(oldThirdSelected != -1 ? oldThirdSelected : 0);
        } else if (2 == areaPositions.length) {
            firstSelected = areaPositions[0];
            secondSelected = areaPositions[1];
            thirdSelected = -1;
            fourthSelected = -1;
            strings.add(firstBeans.get(areaPositions[0]).getOrgName());
            strings.add(firstBeans.get(areaPositions[0]).getOrgList().get(areaPositions[1]).getOrgName());
            tabLayout.setupWithViewPager(viewPager);
            viewPagerAdapter.notifyDataSetChanged();
            tabLayout.getTabAt(areaPositions.length - 1).select();
            firstBeans.get(firstSelected).setStatus(false);
            firstBeans.get(firstSelected).getOrgList().get(secondSelected).setStatus(false);
            firstBeans.get(areaPositions[0]).setStatus(true);
            firstBeans.get(areaPositions[0]).getOrgList().get(areaPositions[1]).setStatus(true);
            secondBeans.clear();
            secondBeans.addAll(firstBeans.get(areaPositions[0]).getOrgList());

            firstAdapter.notifyDataSetChanged();
            secondAdapter.notifyDataSetChanged();

            oldFirstSelected = areaPositions[0];
            oldSecondSelected = areaPositions[1];
            oldThirdSelected = -1;
            oldFourthSelected = -1;
            secondRecyclerView.scrollToPosition(oldSecondSelected != -1 ? oldSecondSelected : 0);
        } else if (1 == areaPositions.length) {
            firstSelected = areaPositions[0];
            secondSelected = -1;
            thirdSelected = -1;
            fourthSelected = -1;
            strings.add(firstBeans.get(areaPositions[0]).getOrgName());
            tabLayout.setupWithViewPager(viewPager);
            viewPagerAdapter.notifyDataSetChanged();
            tabLayout.getTabAt(areaPositions.length - 1).select();
            firstBeans.get(firstSelected).setStatus(false);
            firstBeans.get(areaPositions[0]).setStatus(true);

            firstAdapter.notifyDataSetChanged();

            oldFirstSelected = areaPositions[0];
            oldSecondSelected = -1;
            oldThirdSelected = -1;
            oldFourthSelected = -1;
            firstRecyclerView.scrollToPosition(oldFirstSelected != -1 ? oldFirstSelected : 0);
        }
    }

    @Override
    public void toStartGetAddress() {
        // One dialog instance is created lazily and reused for every later request.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog();
        }
        Boxes.getInstance().getBox(0).add(mLoadingDialog);
    }

    @Override
    public void getAddressSuccess(List<AddressDto> addressDtoList) {
        // The null check covers a result arriving without toStartGetAddress having run first.
        if (mLoadingDialog != null) {
            Boxes.getInstance().getBox(0).remove(mLoadingDialog);
        }
        // The delivered list becomes the root of every path lookup in this class.
        this.firstBeans = addressDtoList;
        // Each success builds a new set of pages, adapters and listeners.
        initPickerView();
    }

    @Override
    public void getAddressFailed() {
        if (mLoadingDialog != null) {
            Boxes.getInstance().getBox(0).remove(mLoadingDialog);
        }
        // The picker is not built on failure; only the gateway's error message is shown.
        ToastUtil.showToast(getContext(), mGateway.getErrorMessage());
    }

    /**
     * Pages are the four prebuilt views, and only the first strings.size() of them are exposed, so
     * a level's page exists only while it has a tab title.
     */
    class ViewPagerAdapter extends PagerAdapter {
        /**
         * View last passed to setPrimaryItem, the page the ViewPager currently shows; it is null
         * until the first call.
         */
        private View mCurrentView;

        public View getCurrentView() {
            return mCurrentView;
        }

        /**
         * getItemPosition is not overridden, so PagerAdapter's default POSITION_UNCHANGED keeps
         * pages already made, and notifyDataSetChanged changes only how many pages exist.
         */
        @Override
        public int getCount() {
            return strings.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Pages are the views themselves, so an identity comparison matches a page to its
            // object.
            return view == o;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            String text = strings.get(position);
            // Titles longer than 6 characters are cut to 6 plus an ellipsis; an 8-character name
            // shows its first 6 characters followed by "...".
            if (text.length() > 6) {
                return strings.get(position).substring(0, 6) + "...";
            } else {
                return text;
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Adds the prebuilt view for this level instead of inflating one, so a page keeps its
            // RecyclerView and its contents across instantiate and destroy.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            mCurrentView = views.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the view; it stays in views for reuse.
            container.removeView(views.get(position));
        }
    }

}
