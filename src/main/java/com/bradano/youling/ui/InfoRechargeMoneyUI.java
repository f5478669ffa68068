/*
 * Shows the user's recharge records, filtered by an optional year, month and day chosen in three
 * linked spinners plus free search text. initViews records today's date, attaches a TimeItemClick
 * listener to each spinner, builds the year, month and day lists, then runs an unfiltered query.
 * Choosing a year rebuilds the month and day lists, and choosing a month rebuilds the day list.
 * The chosen values are kept in selectYear, selectMonth and selectDay, where an empty string means
 * no filter. getSearchResult posts these values with the search text and shows the parsed
 * TopUPBean list through a RechargeMoneyAdapter.
 */
package com.bradano.youling.ui;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.reflect.TypeToken;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.adapter.RechargeMoneyAdapter;
import com.bradano.youling.adapter.TimeAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.DateBean;
import com.bradano.youling.bean.TopUPBean;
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
import java.util.Calendar;
import java.util.List;

/**
 * 充值记录
 *
 */

@ContentView(R.layout.ui_info_recharge)
public class InfoRechargeMoneyUI extends BaseUI{
	
	@ViewInject(R.id.searchEdit)
	EditText searchEdit;
	@ViewInject(R.id.year)
	Spinner spinnerYear;
	@ViewInject(R.id.month)
	Spinner spinnerMonth;
	@ViewInject(R.id.day)
	Spinner spinnerDay;
	@ViewInject(R.id.listView)
	ListView listView;
	
	/**
	 * Today's year, month (1 to 12) and day, set in initViews before any list is built; getMonth
	 * and getDay use them to stop the lists at today.
	 */
	private int year;
	private int month;
	private int day;
	
	private TimeAdapter yearAdapter;
	private TimeAdapter monthAdapter;
	private TimeAdapter dayAdapter;
	private RechargeMoneyAdapter adapter;
	
	/**
	 * If the current year is Y, lists Y, Y-1 down to Y-9, newest first, after the leading
	 * no-filter entry.
	 */
	private List<DateBean> getYear() {
		List<DateBean> timeList = new ArrayList<DateBean>();
		for (int i = year; i > (year - 10); i--) {
			DateBean bean = new DateBean();
			bean.setName(getDate(i, "年"));
			bean.setValue(i + "");
			timeList.add(bean);
		}
		return addNOAstrictBean(timeList);
	}
	
	/**
	 * An empty year (the no-filter entry) yields only the no-filter entry, so a month can only be
	 * picked after a year. For the current year the list stops at this month: in month 5 it is 05
	 * down to 01.
	 */
	private List<DateBean> getMonth(String year) {
		List<DateBean> timeList = new ArrayList<DateBean>();
		if (!CheckUtil.isNullOrNil(year)) {
			int endMonth = 12;
			if (this.year == getInt(year)) {
				endMonth = this.month;
			}
			for (int i = endMonth; i >= 1; i--) {
				DateBean bean = new DateBean();
				bean.setName(getDate(i, "月"));
				bean.setValue(i + "");
				timeList.add(bean);
			}
		}
		return addNOAstrictBean(timeList);
	}
	
	/**
	 * Both year and month must be non-empty, or only the no-filter entry is returned. For the
	 * current year and month the list stops at today; otherwise the month length is used, e.g.
	 * month 2 of a leap year gives 29 down to 01.
	 */
	private List<DateBean> getDay(String year, String month) {
		List<DateBean> timeList = new ArrayList<DateBean>();
		int endDay = 31;
		if (!CheckUtil.isNullOrNil(year) && !CheckUtil.isNullOrNil(month)) {
			if (this.year == getInt(year) && this.month == getInt(month)) {
				endDay = this.day;
			} else {
				int selectedMonth = getInt(month);
				if (selectedMonth == 2) {
					if (isLeapYear(getInt(year))) {//润年
						endDay = 29;
					} else {
						endDay = 28;
					}
				}
				if (selectedMonth == 1 || selectedMonth == 3 || selectedMonth == 5 || selectedMonth == 7 || selectedMonth == 8 || selectedMonth == 10 || selectedMonth == 12) {
					endDay = 31;
				}
				if (selectedMonth == 4 || selectedMonth == 6 || selectedMonth == 9 || selectedMonth == 11) {
					endDay = 30;
				}
			}
			for (int i = endDay; i >= 1; i--) {
				DateBean bean = new DateBean();
				bean.setName(getDate(i, "日"));
				bean.setValue(i + "");
				timeList.add(bean);
			}
		}
		return addNOAstrictBean(timeList);
	}
	
	/**
	 * Inserting at index 0 puts the empty-valued entry first in every list, so a freshly set
	 * adapter's first position means no filter.
	 */
	private List<DateBean> addNOAstrictBean(List<DateBean> timeList) {
		DateBean bean = new DateBean();
		bean.setName("不限");
		bean.setValue("");
		timeList.add(0, bean);
		return timeList;
	}
	
