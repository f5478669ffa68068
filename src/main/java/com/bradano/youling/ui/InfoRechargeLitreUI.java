/*
 * Lists the user's litre recharge records, filtered by a year, month and day chosen on three
 * cascading spinners and by an oil-name search text. getYear, getMonth and getDay build the
 * spinner items, bounded by today's date as stored in initViews, and each list starts with a "不限"
 * entry whose value is empty. Choosing a year rebuilds the month and day spinners, and choosing a
 * month rebuilds the day spinner. Every choice refreshes selectYear, selectMonth and selectDay,
 * which getSearchResult posts to the recharge list service together with the search text.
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
import com.bradano.youling.adapter.RechargeLitreAdapter;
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
 * 升数充值记录
 */
@ContentView(R.layout.ui_info_recharge)
public class InfoRechargeLitreUI extends BaseUI {
	private RechargeLitreAdapter adapter;
	private TimeAdapter yearAdapter;
	private TimeAdapter monthAdapter;
	private TimeAdapter dayAdapter;

	@ViewInject(R.id.year)
	Spinner spinnerYear;
	@ViewInject(R.id.month)
	Spinner spinnerMonth;
	@ViewInject(R.id.day)
	Spinner spinnerDay;

	@ViewInject(R.id.listView)
	ListView listView;

	@ViewInject(R.id.searchEdit)
	EditText searchEdit;

	/**
	 * Today's date, captured in initViews; month runs from 1 to 12.
	 */
	private int year, month, day;
	/**
	 * Values of the chosen spinner entries; the "不限" entry contributes an empty string.
	 */
	private String selectYear = "", selectMonth = "", selectDay = "";

	/**
	 * One listener per spinner; TYPE tells which selection changed and so which dependent spinners
	 * must be rebuilt.
	 */
	class TimeItemClick implements AdapterView.OnItemSelectedListener {

		public static final String YEAR = "YEAR";
		public static final String MONTH = "MONTH";
		public static final String DAY = "DAY";
		private String TYPE;

		public TimeItemClick(String type) {
			TYPE = type;
		}

		/**
		 * Re-reads all three selections from the spinners' current positions, so the stored values
		 * match the adapters that initMonthSpiner or initDaySpiner may have just replaced.
		 */
		private void initSelect() {
			selectYear = yearAdapter.getItem(spinnerYear.getSelectedItemPosition()).getValue();
			selectMonth = monthAdapter.getItem(spinnerMonth.getSelectedItemPosition()).getValue();
			selectDay = dayAdapter.getItem(spinnerDay.getSelectedItemPosition()).getValue();
			Log.i(TAG, "selectYear:" + selectYear + "\nselectMonth:" + selectMonth + "\nselectDay:" + selectDay);
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (YEAR.equals(TYPE)) {
				selectYear = yearAdapter.getItem(position).getValue();
				// Both the month range and the month lengths depend on the year, so both lower
				// spinners are rebuilt.
				initMonthSpiner();
				initDaySpiner();
				Log.i(TAG, "onItemSelected() selectYear = " + selectYear);
			} else if (MONTH.equals(TYPE)) {
				selectMonth = monthAdapter.getItem(position).getValue();
				initDaySpiner();
				Log.i(TAG, "onItemSelected() selectMonth = " + selectMonth);
			} else if (DAY.equals(TYPE)) {
				selectDay = dayAdapter.getItem(position).getValue();
				Log.i(TAG, "onItemSelected() selectDay = " + selectDay);
			}
			initSelect();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	private List<DateBean> getYear() {
		List<DateBean> list = new ArrayList<DateBean>();
		// Ten years counting down from the current one: for year Y the values run Y, Y-1 … Y-9.
		for (int i = year; i > (year - 10); i--) {
			DateBean bean = new DateBean();
			bean.setName(getDate(i, "年"));
			bean.setValue(i + "");
			list.add(bean);
		}
		return addNOAstrictBean(list);
	}

	private List<DateBean> getMonth(String selectTime) {
		List<DateBean> list = new ArrayList<DateBean>();
		// With no year chosen, the month spinner offers only "不限". In the current year the months
		// stop at today's month, so future months are never offered.
		if (!CheckUtil.isNullOrNil(selectTime)) {
			int max = 12;
			if (year == getInt(selectTime)) {
				max = month;
			}
			for (int i = max; i >= 1; i--) {
				DateBean bean = new DateBean();
				bean.setName(getDate(i, "月"));
				bean.setValue(i + "");
				list.add(bean);
			}
		}
		return addNOAstrictBean(list);
	}

	private List<DateBean> getDay(String year, String month) {
		List<DateBean> list = new ArrayList<DateBean>();
		int day = 31;
		if (!CheckUtil.isNullOrNil(year) && !CheckUtil.isNullOrNil(month)) {
			// In today's year and month the list stops at today's day. Otherwise the month's
			// length is used, with February at 29 days in leap years and 28 in other years.
			if (this.year == getInt(year) && this.month == getInt(month)) {
				day = this.day;
			} else {
				int selectedYear = getInt(year);
				int selectedMonth = getInt(month);
				if (selectedMonth == 2) {
					if (isLeapYear(selectedYear)) {
						day = 29;
					} else {
						day = 28;
					}
				}
				if (selectedMonth == 1 || selectedMonth == 3 || selectedMonth == 5 || selectedMonth == 7
						|| selectedMonth == 8 || selectedMonth == 10 || selectedMonth == 12) {
					day = 31;
				}
				if (selectedMonth == 4 || selectedMonth == 6 || selectedMonth == 9 || selectedMonth == 11) {
					day = 30;
				}
			}
			// Days are listed in descending order, so a 30-day month gives 30 down to 1, and the
			// "不限" entry is then put in front.
			for (int i = day; i >= 1; i--) {
				DateBean bean = new DateBean();
				bean.setName(getDate(i, "日"));
				bean.setValue(i + "");
				list.add(bean);
			}
		}
		return addNOAstrictBean(list);
	}

	/**
	 * Inserting at index 0 makes position 0 of every spinner the unrestricted choice.
	 */
	private List<DateBean> addNOAstrictBean(List<DateBean> list) {
		DateBean bean = new DateBean();
		bean.setName("不限");
		bean.setValue("");
		list.add(0, bean);
		return list;
	}

	private boolean isLeapYear(int year) {
		// Divisible by 4, except century years unless they are divisible by 400; a year divisible
		// by 100 but not by 400 therefore gets a 28-day February.
		return (year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0));
	}

