/*
 * Shows the car-use records passed in through the "record" extra, or a message when there are
 * none. Tapping a record opens AddCarUseRecordUI with that record. A listener is registered with
 * UseCarRecordUpdataManager in initViews and removed in onDestroy, and any update it reports
 * closes this screen.
 */
package com.bradano.youling.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.adapter.UseCarRecordAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.CarStatusBean;
import com.bradano.youling.manager.UseCarRecordUpdataManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

/**
 * 用车记录(更新查询车辆记录)
 */
@ContentView(R.layout.ui_home_usecar_record)
public class HomeCarDetailsRecordUI extends BaseUI {

    /**
     * Created only when the received list is non-empty, so item clicks, which need a visible list,
     * always find it set.
     */
    private UseCarRecordAdapter adapter;
    @ViewInject(R.id.listView)
    ListView listView;
    @ViewInject(R.id.noLayout)
    TextView noLayout;

    @OnItemClick(R.id.listView)
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The tapped record is passed whole as the "record" extra, so the edit screen starts from
        // its current values.
        CarStatusBean.CarUse caruseRecord = adapter.getItem(position);
        Intent intent = new Intent(this, AddCarUseRecordUI.class);
        intent.putExtra("record", caruseRecord);
        startActivity(intent);
    }

    private UseCarRecordUpdataManager.UseCarUpdata useCarUpdata = new UseCarRecordUpdataManager.UseCarUpdata() {

        @Override
        public void updata(String updataId, CarStatusBean.CarUse carUse) {
            // 使用修改更新
            finish();
        }

    };

    @Override
    protected void onDestroy() {
        // Pairs with the addListener call in initViews.
        UseCarRecordUpdataManager.removeListener(useCarUpdata);
        super.onDestroy();
    }

    @Override
    public void initViews() {
        setTitleText("用车记录");

        List<CarStatusBean.CarUse> carUseList = this.getIntent().getParcelableArrayListExtra(
                "record");
        // The listener is added even when the list is empty, so an update still closes the screen.
        UseCarRecordUpdataManager.addListener(useCarUpdata);// 添加监听
        // A null or empty list shows the empty-state text instead, and the adapter stays null.
        if (carUseList != null && carUseList.size() != 0) {
            listView.setVisibility(View.VISIBLE);
            adapter = new UseCarRecordAdapter(this, carUseList);
            listView.setAdapter(adapter);
        } else {
            noLayout.setVisibility(View.VISIBLE);
            noLayout.setText("您还没有添加过用车记录");
        }
    }
}
