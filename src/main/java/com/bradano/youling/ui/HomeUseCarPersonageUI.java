/*
 * Lists a personal user's refuel records, filtered only by oil type. initViews seeds chooseOilType
 * with an all-types entry with empty code and loads the records immediately. The oil-type list is
 * fetched on the first tap of the type row, gets that same entry prepended, and is shown in a
 * SortDialog drop-down whose pick reloads the records. getRecord posts the user id and oil code
 * with an empty mobile and a false company flag. It then shows either the list or noLayout.
 */
package com.bradano.youling.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.adapter.OilTypeAdapter3;
import com.bradano.youling.adapter.UseAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.OilPriceModel;
import com.bradano.youling.bean.UseBean;
import com.bradano.youling.dialog.SortDialog;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人用户查询记录
 */
@ContentView(R.layout.ui_home_usecar_record_personal)
public class HomeUseCarPersonageUI extends BaseUI {

    @ViewInject(R.id.oilType)
    TextView typeText;
    @ViewInject(R.id.listView)
    ListView listView;
    @ViewInject(R.id.noLayout)
    View noLayout;

    /**
     * Set in initViews before the first getRecord, which reads its code unchecked; later replaced
     * by each drop-down pick.
     */
    private OilPriceModel chooseOilType;
    /**
     * Null until the oil types load; typeClick uses it to decide whether to fetch or just reopen
     * the drop-down.
     */
    private OilTypeAdapter3 oilTypeAdapter;
    private UseAdapter adapter;

    @OnClick(R.id.oilTypeLayout)
    public void typeClick(View v) {
        // A failed or null fetch leaves the adapter null, so the next tap retries the request.
        if (oilTypeAdapter == null) {
            initOilType();
        } else {
            showOilTypeDialog();
        }
    }

    @OnClick(R.id.confirm)
    public void confirmClick(View v) {
        getRecord();
    }


    /**
     * Each pick replaces the filter, updates the label and reloads the records at once.
     */
    private SortDialog.ItemClickListener<OilPriceModel> chooseListener = new SortDialog.ItemClickListener<OilPriceModel>() {
        @Override
        public void selectItem(OilPriceModel bean) {
            chooseOilType = bean;
            typeText.setText(bean.getName());
            getRecord();
        }
    };


    //获取油品
    private void initOilType() {
        RequestParams params = new RequestParams();
        addLoadingCanclePostRequest("http://api.example/WebApp.asmx/GetMarketOil", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                List<OilPriceModel> oils = JsonUtil.getList(TAG, responseInfo.result, new TypeToken<List<OilPriceModel>>() {
                });
                if (oils == null) return;
                //添加全部
                OilPriceModel allType = new OilPriceModel();
                allType.setName("全部");
                allType.setCode("");
                // Put first so the all-types choice heads the drop-down, e.g. three oils from the
                // server give four rows; its empty code matches the default set in initViews.
                oils.add(0, allType);
                oilTypeAdapter = new OilTypeAdapter3(HomeUseCarPersonageUI.this, oils, R.layout.item_sort);
                showOilTypeDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络异常,请稍后再试");
            }
        });
    }

    private void showOilTypeDialog() {//弹出选择油品
        SortDialog<OilPriceModel> dialog = new SortDialog<>(HomeUseCarPersonageUI.this, oilTypeAdapter, chooseListener);
        // Anchored directly under the oil-type label with no extra offset.
        dialog.showAsDropDown(typeText);
    }

    private void getRecord() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("UserID", MyApplication.myInfo.getId());
        params.addBodyParameter("OilType", chooseOilType.getCode());
        // This screen has no phone search, so the mobile filter is always empty and the company
        // flag is the string "false".
        params.addBodyParameter("Mobile", "");
        params.addBodyParameter("isCompany", "false");

        addLoadingCanclePostRequest("http://api.example/WebApp.asmx/GetRechargeList2", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                List<UseBean> beans = JsonUtil.getList(TAG, responseInfo.result, new TypeToken<List<UseBean>>() {
                });
                // Null is turned into an empty list so both cases reach the no-records branch.
                if (beans == null) {
                    beans = new ArrayList<>();
                }
                if (beans.size() == 0) {
                    listView.setVisibility(View.GONE);
                    noLayout.setVisibility(View.VISIBLE);
                } else {
                    noLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    // A new adapter is built for each result, replacing the previous list
                    // contents.
                    adapter = new UseAdapter(HomeUseCarPersonageUI.this, beans, R.layout.item_use);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络异常,请稍后再试");
            }
        });
    }


    @Override
    public void initViews() {
        // Must run before getRecord below, which dereferences chooseOilType.
        chooseOilType = new OilPriceModel();
        chooseOilType.setName("全部");
        chooseOilType.setCode("");
        setTitleText("加油记录");
        getRecord();
    }
}