	private String getDate(int time, String hint) {
		// Pads single digits with a zero: 3 with "月" gives "03月", while 12 gives "12月".
		return time < 10 ? ("0" + time + hint) : (time + hint);
	}

	private int getInt(String time) {
		// Integer.parseInt throws NumberFormatException on non-numeric text; callers pass only
		// values that have first gone through CheckUtil.isNullOrNil.
		return Integer.parseInt(time);
	}

	private void initYearSpiner() {
		yearAdapter = new TimeAdapter(InfoRechargeLitreUI.this, getYear(), R.layout.item_year);
		spinnerYear.setAdapter(yearAdapter);
	}

	private void initMonthSpiner() {
		monthAdapter = new TimeAdapter(InfoRechargeLitreUI.this, getMonth(selectYear), R.layout.item_year);
		spinnerMonth.setAdapter(monthAdapter);
	}

	private void initDaySpiner() {
		dayAdapter = new TimeAdapter(InfoRechargeLitreUI.this, getDay(selectYear, selectMonth), R.layout.item_year);
		spinnerDay.setAdapter(dayAdapter);
	}

	@OnClick(R.id.search)
	public void searchClick(View v) {
		getSearchResult();
	}

	private void getSearchResult() {
		String searchString = searchEdit.getText().toString();
		if (TextUtils.isEmpty(searchString)) {
			searchString = "";
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("Code", "04");
		params.addBodyParameter("UserID", MyApplication.myInfo.getId());
		params.addBodyParameter("Top", "0");
		// Any part left at "不限" is sent as an empty string.
		params.addBodyParameter("year", selectYear + "");
		params.addBodyParameter("month", selectMonth + "");
		params.addBodyParameter("day", selectDay + "");
		params.addBodyParameter("oilname", searchString);
		addLoadingCanclePostRequest("http://service.example/WebApp.asmx/GetRechargeList", params,
				new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				List<TopUPBean> list = JsonUtil.getList(TAG, responseInfo.result,
						new TypeToken<List<TopUPBean>>() {
						});
				if (list == null) {
					list = new ArrayList<TopUPBean>();
				}
				// An empty reply still replaces the adapter, which clears the earlier results, and
				// a toast is shown.
				if (list.size() == 0) {
					showToast("您还没有消费记录");
				}
				adapter = new RechargeLitreAdapter(InfoRechargeLitreUI.this, list, R.layout.item_recharge);
				listView.setAdapter(adapter);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showToast("网络异常,请稍后再试");
			}
		});
	}

	@Override
	public void initViews() {
		setTitleText("升数充值记录");
		// Today's date has to be stored before the spinners are filled, because getYear, getMonth
		// and getDay bound their items by it.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to match the 1–12 values used by getMonth
		// and getDay.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);

		spinnerYear.setOnItemSelectedListener(new TimeItemClick(TimeItemClick.YEAR));
		spinnerMonth.setOnItemSelectedListener(new TimeItemClick(TimeItemClick.MONTH));
		spinnerDay.setOnItemSelectedListener(new TimeItemClick(TimeItemClick.DAY));
		initYearSpiner();
		initMonthSpiner();
		initDaySpiner();
		// The first search runs straight away with whatever selections are held at this point.
		getSearchResult();
	}

}
