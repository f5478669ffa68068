/*
 * Shows a cost summary for one of the user's cars. On start it shows a cancellable loading dialog
 * and fetches the car list, picks the first car, and then fetches that car's record, which fills
 * the text views through initLayout. Picking a car in the dropdown fetches its record again, and
 * the record button hands the loaded use records to HomeCarDetailsRecordUI. httpCode holds the id
 * of the latest request so that cancelling the loading dialog cancels it. An update from
 * UseCarRecordUpdataManager reloads the record, and a result code of 1 from the add screen reloads
 * both the car list and the record.
 */
package com.bradano.youling.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.adapter.ChooseCarAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.CarModel;
import com.bradano.youling.bean.CarStatusBean;
import com.bradano.youling.dialog.ListPopDialog;
import com.bradano.youling.inter.ChooseListener;
import com.bradano.youling.manager.UseCarRecordUpdataManager;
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

import org.json.JSONArray;
import org.json.JSONException;

@ContentView(R.layout.ui_home_car_details)
public class HomeCarDetailsUI extends BaseUI {
    /**
     * Request code for AddCarUseRecordUI when it is opened from the title add button, and checked
     * in onActivityResult.
     */
    private final int REQUEST = 101;
    @ViewInject(R.id.chooseCar)
    TextView chooseCar;
    @ViewInject(R.id.totalPrice)
    TextView totalPrice;
    @ViewInject(R.id.totalPrice2)
    TextView totalPrice2;
    @ViewInject(R.id.time)
    TextView time;
    @ViewInject(R.id.countPrice)
    TextView countPrice;
    @ViewInject(R.id.average)
    TextView average;
    @ViewInject(R.id.count)
    TextView count;

    /**
     * Null until the first status response is parsed, and until then the record button does
     * nothing.
     */
    private CarStatusBean catStatusBean;
    /**
     * Cached after the first car list that is not empty, so later taps on chooseCar open the
     * dropdown without a network call.
     */
    private ChooseCarAdapter adapter;
    /**
     * The car whose data is shown. It is set from the first list item or from a dropdown choice,
     * and it must be set before getCarStatus, which reads its id.
     */
    private CarModel chooseCarBean;
    /**
     * Each request overwrites this, so the loading dialog's cancel listener only cancels the most
     * recent request.
     */
    private int httpCode;

