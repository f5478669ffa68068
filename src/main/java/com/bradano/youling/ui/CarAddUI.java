/*
 * Collects sixteen vehicle-registration fields from injected EditTexts, checks that fifteen of
 * them are non-empty, and posts all sixteen with the current user's id to the AddCar endpoint.
 * initViews attaches completeListener to the title bar's right-hand "添加" text. A tap reads every
 * field, stops at the first empty one with a toast, and otherwise sends the request. On a
 * "success" status the activity sets result code 1 and finishes, so a caller that started it for a
 * result can tell an added car from a closed screen.
 */
package com.bradano.youling.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.CheckModel;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 添加车辆
 */
@ContentView(R.layout.ui_car_add)
public class CarAddUI extends BaseUI {
    @ViewInject(R.id.carNum)
//号牌号码
    EditText carNum;
    @ViewInject(R.id.master)
//使用人
    EditText master;
    @ViewInject(R.id.address)
//地址
    EditText address;
    @ViewInject(R.id.use)
//使用性质
    EditText use;
    @ViewInject(R.id.brand)
//品牌型号
    EditText brand;
    @ViewInject(R.id.carCode)
//车辆识别代码
    EditText carCode;
    @ViewInject(R.id.carEngineCode)
//发动机号码
    EditText carEngineCode;
    @ViewInject(R.id.registerDate)
//注册日期
    EditText registerDate;
    @ViewInject(R.id.sendDate)
//发证日期
    EditText sendDate;
    @ViewInject(R.id.recordCode)
//档案编号
    EditText recordCode;
    @ViewInject(R.id.peopleNum)
//核定载人数
    EditText peopleNum;
    @ViewInject(R.id.totalMass)
//总质量
    EditText totalMass;
    @ViewInject(R.id.equipMass)
//装备质量
    EditText equipMass;
    @ViewInject(R.id.vouchMass)
//核定载重量
    EditText vouchMass;
    @ViewInject(R.id.size)
//外廓尺寸
    EditText size;
    @ViewInject(R.id.tractionMass)
//准牵引总质量
    EditText tractionMass;


    @Override
    protected void onDestroy() {
        // Runs on every destruction, including after the success path has already called
        // setResult(1) and finish.
        setResult(Activity.RESULT_CANCELED);
        super.onDestroy();
    }

    @Override
    public void initViews() {
        setTitleText("添加车辆");
        // completeListener is a field initialised during construction, so it already exists when
        // initViews passes it here.
        setRightTextClickListener(completeListener,"添加");
    }

    private View.OnClickListener completeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All sixteen values are read up front as plain strings with no trimming, so a field
            // holding only spaces passes the emptiness checks below.
            String carNumStr = carNum.getText().toString();
            String masterStr = master.getText().toString();
            String addressStr = address.getText().toString();
            String useStr = use.getText().toString();
            String brandStr = brand.getText().toString();
            String carCodeStr = carCode.getText().toString();
            String carEngineCodeStr = carEngineCode.getText().toString();
            String registerDateStr = registerDate.getText().toString();
            String sendDateStr = sendDate.getText().toString();
            String recordCodeStr = recordCode.getText().toString();
            String peopleNumStr = peopleNum.getText().toString();
            String totalMassStr = totalMass.getText().toString();
            String equipMassStr = equipMass.getText().toString();
            String vouchMassStr = vouchMass.getText().toString();
            String sizeStr = size.getText().toString();
            String tractionMassStr = tractionMass.getText().toString();

            // The chain checks fields in form order, from the user field down to the traction
            // mass, and toasts only the first empty one. For example, with address and use both
            // blank, only "请输入地址" appears and nothing is sent. carNum is never checked and is sent
            // even when empty.
            if (TextUtils.isEmpty(masterStr)) {
                showToast("请输入车辆使用人");
            } else if (TextUtils.isEmpty(addressStr)) {
                showToast("请输入地址");
            } else if (TextUtils.isEmpty(useStr)) {
                showToast("请输入使用性质");
            } else if (TextUtils.isEmpty(brandStr)) {
                showToast("请输入品牌型号");
            } else if (TextUtils.isEmpty(carCodeStr)) {
                showToast("请输入车辆识别代码");
            } else if (TextUtils.isEmpty(carEngineCodeStr)) {
                showToast("请输入发动机号码");
            } else if (TextUtils.isEmpty(registerDateStr)) {
                showToast("请输入注册日期");
            } else if (TextUtils.isEmpty(sendDateStr)) {
                showToast("请输入发证日期");
            } else if (TextUtils.isEmpty(recordCodeStr)) {
                showToast("请输入档案编号");
            } else if (TextUtils.isEmpty(peopleNumStr)) {
                showToast("请输入核定载人数");
            } else if (TextUtils.isEmpty(totalMassStr)) {
                showToast("请输入总质量");
            } else if (TextUtils.isEmpty(equipMassStr)) {
                showToast("请输入装备质量");
            } else if (TextUtils.isEmpty(vouchMassStr)) {
                showToast("请输入核定载重量");
            } else if (TextUtils.isEmpty(sizeStr)) {
                showToast("请输入外廓尺寸");
            } else if (TextUtils.isEmpty(tractionMassStr)) {
                showToast("请输入准牵引总质量");
            } else {
                RequestParams params = new RequestParams();
                // Requires MyApplication.myInfo to be set before the tap, since getId() is called
                // on it directly.
                params.addBodyParameter("bs_userid", MyApplication.myInfo.getId());
                params.addBodyParameter("owner", masterStr);
                params.addBodyParameter("address", addressStr);
                // The server's parameter names differ from the field names: usage goes as "users",
                // brand as "type", the people count as "Loads", the rated load as "Mass" and the
                // traction mass as "AllMass".
                params.addBodyParameter("users", useStr);
                params.addBodyParameter("type", brandStr);
                params.addBodyParameter("carcode", carCodeStr);
                params.addBodyParameter("EngineNum", carEngineCodeStr);
                params.addBodyParameter("registerdate", registerDateStr);
                params.addBodyParameter("Issuingdate", sendDateStr);
                params.addBodyParameter("FileNum", recordCodeStr);
                params.addBodyParameter("Loads", peopleNumStr);
                params.addBodyParameter("TotalMass", totalMassStr);
                params.addBodyParameter("EquipMass", equipMassStr);
                params.addBodyParameter("Mass", vouchMassStr);
                params.addBodyParameter("size", sizeStr);
                params.addBodyParameter("AllMass", tractionMassStr);
                params.addBodyParameter("carnum", carNumStr);

                // Sent through the inherited addLoadingCanclePostRequest helper, and the response
                // body arrives as a String in the callback below.
                addLoadingCanclePostRequest("http://api.example/WebApp.asmx/AddCar", params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // A null model from JsonUtil.getBean skips both branches, so the
                                // form stays open without any message.
                                CheckModel checkModel = JsonUtil.getBean(TAG, responseInfo.result, CheckModel.class);
                                if (checkModel != null && "success".equals(checkModel.getStatus())) {
                                    // Result code 1 differs from Activity.RESULT_OK (-1), so
                                    // callers must compare against 1 itself.
                                    setResult(1);
                                    showToast(checkModel.getContent());
                                    finish();
                                } else if (checkModel != null) {
                                    showToast(checkModel.getContent());
                                }
                            }

                            // A transport failure shows nothing and leaves the form unchanged.
                            @Override
                            public void onFailure(HttpException error, String msg) {
                            }
                        });

            }
        }
    };


}
