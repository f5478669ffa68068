/*
 * Lists a company user's refuel records, filtered by oil type and optionally by a mobile number.
 * initViews seeds chooseOilType with an all-types entry with empty code and loads the records at
 * once. The oil-type list is fetched only on the first tap of the type field, gets the same
 * all-types entry prepended, and feeds a drop-down. Picking an entry updates the label and
 * reloads. getRecord checks the search text and posts user id, oil code, mobile and a company
 * flag. It then shows either the list or noLayout, depending on whether any records came back.
 */
package com.bradano.youling.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.adapter.OilTypeAdapter2;
import com.bradano.youling.adapter.UseAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.OilPriceModel;
import com.bradano.youling.bean.UseBean;
import com.bradano.youling.dialog.ChooseTypeDialog;
import com.bradano.youling.utils.CheckUtil;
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
 * 企业用户查询记录
 */
@ContentView(R.layout.ui_home_usecar_record_companyl)
public class HomeUseCarCompanyUI extends BaseUI {

    @ViewInject(R.id.type)
    TextView typeText;
    @ViewInject(R.id.searchEdit)
    EditText searchEdit;
    @ViewInject(R.id.listView)
    ListView listView;
    @ViewInject(R.id.noLayout)
    View noLayout;

    /**
     * getRecord reads its code without a check, so initViews must set it before the first call;
     * each drop-down pick replaces it afterwards.
     */
    private OilPriceModel chooseOilType;
    /**
     * Doubles as a loaded flag: null means the oil types have not been fetched yet.
     */
    private OilTypeAdapter2 oilTypeAdapter;
    private UseAdapter adapter;

    @OnClick(R.id.type)
    public void typeClick(View v) {
        // The first tap fetches and then opens the drop-down from the callback; later taps reuse
        // the cached adapter. If the fetch fails or parses to null, the adapter stays null, so the
        // next tap tries again.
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
     * Each pick from the drop-down replaces the filter and reloads at once; the confirm button is
     * needed only after editing the search text.
     */
    private ChooseTypeDialog.ItemClickListener<OilPriceModel> chooseListener = new ChooseTypeDialog.ItemClickListener<OilPriceModel>() {
        @Override
        public void chooseOilType(OilPriceModel oilType) {
            chooseOilType = oilType;
            typeText.setText(oilType.getName());
            getRecord();
        }
    };

    //获取油品
    private void initOilType() {
        RequestParams params = new RequestParams();
        addPostRequest("http://api.example/WebApp.asmx/GetMarketOil", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                List<OilPriceModel> oils = JsonUtil.getList(TAG, responseInfo.result, new TypeToken<List<OilPriceModel>>() {
                });
                if (oils == null) return;
                //添加全部
                OilPriceModel allType = new OilPriceModel();
                allType.setName("全部");
                allType.setCode("");
                // Inserted at index 0 so the all-types choice heads the list, e.g. a reply of two
                // oils gives three entries with all-types first; its empty code matches the
                // default set in initViews.
                oils.add(0, allType);
                oilTypeAdapter = new OilTypeAdapter2(HomeUseCarCompanyUI.this, oils, R.layout.item_oiltype2);
                showOilTypeDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络异常,请稍后再试");
            }
        });
    }

    private void showOilTypeDialog() {//弹出选择油品
        ChooseTypeDialog<OilPriceModel> dialog = new ChooseTypeDialog<>(HomeUseCarCompanyUI.this, oilTypeAdapter, chooseListener);
        // Anchored under the type label with offsets of 0 horizontally and 10 vertically.
        dialog.showAsDropDown(typeText, 0, 10);
    }

    private void getRecord() {

        String searchResult = searchEdit.getText().toString();

        // Three cases: text that is present but not a mobile number stops with a toast and no
        // request; text that isNullOrNil accepts is sent as an empty string; a valid number is
        // sent as is.
        if (!CheckUtil.isNullOrNil(searchResult) && !CheckUtil.isMobile(searchResult)) {
            showToast("请输入正确的手机号");
            return;
        } else if (CheckUtil.isNullOrNil(searchResult)) {
            searchResult = "";
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("UserID", MyApplication.myInfo.getId());
        params.addBodyParameter("OilType", chooseOilType.getCode());
        params.addBodyParameter("Mobile", searchResult);
        // Sent as the string "true"; the personal screen posts to the same endpoint with "false".
        params.addBodyParameter("isCompany", "true");

        addLoadingCanclePostRequest("http://api.example/WebApp.asmx/GetRechargeList2", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                List<UseBean> beans = JsonUtil.getList(TAG, responseInfo.result, new TypeToken<List<UseBean>>() {
                });
                // A null reply is turned into an empty list so it takes the same no-records branch
                // as an empty one.
                if (beans == null) {
                    beans = new ArrayList<>();
                }
                if (beans.size() == 0) {
                    listView.setVisibility(View.GONE);
                    noLayout.setVisibility(View.VISIBLE);
                } else {
                    noLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    // Rebuilt for every result instead of refreshing the old adapter.
                    adapter = new UseAdapter(HomeUseCarCompanyUI.this, beans, R.layout.item_use);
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
        // Must come before getRecord below, which dereferences chooseOilType.
        chooseOilType = new OilPriceModel();
        chooseOilType.setName("全部");
        chooseOilType.setCode("");
        setTitleText("加油记录");
        getRecord();
    }
}
