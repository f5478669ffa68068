/*
 * Form screen that creates or edits one fuel-up record: driver, car, date, mileage, fuel type,
 * amount and unit price. Each field is filled from a dialog or from a car picked in InfoGarageUI,
 * and is kept as a string field. Changes to the amount or the price recompute the derived volume
 * in initOilNum. Save checks the required fields, posts them to the add or edit endpoint, and on
 * success either sets result 1 for a new record or updates the passed-in record and broadcasts it
 * through UseCarRecordUpdataManager.
 */
package com.bradano.youling.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.adapter.OilTypeAddUseCarRecordAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.CarModel;
import com.bradano.youling.bean.CarStatusBean;
import com.bradano.youling.bean.CheckModel;
import com.bradano.youling.bean.OilPriceModel;
import com.bradano.youling.dialog.EditDialog;
import com.bradano.youling.dialog.SingleChooseDialog;
import com.bradano.youling.manager.UseCarRecordUpdataManager;
import com.bradano.youling.utils.ArithUtil;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;
import java.util.List;

@ContentView(R.layout.ui_addcaruse)
public class AddCarUseRecordUI extends BaseUI {

    /**
     * Non-null only when the screen was opened with a "record" extra. It switches save to edit
     * mode and is updated in place after a successful edit.
     */
    private CarStatusBean.CarUse record;

    /**
     * Request code for the car picker. onActivityResult accepts only this code together with
     * result code 1.
     */
    private final int REQUEST = 101;
    /**
     * Used both as the action passed to InfoGarageUI and as the extra key the chosen CarModel
     * comes back under.
     */
    private final String ACTION = "choose";
    private String userNameStr;
    private String currentMileageStr;
    private String addOilTimeStr;
    private String addPriceStr;
    private String oilPriceStr;
    /**
     * Holds the fuel code sent to the server, while the label shows the fuel name.
     */
    private String oilTypeCode;
    /**
     * Built from the first non-empty fuel-type response and reused for later choices, so the list
     * is fetched at most once per successful load.
     */
    private OilTypeAddUseCarRecordAdapter adapter;
    private CarModel carBean;
    /**
     * Not checked on save; initOilNum fills it whenever both the amount and the unit price are
     * set.
     */
    private String oilNumStr;

    @OnClick({
            R.id.useCar, R.id.oilType, R.id.oilPrice, R.id.userName, R.id.addOilTime, R.id.currentMileage,
            R.id.addPrice, R.id.save})
    public void addCarUseRecordClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // Checks run in a fixed order, and only the first missing field is reported. Input
                // dialogs accept only non-empty text, so a field that has been set never goes back
                // to null.
                if (userNameStr == null) {
                    showToast("请填写用车人姓名");
                    break;
                }
                if (carBean == null) {
                    showToast("请选择用车车辆");
                    break;
                }
                if (addOilTimeStr == null) {
                    showToast("请选择加油时间");
                    break;
                }
                if (currentMileageStr == null) {
                    showToast("请填写车辆当前里程数");
                    break;
                }
                if (oilTypeCode == null) {
                    showToast("请选择油品类型");
                    break;
                }
                if (addPriceStr == null) {
                    showToast("请添加加油金额");
                    break;
                }
                if (oilPriceStr == null) {
                    showToast("请添加油品单价");
                    break;
                }
                RequestParams params = new RequestParams();
                params.addBodyParameter("bs_userid", MyApplication.myInfo.getUserid());
                params.addBodyParameter("username", userNameStr);
                params.addBodyParameter("carid", carBean.getId());
                params.addBodyParameter("time", addOilTimeStr);
                params.addBodyParameter("now_lc", currentMileageStr);
                params.addBodyParameter("oiltype", oilTypeCode);
                params.addBodyParameter("oilmn", addPriceStr);
                params.addBodyParameter("price", oilPriceStr);
                params.addBodyParameter("quantity", oilNumStr);