	/**
	 * Gregorian rule: 1900 gives false (divisible by 100, not 400), 2000 gives true.
	 */
	private boolean isLeapYear(int year) {
		if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Pads values below 10 with a zero, e.g. getDate(7, "月") gives "07月".
	 */
	private String getDate(int time, String plus) {
		String date;
		if (time < 10) {
			date = "0" + time + plus;
		} else {
			date = time + plus;
		}
		return date;
	}
	
	/**
	 * Throws NumberFormatException on non-numeric text; callers only pass values built as i + ""
	 * after checking for null or empty.
	 */
	private int getInt(String time) {
		return Integer.parseInt(time);
	}
	
	/**
	 * One instance per spinner; TYPE, fixed at construction, decides which selection field is
	 * updated and which lists below it are rebuilt.
	 */
	class TimeItemClick implements AdapterView.OnItemSelectedListener {
		
		public static final String YEAR="YEAR";
		public static final String MONTH="MONTH";
		public static final String DAY="DAY";
		
		private String TYPE;//类型
		
		public TimeItemClick(String type) {
			TYPE = type;
		}
		
		/**
		 * Re-reads all three fields from the positions now shown, because replacing the month or
		 * day adapter changes what those spinners display.
		 */
		private void initSelect() {
			selectYear = yearAdapter.getItem(spinnerYear.getSelectedItemPosition()).getValue();
			selectMonth = monthAdapter.getItem(spinnerMonth.getSelectedItemPosition()).getValue();
			selectDay = dayAdapter.getItem(spinnerDay.getSelectedItemPosition()).getValue();
			Log.i(TAG, "selectYear:"+selectYear+"\nselectMonth:"+selectMonth+"\nselectDay:"+selectDay);
		}
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// A new year changes the month range and the day range, so both are rebuilt from the
			// new selectYear.
			if(YEAR.equals(TYPE)){
				selectYear = yearAdapter.getItem(position).getValue();
				initMonthSpiner();
				initDaySpiner();
				Log.i(TAG, "onItemSelected() selectYear = "+selectYear);
			}else if(MONTH.equals(TYPE)){
				selectMonth = monthAdapter.getItem(position).getValue();
				initDaySpiner();
				Log.i(TAG, "onItemSelected() selectMonth = "+selectMonth);
			}else if(DAY.equals(TYPE)){
				selectDay = dayAdapter.getItem(position).getValue();
				Log.i(TAG, "onItemSelected() selectDay = "+selectDay);
			}
			initSelect();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
	/**
	 * Chosen filter values, sent as-is in the query. They start empty, so the first month and day
	 * lists built in initViews hold only the no-filter entry.
	 */
	private String selectYear="";
	private String selectMonth="";
	private String selectDay="";
	
	private void initYearSpiner() {
		yearAdapter = new TimeAdapter(this, getYear(),R.layout.item_year);
		spinnerYear.setAdapter(yearAdapter);
	}

	/**
	 * Reads selectYear, so the year selection must be stored before this runs.
	 */
	private void initMonthSpiner() {
		
		monthAdapter = new TimeAdapter(this, getMonth(selectYear), R.layout.item_year);
		spinnerMonth.setAdapter(monthAdapter);
	}

	/**
	 * Reads selectYear and selectMonth as they are at call time.
	 */
	private void initDaySpiner() {
		dayAdapter = new TimeAdapter(this, getDay(selectYear, selectMonth), R.layout.item_year);
		spinnerDay.setAdapter(dayAdapter);
	}
	
	@OnClick(R.id.search)
	public void searchClick(View v){
		getSearchResult();
	}
	
	/**
	 * The selection fields are sent unchanged, so an empty field leaves that date part unfiltered.
	 */
	private void getSearchResult(){
		String search=searchEdit.getText().toString();
		if(TextUtils.isEmpty(search)){
			search="";
		}
		
		RequestParams params=new RequestParams();
		params.addBodyParameter("Code", "03");
		params.addBodyParameter("UserID", MyApplication.myInfo.getId());
		params.addBodyParameter("Top", "0");
		params.addBodyParameter("year", selectYear+"");
		params.addBodyParameter("month", selectMonth+"");
		params.addBodyParameter("day", selectDay+"");
		params.addBodyParameter("oilname", search);
		
		addLoadingCanclePostRequest("http://api.example/WebApp.asmx/GetRechargeList", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				// A null parse result becomes an empty list, so the adapter is still replaced and
				// rows from an earlier search are cleared.
				List<TopUPBean> topUPs=JsonUtil.getList(TAG, responseInfo.result,
						new TypeToken<List<TopUPBean>>() {
				});
				if(topUPs==null){
					topUPs=new ArrayList<TopUPBean>();
				}
				
				if(topUPs.size()==0){
					showToast("您还没有消费记录");
				}
				
				adapter=new RechargeMoneyAdapter(InfoRechargeMoneyUI.this, topUPs, R.layout.item_recharge);
				listView.setAdapter(adapter);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the list keeps its previous contents.
				showToast("网络异常,请稍后再试");
			}
		});
	}

	@Override
	public void initViews() {
		
		setTitleText("金额充值记录");
		
		// The date must be stored before initYearSpiner, because getYear counts back from year.
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		
		spinnerYear.setOnItemSelectedListener(new TimeItemClick(TimeItemClick.YEAR));
		spinnerMonth.setOnItemSelectedListener(new TimeItemClick(TimeItemClick.MONTH));
		spinnerDay.setOnItemSelectedListener(new TimeItemClick(TimeItemClick.DAY));
		
		initYearSpiner();
		initMonthSpiner();
		initDaySpiner();
		
		getSearchResult();
	}
}