    @OnClick({ R.id.chooseCar, R.id.useCarRecord })
    public void HomeCarDetailsClick(View v) {
        switch (v.getId()) {
            case R.id.chooseCar: {// 选车
                // On the first tap there is no cached list, so getCarList(true) fetches it and
                // then opens the dropdown instead of choosing a car.
                if (adapter != null) {
                    showCarChooseDialog();
                } else {
                    getCarList(true);
                }
                break;
            }
            case R.id.useCarRecord: {// 记录
                // Before a status response arrives, there are no records to show.
                if (catStatusBean == null)
                    return;
                Intent intent = new Intent(this, HomeCarDetailsRecordUI.class);
                // The records are copied into an ArrayList that is sent as the "record" extra. The
                // record screen reads this extra back as a list.
                ArrayList<CarStatusBean.CarUse> carUses = new ArrayList<>();
                carUses.addAll(catStatusBean.getCarUse());
                intent.putExtra("record", carUses);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * 选择车辆
     */
    private void showCarChooseDialog() {
        ListPopDialog dialog = new ListPopDialog(this, adapter,
                new ChooseListener<CarModel>() {

                    @Override
                    public void choose(CarModel chooseBean) {
                        // Stored before getCarStatus, which sends this car's id. The chooseCar
                        // label only changes later, in initLayout.
                        chooseCarBean = chooseBean;
                        getCarStatus();
                    }
                });
        dialog.showAsDropDown(chooseCar);
    }

    /**
     * 获取车辆列表
     * 
     * @param needShowDialog 获取后是否弹出选车框
     */
    private void getCarList(final boolean needShowDialog) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("Top", "0");
        params.addBodyParameter("UserId", MyApplication.myInfo.getUserid());
        // The returned id is kept so the loading dialog can cancel this request.
        httpCode = addLoadingCanclePostRequest("http://203.0.113.10:801/WebApp.asmx/GetCarListByUserID",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        List<CarModel> cars = JsonUtil
                                .getList(TAG, responseInfo.result,
                                        new TypeToken<List<CarModel>>() {
                                        });
                        // 没有车辆
                        if (cars == null || cars.size() == 0) {
                            // No follow-up request is made here, so the loading dialog is closed
                            // directly.
                            closeLoadingDialog();
                            showToast("您还未添加过车辆");
                            return;
                        }
                        adapter = new ChooseCarAdapter(HomeCarDetailsUI.this,
                                cars);
                        // initViews and onActivityResult pass false, which selects the first car.
                        // For example, with cars [A, B], A's code is shown and A's status is
                        // requested. A tap on chooseCar passes true and lets the user pick.
                        if (needShowDialog) {
                            showCarChooseDialog();
                        } else {
                            // 更新选车信息
                            chooseCarBean = cars.get(0);
                            chooseCar.setText(chooseCarBean.getCarcode());
                            // 获取车辆状态
                            getCarStatus();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * 获取车辆状态
     */
    private void getCarStatus() {
        RequestParams params = new RequestParams();
        // chooseCarBean must be non-null here.
        params.addBodyParameter("carid", chooseCarBean.getId());
        params.addBodyParameter("UserId", MyApplication.myInfo.getUserid());
        httpCode = addLoadingCanclePostRequest("http://203.0.113.10:801/WebApp.asmx/GetCarRecordByCarId_V2",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 车辆状态json
                        String json = JsonUtil.getJson(TAG, responseInfo.result);
                        try {
                            // A new bean is made for each response, so data from the previously
                            // selected car does not carry over.
                            catStatusBean = new CarStatusBean();
                            JSONArray obj = new JSONArray(json);
                            // The array is read by position: element 0 is the status object and
                            // element 1 is the list of use records, and any further elements are
                            // ignored. For example, [{status}, [{use},{use}]] gives one status and
                            // two records.
                            for (int i = 0; i < obj.length(); i++) {
                                String jsonChilen = obj.get(i).toString();
                                if (i == 0) {
                                    catStatusBean.setCarStatus(JsonUtil
                                            .getBean(jsonChilen,
                                                    CarStatusBean.CarStatus.class));
                                } else if (i == 1) {
                                    catStatusBean
                                            .setCarUse(JsonUtil
                                                    .getList(
                                                            jsonChilen,
                                                            new TypeToken<List<CarStatusBean.CarUse>>() {
                                                            }));
                                }
                            }
                            // 初始化布局
                            initLayout();
                        } catch (JSONException e) {
                            // On a malformed array the exception is only printed and initLayout is
                            // not called, so the views keep their previous text.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * 添加用车记录之后必须要提交回来 来监听
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 from the add screen triggers a reload. getCarList(false) then selects
        // the first car again, even if another car was chosen before.
        if (requestCode == REQUEST && resultCode == 1) {
            getCarList(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 添加用车记录监听
     */
    private UseCarRecordUpdataManager.UseCarUpdata useCarUpdata = new UseCarRecordUpdataManager.UseCarUpdata() {

        @Override
        public void updata(String updataId, CarStatusBean.CarUse carUse) {
            // 使用修改更新
            getCarStatus();
        }

    };

    private View.OnClickListener titleRightListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Expects a result, which onActivityResult handles under REQUEST.
            openActivityForResult(AddCarUseRecordUI.class, REQUEST);
        }
    };

    /**
     * 初始化布局
     */
    public void initLayout() {
        try {
            // Also used to show the chosen car's code, so a new dropdown choice appears only once
            // its status has loaded.
            chooseCar.setText(chooseCarBean.getCarcode());
            // If the status is missing, the exception ends this block and the remaining views keep
            // their old text.
            CarStatusBean.CarStatus status = catStatusBean.getCarStatus();
            time.setText(status.getTime());
            totalPrice.setText(status.getTotal());
            // The same total is shown raw and with a per-month suffix; for example, "350" becomes
            // "350元/月".
            totalPrice2.setText(status.getTotal() + "元/月");
            countPrice.setText(status.getAveday() + "元/日");
            count.setText(status.getCount() + "笔费用");
            average.setText(status.getHundred());
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the addListener call in initViews.
        UseCarRecordUpdataManager.removeListener(useCarUpdata);
        super.onDestroy();
    }

    @Override
    public void initViews() {
        setTitleText("用车记录");
        setRightImageClickListener(titleRightListener, R.drawable.title_add);
        UseCarRecordUpdataManager.addListener(useCarUpdata);// 添加监听
        // The loading dialog is shown before the first request starts, and its cancel action stops
        // whichever request httpCode names at that moment.
        showLoadingDialog(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancleHTTP(httpCode);
            }
        });
        // Starts the chain: car list, then first car, then status, then layout.
        getCarList(false);
    }

}