                // The add endpoint is the default. An existing record switches to the edit
                // endpoint and adds its id so the server updates that row.
                String url = "http://203.0.113.10:801/WebApp.asmx/AddUseCarRecord_V2";
                if (record != null) {
                    url = "http://203.0.113.10:801/WebApp.asmx/EditUseCarRecord_V2";
                    params.addBodyParameter("id", record.getId());
                }
                addLoadingCanclePostRequest(url, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        CheckModel checkModel = JsonUtil.getBean(TAG, responseInfo.result, CheckModel.class);
                        // A response that fails to parse shows nothing and leaves the screen open.
                        // Any parsed response shows its content, but only "success" closes the
                        // screen.
                        if (checkModel != null) {
                            showToast(checkModel.getContent());
                            if ("success".equals(checkModel.getStatus())) {
                                if (record == null) {
                                    // Result code 1 tells the opening screen that a new record was
                                    // added.
                                    setResult(1);
                                } else {
                                    // Copies every saved value into the record so the listeners
                                    // get the edited data without a reload. The car fields come
                                    // from carBean, which may have been replaced by a new pick.
                                    record.setUsername(userNameStr);
                                    record.setCarid(carBean.getId());
                                    record.setCarcode(carBean.getCarcode());
                                    record.setType(carBean.getType());
                                    record.setTime(addOilTimeStr);
                                    record.setNow_lc(currentMileageStr);
                                    record.setOiltype(oilTypeCode);
                                    record.setOilmn(addPriceStr);
                                    record.setPrice(oilPriceStr);
                                    record.setQuantity(oilNumStr);
                                    UseCarRecordUpdataManager.updata(record.getId(), record);
                                }
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast("网络异常,请稍后再试");
                    }
                });
                break;
            case R.id.useCar:
                // Opens the garage list in choose mode. The pick comes back in onActivityResult.
                openActivityForResult(InfoGarageUI.class, REQUEST, ACTION);
                break;
            case R.id.oilType:
                // The first tap fetches the fuel types and then shows the dialog. Later taps reuse
                // the cached adapter. An empty or failed fetch leaves it null, so the next tap
                // fetches again.
                if (adapter == null) {
                    getOilType();
                } else {
                    showOilTypeDialog();
                }

