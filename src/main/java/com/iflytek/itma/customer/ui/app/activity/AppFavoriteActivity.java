/*
 * Shows the locally stored favorites and lets the user expand items, batch-delete them, search
 * them and sync them with the server. The list is read from the database on a worker thread and
 * handed to the main thread through mHandler, which refills favoriteList and refreshes the
 * adapter. favoriteList is the same list the adapter displays, so every handler here edits it in
 * place and then notifies the adapter. Batch mode is switched on by the options menu and off by
 * the cancel title text, and refreshView redraws the title bar and bottom bar to match
 * batchDelStatus. Sync sends items in the ADD and DELETE states to the server, saves the returned
 * list and reloads.
 */
package com.iflytek.itma.customer.ui.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.db.imp.DBFavorite;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.protocol.download.bean.AppResourceBean;
import com.iflytek.itma.customer.ui.app.bean.ListViewItemBean;
import com.iflytek.itma.customer.ui.app.bean.SearchBundleBean;
import com.iflytek.itma.customer.ui.app.custom.adapter.FavoriteAdapter;
import com.iflytek.itma.customer.ui.app.custom.view.FavoriteOptMenu;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.utils.NetUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Discription:我的收藏
 * 
 */
public class AppFavoriteActivity extends BaseActivity implements FavoriteOptMenu.OptListener,
        AdapterView.OnItemClickListener {

    /**
     * onActivityResult compares the result code, not the request code, with this value, so the
     * list reloads only when the search screen returns 100.
     */
    private static final int START_ACTIVITY_FOR_RESULT_REQUEST_CODE = 100;
    //搜索收藏
    private static final int SEARCH_IN_FAVORITE = 1;
    /** 上下文 */
    private BaseActivity mContext;
    /** SQLite数据库操作类 */
    private DBFavorite dbFavorite;
    /** 菜单选项 */
    private FavoriteOptMenu optMenu;
    /** 数据容器 */
    private List<ListViewItemBean> favoriteList = new ArrayList<ListViewItemBean>();
    /** 适配器 */
    private FavoriteAdapter favoriteAdapter;
    /** ListView组件 */
    private ListView listView;
    /** 列表为空控件 */
    private LinearLayout llFavoriteNothing;
    /** 菜单背景图 */
    private LinearLayout optLayout;
    /** 是否全选标志，默认为false */
    private boolean allSelectedFlag = false;

    /** 下部布局 */
    private LinearLayout llBatchOpt;
    /** 左边布局 */
    private LinearLayout llSelect;
    /** 右边布局 */
    private LinearLayout llDelete;
    /** 选择imageview */
    private ImageView ivSelect;
    /** 批量操作状态 */
    private boolean batchDelStatus = false;

    /** 子线程去更新UI */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        // Runs on the main thread because the handler is created with the activity. The list is
        // copied into the existing favoriteList rather than replacing it, since the adapter holds
        // that instance; a null or empty result leaves the list cleared, so the empty view shows.
        public void handleMessage(android.os.Message msg) {
            favoriteList.clear();
            List<ListViewItemBean> tempList = (List<ListViewItemBean>) msg.obj;
            if (tempList != null && !tempList.isEmpty()) {
                favoriteList.addAll(tempList);
            }
            favoriteAdapter.notifyDataSetChanged();
        };
    };

    @Override
    public int getLayout() {
        return R.layout.app_favorite_activity;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        mContext = this;

        // 全局变量初始化
        allSelectedFlag = false;
        batchDelStatus = false;
        initView();
        initDatabase();
        // The query runs on a worker thread, but its result is handled through mHandler on the
        // main thread after this method returns, so favoriteAdapter, created on the next line,
        // exists by then.
        initData();
        initAdapter();
    }

    public void initView() {
        // 标题
        setTitle(getString(R.string.app_favorite));
        showTitleRightImage(R.drawable.ic_trans_setting);
        showTitleRightSearchImg(R.drawable.ic_app_search);
        // Both title images use this activity as listener; their ids are among those handled in
        // OnViewClick.
        setTitleRightImageListener(this);
        setTitleRightSearchImageListener(this);
        // The options menu drops down from this container, and it is hidden while batch mode is
        // on.
        optLayout = (LinearLayout) findViewById(R.id.ll_title_right_img);

        // 列表为空布局
        llFavoriteNothing = (LinearLayout) findViewById(R.id.ll_app_favorite_nothing);
        listView = (ListView) findViewById(R.id.lv_app_favorite);
        // The list view shows this layout by itself whenever the adapter has no rows.
        listView.setEmptyView(llFavoriteNothing);

        // 批量操作布局
        llBatchOpt = (LinearLayout) findViewById(R.id.ll_app_favorite_buttom_opt);
        llSelect = (LinearLayout) findViewById(R.id.ll_app_favorite_buttom_opt_select);
        llDelete = (LinearLayout) findViewById(R.id.ll_app_favorite_buttom_opt_del);
        ivSelect = (ImageView) findViewById(R.id.iv_app_favorite_buttom_opt_select);
        llSelect.setOnClickListener(this);
        llDelete.setOnClickListener(this);

        // 菜单选项
        optMenu = new FavoriteOptMenu(mContext);
        // The menu calls back into batchDelClickEvent and dataSync.
        optMenu.setmListener(this);
    }

    public void initDatabase() {
        dbFavorite = DBFavorite.getInstanse(this);
    }

    /**
    * 获取数据
    */
    public void initData() {
        // The worker thread dismisses this dialog after posting its result.
        showProgressDialog(getString(R.string.app_dialog_loading));
        // 从本地数据库取数据
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<ListViewItemBean> tempList = dbFavorite.queryAll();
                Message msg = mHandler.obtainMessage();
                msg.obj = tempList;
                mHandler.sendMessage(msg);
                disMissDialog();
            }
        }).start();
    }

    /**
     * Discription:初始化ListView适配器
     * 
     */
    public void initAdapter() {
        favoriteAdapter = new FavoriteAdapter(favoriteList, mContext);
        listView.setAdapter(favoriteAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void OnViewClick(View view) {

        switch (view.getId()) {
        // The cancel text leaves batch mode; refreshView then restores the normal title bar and
        // hides the bottom bar.
        case R.id.ll_title_right_text:
            //右边跟布局取消按钮点击事件
            LogUtils.d("cancel batch del");
            batchDelStatus = false;
            favoriteAdapter.setShowDelFlag(false);
            refreshView();
            favoriteAdapter.notifyDataSetChanged();
            break;
        case R.id.ll_app_favorite_buttom_opt_select:
            //全选按钮
            if (favoriteList != null && !favoriteList.isEmpty()) {
                if (allSelectedFlag) {
                    ivSelect.setImageResource(R.drawable.ic_app_favorite_opt_select);
                    allSelectedFlag = false;
                } else {
                    ivSelect.setImageResource(R.drawable.ic_app_favorite_opt_selected);
                    allSelectedFlag = true;
                }
                setAllCheckboxStatus();
                //刷新UI
                favoriteAdapter.notifyDataSetChanged();
            }
            break;
        // Each selected item is deleted from the database and removed through the iterator, which
        // keeps the loop valid while the list shrinks. With A and C selected out of A, B, C, only
        // B remains; with nothing selected a toast shows and the list is unchanged. Batch mode
        // stays on afterwards, with select-all reset.
        case R.id.ll_app_favorite_buttom_opt_del:
            //删除数据按钮
            boolean selectFlag = false;
            showProgressDialog(getString(R.string.app_dialog_deleting));
            Iterator<ListViewItemBean> iterator = favoriteList.iterator();
            while (iterator.hasNext()) {
                ListViewItemBean bean = iterator.next();
                if (bean.isSelected()) {
                    selectFlag = true;
                    dbFavorite.delete(bean);
                    iterator.remove();
                }
            }
            if (!selectFlag) {
                showToast(getString(R.string.app_favorite_batch_del_no_select));
            }
            favoriteAdapter.notifyDataSetChanged();
            //初始化全选状态
            ivSelect.setImageResource(R.drawable.ic_app_favorite_opt_select);
            allSelectedFlag = false;
            disMissDialog();
            break;
        case R.id.ll_title_right_img:
            showOptMenu(optLayout);
            break;
        // The search screen's result comes back through onActivityResult.
        case R.id.ll_title_search:
            SearchBundleBean<AppResourceBean> bean = new SearchBundleBean<AppResourceBean>();
            bean.setSearchRangeFlag(SEARCH_IN_FAVORITE);
            Bundle bundle = new Bundle();
            bundle.putSerializable("search", bean);
            startActivityForResult(AppSearchActivity.class, START_ACTIVITY_FOR_RESULT_REQUEST_CODE, bundle);
            break;

        default:
            break;
        }
    }

    /**
     * Discription:设置所有的checkbox状态
     * 
     */
    private void setAllCheckboxStatus() {
        // Copies allSelectedFlag onto every item, so the adapter draws all checkboxes in the same
        // state.
        Iterator<ListViewItemBean> iterator = favoriteList.iterator();
        while (iterator.hasNext()) {
            ListViewItemBean bean = iterator.next();
            bean.setSelected(allSelectedFlag);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == START_ACTIVITY_FOR_RESULT_REQUEST_CODE) {
            initData();
        }
    }

    /**
    * 显示选项菜单
    * @param menuButton
    */
    public void showOptMenu(ViewGroup menuButton) {
        // A second tap on the menu button closes the menu.
        if (optMenu.isShowing()) {
            optMenu.dismiss();
        } else {
            optMenu.showAsDropDown(menuButton);
        }
    }

    /**
    * 收藏数据同步
    */
    @Override
    public void dataSync() {
        // Without a network connection only a toast shows; when isLogined(true) is false, nothing
        // more happens either.
        if (!NetUtil.isConnected(this)) {
            showToast(getString(R.string.app_favorite_net_error));
            return;
        }

        if (isLogined(true)) {
            showProgressDialog(getString(R.string.app_dialog_sync));
            // 子线程中做耗时操作，获取回的数据更新UI
            new Thread(new Runnable() {

                public void run() {
                    // 查询出有增、删状态的数据
                    List<ListViewItemBean> syncAddList = dbFavorite.queryAllByState(DBFavorite.FavoriteState.ADD);
                    List<ListViewItemBean> syncDelList = dbFavorite.queryAllByState(DBFavorite.FavoriteState.DELETE);
                    String addData = JSON.toJSONString(syncAddList);
                    LogUtils.d("addData = " + addData);
                    String delData = JSON.toJSONString(syncDelList);
                    LogUtils.d("delData = " + delData);
                    // 与服务器交换数据
                    ApiRequestUtils.collectSync(addData, delData,
                            new CallBack<NetResponse<List<ListViewItemBean>>>() {

                                public void onSuccess(NetResponse<List<ListViewItemBean>> response) {
                                    List<ListViewItemBean> listBean = response.getData();
                                    // 更新本地所有数据为同步状态
                                    LogUtils.d("sync_result = " + favoriteList);
                                    // The server's list is saved in the synced state, and initData
                                    // then reloads favoriteList from the database through the
                                    // handler.
                                    dbFavorite.saveOrUpdateAllSYNCFavorite(listBean);
                                    // 重新更新列表数据
                                    initData();
                                    // 提示用户同步成功
                                    showToast(getString(R.string.app_favorite_sync_success));
                                }

                                @Override
                                public void onResponseDateFailure(NetResponse<List<ListViewItemBean>> baseResponse) {
                                    super.onResponseDateFailure(baseResponse);
                                    // A data failure closes the dialog and shows a toast, while a
                                    // request failure below only closes the dialog.
                                    disMissDialog();
                                    showToast(getString(R.string.app_favorite_sync_failed));
                                }

                                @Override
                                public void onRequestFailure(String ex) {
                                    super.onRequestFailure(ex);
                                    disMissDialog();
                                }
                            });
                }
            }).start();
        }
    }

    /**
    * 菜单项-批量删除事件处理
     * 
    */
    @Override
    public void batchDelClickEvent() {
        // Batch mode is not entered on an empty list. Expanded rows are collapsed first so that
        // every row shows in its checkbox form.
        if (favoriteList == null || favoriteList.isEmpty()) return;

        batchDelStatus = true;
        for (ListViewItemBean bean : favoriteList) {
            bean.setExpanded(false);
        }
        favoriteAdapter.setShowDelFlag(true);
        favoriteAdapter.notifyDataSetChanged();
        refreshView();
    }

    /**
     * Discription:刷新视图 
     * 
     */
    public void refreshView() {
        // Entering batch mode clears every selection and resets the select-all icon and flag, so
        // nothing starts selected.
        if (batchDelStatus) {
            //批量删除状态刷视图（删除按钮界面）
            setTitle(getString(R.string.app_favorite_menu_del));
            hideTitleRightSearchImg();
            optLayout.setVisibility(View.GONE);
            showTitleRightText(getString(R.string.app_cancel));
            setTitleRightTextListener(this);
            llBatchOpt.setVisibility(View.VISIBLE);
            ivSelect.setImageResource(R.drawable.ic_app_favorite_opt_select);
            for (Iterator<ListViewItemBean> iterator = favoriteList.iterator(); iterator.hasNext();) {
                ListViewItemBean bean = (ListViewItemBean) iterator.next();
                bean.setSelected(false);
            }
            allSelectedFlag = false;
        } else {
            //初始化界面
            hideTitleRightText();
            setTitle(getString(R.string.app_favorite));
            showTitleRightImage(R.drawable.ic_trans_setting);
            showTitleRightSearchImg(R.drawable.ic_app_search);
            optLayout.setVisibility(View.VISIBLE);
            llBatchOpt.setVisibility(View.GONE);
        }
        // 重新注册列表点击事件
        listView.setOnItemClickListener(this);
    }

    /**
    * listview的Item的点击事件
    */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // In batch mode a tap toggles that row's selection and then recomputes select-all.
        // Otherwise rows act as an accordion: if row 2 is open and row 4 is tapped, row 2
        // collapses and row 4 expands; tapping row 4 again collapses it.
        if (batchDelStatus) {
            favoriteList.get(position).setSelected(!favoriteList.get(position).isSelected());
            checkAllCheckBoxStatus();
        } else {
            // 点开其它的折叠Item进行自动折叠
            for (int i = 0; i < favoriteList.size(); i++) {
                if (i != position) {
                    favoriteList.get(i).setExpanded(false);
                }
            }
            // 点击的item进行展开隐藏
            favoriteList.get(position).setExpanded(!favoriteList.get(position).isExpanded());
        }

        // 定位到Item的头部
        listView.smoothScrollToPosition(position);
        // 更新UI
        favoriteAdapter.notifyDataSetChanged();
    }

    /**
     * Discription:检查全选状态
     * 
     */
    public void checkAllCheckBoxStatus() {
        // Stops at the first unselected item and shows the unselected icon. If no item is
        // unselected, which includes an empty list, the icon shows selected and the flag becomes
        // true.
        boolean tempFlag = true;
        for (Iterator<ListViewItemBean> iterator = favoriteList.iterator(); iterator.hasNext();) {
            ListViewItemBean bean = (ListViewItemBean) iterator.next();
            if (!bean.isSelected()) {
                tempFlag = false;
                ivSelect.setImageResource(R.drawable.ic_app_favorite_opt_select);
                allSelectedFlag = false;
                break;
            }
        }
        if (tempFlag) {
            ivSelect.setImageResource(R.drawable.ic_app_favorite_opt_selected);
            allSelectedFlag = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Speech playback from the app-wide engine is stopped whenever this screen leaves the
        // foreground.
        App.getApp().sMscEngine.stopTts();
    }
}