                break;
            case R.id.oilPrice:
                // The dialog opens prefilled with the current price. A non-empty entry replaces it
                // and recomputes the volume.
                new EditDialog(this).setTitle("请输入油价(元/升):").setConfirmListener(new EditDialog.ConfirmListener() {
                    @Override
                    public void onClick(String value) {
                        if (!TextUtils.isEmpty(value)) {
                            try {
                                oilPriceStr = value;
                                oilPrice.setText("油品价格:\t" + oilPriceStr);
                                initOilNum();
                            } catch (Exception e) {
                                oilPriceStr = null;
                                oilPrice.setText("油品价格:");
                                initOilNum();
                            }

                        }
                    }
                }).setMoneyEdit(8).setInitMessage(oilPriceStr).show();
                break;
            case R.id.userName:
                // Plain text input. A blank entry keeps the previous name.
                new EditDialog(this).setTitle("请输入用车人姓名:").setConfirmListener(new EditDialog.ConfirmListener() {
                    @Override
                    public void onClick(String value) {
                        if (!TextUtils.isEmpty(value)) {
                            userNameStr = value;
                            userName.setText("用车人:\t" + userNameStr);
                        }

                    }
                }).setInPutType(InputType.TYPE_CLASS_TEXT, 6).setInitMessage(userNameStr).show();
                break;
            case R.id.addOilTime:
                // The picker opens on today's date, not on the stored date.
                final Calendar c = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        // Month is zero-based, so 1 is added, and no zero padding is applied:
                        // month index 2 and day 9 give "year-3-9".
                        addOilTimeStr = year + "-" + (month + 1) + "-" + dayOfMonth;
                        addOilTime.setText("加油时间:\t" + addOilTimeStr);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.currentMileage:
                // Numeric input only, prefilled with the current mileage.
                new EditDialog(this).setTitle("请输入车辆当前行程(km):").setConfirmListener(new EditDialog.ConfirmListener() {
                    @Override
                    public void onClick(String value) {
                        if (!TextUtils.isEmpty(value)) {
                            currentMileageStr = value;
                            currentMileage.setText("当前行程:\t" + currentMileageStr);
                        }
                    }
                }).setInPutType(InputType.TYPE_CLASS_NUMBER, 8).setInitMessage(currentMileageStr).show();
                break;
            case R.id.addPrice:
                // A new amount recomputes the volume, just as a new unit price does.
                new EditDialog(this).setTitle("请输入加油金额(元):").setConfirmListener(new EditDialog.ConfirmListener() {
                    @Override
                    public void onClick(String value) {
                        if (!TextUtils.isEmpty(value)) {
                            addPriceStr = value;
                            addPrice.setText("加油金额:\t" + addPriceStr);
                            initOilNum();
                        }
                    }
                }).setMoneyEdit(8).setInitMessage(addPriceStr).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 with data carries the chosen car. Any other result, such as the user
        // backing out, keeps the current car.
        if (requestCode == REQUEST && resultCode == 1) {
            if (data != null) {
                carBean = (CarModel) data.getSerializableExtra(ACTION);
                useCar.setText("使用车辆:\t" + carBean.getCarcode() + "\t\t(" + carBean.getType() + ")");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @ViewInject(R.id.currentMileage)
    TextView currentMileage;
    @ViewInject(R.id.userName)
    TextView userName;
    @ViewInject(R.id.useCar)
    TextView useCar;
    @ViewInject(R.id.addOilTime)
    TextView addOilTime;
    @ViewInject(R.id.oilType)
    TextView oilType;
    @ViewInject(R.id.oilPrice)
    TextView oilPrice;
    @ViewInject(R.id.addPrice)
    TextView addPrice;

    @ViewInject(R.id.addOilNum)
    TextView addOilNum;

    /**
     * Shows an empty volume until both the amount and the unit price are known. Otherwise it
     * passes them and 2 to ArithUtil.div3 and stores the result, which is also sent on save.
     */
    private void initOilNum() {
        if (addPriceStr == null || oilPriceStr == null) {
            addOilNum.setText("加油升数:\t");
        } else {
            oilNumStr = ArithUtil.div3(addPriceStr, oilPriceStr, 2);
            addOilNum.setText("加油升数:\t" + oilNumStr);
        }
    }

    @Override
    public void initViews() {
        setTitleText("添加用车记录");
        record = getIntent().getParcelableExtra("record");
        if (record != null) {
            userNameStr = record.getUsername();
            currentMileageStr = record.getNow_lc();
            addPriceStr = record.getOilmn();
            oilPriceStr = record.getPrice();
            oilNumStr = record.getQuantity();
            addOilTimeStr = record.getTime();
            oilTypeCode = record.getOiltype();
            // Rebuilds a CarModel from only the record's car id, code and type, which is all that
            // save and the car label read.
            carBean = new CarModel();
            carBean.setId(record.getCarid());
            carBean.setCarcode(record.getCarcode());
            carBean.setType(record.getType());

            userName.setText("用车人:\t" + userNameStr);
            useCar.setText("使用车辆:\t" + carBean.getCarcode() + "\t\t(" + carBean.getType() + ")");
            addOilTime.setText("加油时间:\t" + addOilTimeStr);
            // In edit mode the label shows the stored fuel code, while a new choice shows the fuel
            // name.
            oilType.setText("油品类型:\t" + oilTypeCode);
            currentMileage.setText("当前行程:\t" + currentMileageStr);
            addPrice.setText("加油金额:\t" + addPriceStr);
            oilPrice.setText("油品价格:\t" + oilPriceStr);
            // The stored volume is shown first, then initOilNum recomputes it from the amount and
            // the price.
            addOilNum.setText("加油升数:\t" + oilNumStr);
            initOilNum();
        }

    }

    private void showOilTypeDialog() {
        new SingleChooseDialog(this).setTitle("请选择油品").setChooseListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the chosen item through the cached adapter, so this dialog is only
                // opened once the adapter exists.
                OilPriceModel oilTypeBean = adapter.getItem(position);
                oilTypeCode = oilTypeBean.getCode();
                oilType.setText("油品类型:\t" + oilTypeBean.getName());
            }
        }).setAdapter(adapter).show();
    }

    private void getOilType() {
        // Sends an empty parameter set, and the response is parsed as a JSON list of
        // OilPriceModel.
        addLoadingCanclePostRequest("http://203.0.113.10:801/WebApp.asmx/GetMarketOil", new RequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i(TAG, "resultJson:" + responseInfo.result);
                List<OilPriceModel> oilTypes = JsonUtil.getList(TAG, responseInfo.result, new TypeToken<List<OilPriceModel>>() {
                });
                if (oilTypes == null || oilTypes.size() == 0) {
                    showToast("没有可供选择的油品");
                } else {
                    adapter = new OilTypeAddUseCarRecordAdapter(AddCarUseRecordUI.this, oilTypes);
                    showOilTypeDialog();
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.e(TAG, "resultException:" + arg0.toString());
                showToast("网络异常,请稍后再试");
            }
        });
    }
}
