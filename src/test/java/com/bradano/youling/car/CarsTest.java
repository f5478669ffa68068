/*
 * Drives the garage, car statistics and use-record screens against the server's store. Tests put
 * cars and fill-ups straight into the store through car and use, open activities through the
 * ServerTestCase helpers, and wait for asynchronous replies with waitUntil. Robolectric does not
 * launch started activities, so each hop reads the next started intent with shadowOf, opens it by
 * hand and passes any result back with receiveResult. car and use stamp records with the user
 * field, so they only make sense after logInNewUser has set it in the same test.
 */
package com.bradano.youling.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.bean.CarModel;
import com.bradano.youling.bean.CarStatusBean;
import com.bradano.youling.dialog.EditDialog;
import com.bradano.youling.manager.UseCarRecordUpdataManager;
import com.bradano.youling.ui.AddCarUseRecordUI;
import com.bradano.youling.ui.CarAddUI;
import com.bradano.youling.ui.HomeCarDetailsRecordUI;
import com.bradano.youling.ui.HomeCarDetailsUI;
import com.bradano.youling.ui.InfoGarageUI;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.Store;

/** The garage, adding a car, the car's statistics and its use records. */
public class CarsTest extends ServerTestCase {

	/**
	 * Id of the user logged in by the current test; car and use copy it into each record.
	 */
	private String user;

	/**
	 * The id comes from the current list size, so "c0", "c1" and so on stay unique only while
	 * nothing is removed. The type is fixed for every car.
	 */
	private Store.Car car(String code) {
		Store.Car car = new Store.Car();
		car.id = "c" + server.getStore().cars.size();
		car.userId = user;
		car.fields.put("carcode", code);
		car.fields.put("type", "轻型货车");
		server.getStore().cars.add(car);
		return car;
	}

	/** A fill-up this month. */
	private Store.CarUse use(Store.Car car, int day, String mileage, String amount, String litres) {
		// The time is year, 1-based month and day, all without zero padding. Calendar.MONTH is
		// 0-based, hence the +1, so the third month with day 5 gives year-3-5.
		Calendar now = Calendar.getInstance();
		Store.CarUse use = new Store.CarUse();
		use.id = "u" + server.getStore().carUses.size();
		use.userId = user;
		use.username = "张三";
		use.carId = car.id;
		use.time = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + day;
		use.mileage = mileage;
		use.oil = "92";
		use.amount = amount;
		// Every fill-up has the same unit price, 7.50, which the statistics test reads back as the
		// average.
		use.price = "7.50";
		use.quantity = litres;
		server.getStore().carUses.add(use);
		return use;
	}

	/**
	 * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
	 * is not in the layout.
	 */
	private static String text(Activity ui, int id) {
		return ((TextView) ui.findViewById(id)).getText().toString();
	}


	@Test
	public void garageListsCarsAndAddingOneReloadsIt() {
		user = logInNewUser();
		InfoGarageUI garage = open(InfoGarageUI.class);
		final ListView cars = (ListView) garage.findViewById(R.id.listView);
		// The adapter is only set once the reply arrives, so the count can't be checked before
		// this wait.
		waitUntil(() -> cars.getAdapter() != null);
		assertEquals(0, cars.getAdapter().getCount());
		garage.findViewById(R.id.titleRightImage).performClick();
		Intent add = shadowOf(garage).getNextStartedActivityForResult().intent;
		assertEquals(CarAddUI.class.getName(), add.getComponent().getClassName());

		final CarAddUI ui = open(CarAddUI.class, add);
		ui.findViewById(R.id.titleRightText).performClick();
		// Saving with every field empty is refused, and the toast names the car's user field.
		assertEquals("请输入车辆使用人", ShadowToast.getTextOfLatestToast());
		int[] fields = { R.id.carNum, R.id.master, R.id.address, R.id.use, R.id.brand, R.id.carCode, R.id.carEngineCode,
				R.id.registerDate, R.id.sendDate, R.id.recordCode, R.id.peopleNum, R.id.totalMass, R.id.equipMass,
				R.id.vouchMass, R.id.size, R.id.tractionMass };
		// Every field gets "1" except the car code and plate number, which get the values checked
		// at the end.
		for (int id : fields) {
			((EditText) ui.findViewById(id)).setText(id == R.id.carCode ? "LFV2A21K7D3000001" : id == R.id.carNum ? "鄂A67890" : "1");
		}
		ui.findViewById(R.id.titleRightText).performClick();
		waitUntil(() -> ui.isFinishing());
		// A saved car finishes the add screen with result code 1.
		assertEquals(1, shadowOf(ui).getResultCode());
		// The result has to be delivered by hand; the garage reloads its list on receiving it.
		shadowOf(garage).receiveResult(add, 1, null);
		waitUntil(() -> cars.getAdapter().getCount() == 1);
		assertEquals("LFV2A21K7D3000001", ((CarModel) cars.getAdapter().getItem(0)).getCarcode());
		List<Store.Car> stored = server.getStore().cars;
		// The plate is stored under the key "carnum", on the car appended last.
		assertEquals("鄂A67890", stored.get(stored.size() - 1).fields.get("carnum"));
	}

	@Test
	public void statisticsOfTheFirstCarOrTheChosenOne() {
		user = logInNewUser();
		open(HomeCarDetailsUI.class);
		// With no car in the store, the statistics screen only shows this toast.
		waitUntil(() -> "您还未添加过车辆".equals(ShadowToast.getTextOfLatestToast()));

		Store.Car first = car("鄂A12345");
		car("鄂A54321");
		// Three fill-ups of the first car: amounts 300 + 280 + 250 = 830, mileage rising by 500
		// each time.
		use(first, 1, "1000", "300", "40.00");
		use(first, 2, "1500", "280", "40.00");
		use(first, 3, "2000", "250", "35.00");
		final HomeCarDetailsUI ui = open(HomeCarDetailsUI.class);
		waitUntil(() -> "3笔费用".equals(text(ui, R.id.count)));
		assertEquals("鄂A12345", text(ui, R.id.chooseCar));
		assertEquals("830.00元/月", text(ui, R.id.totalPrice2));
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// The daily figure is the monthly total divided by today's day of the month; on day 10
		// that is 83.00元/日.
		assertEquals(String.format("%.2f元/日", 830.0 / today), text(ui, R.id.countPrice));
		assertEquals("7.50", text(ui, R.id.average));

		ui.findViewById(R.id.useCarRecord).performClick();
		Intent records = shadowOf(ui).getNextStartedActivity();
		ArrayList<CarStatusBean.CarUse> list = records.getParcelableArrayListExtra("record");
		// Both mileage gaps are 1500 - 1000 = 500 and 2000 - 1500 = 500, so the first record's
		// difference is 500 in either list order.
		assertEquals("500", list.get(0).getPoor());
		assertEquals(HomeCarDetailsRecordUI.class.getName(), records.getComponent().getClassName());

		ui.findViewById(R.id.chooseCar).performClick();
		// Row 1 of the chooser is the second car, which has no fill-ups, so the count drops to 0.
		choose(1);
		waitUntil(() -> "0笔费用".equals(text(ui, R.id.count)));
		assertEquals("鄂A54321", text(ui, R.id.chooseCar));
	}

	@Test
	public void aNewRecordChecksEachFieldAndComputesTheLitres() {
		user = logInNewUser();
		car("鄂A12345");
		HomeCarDetailsUI details = open(HomeCarDetailsUI.class);
		details.findViewById(R.id.titleRightImage).performClick();
		Intent add = shadowOf(details).getNextStartedActivityForResult().intent;
		final AddCarUseRecordUI ui = open(AddCarUseRecordUI.class, add);

		// The order matches the order in which save checks the fields. Each round saves, checks
		// the toast for the first missing field, then fills that field, so the next save fails on
		// the next one.
		String[] missing = { "请填写用车人姓名", "请选择用车车辆", "请选择加油时间", "请填写车辆当前里程数", "请选择油品类型",
				"请添加加油金额", "请添加油品单价" };
		for (int step = 0; step < missing.length; step++) {
			ui.findViewById(R.id.save).performClick();
			assertEquals(missing[step], ShadowToast.getTextOfLatestToast());
			switch (step) {
			case 0:
				ui.findViewById(R.id.userName).performClick();
				enter("张三");
				break;
			case 1:
				ui.findViewById(R.id.useCar).performClick();
				// The car is picked on the garage screen, opened in choose mode from this intent;
				// its result code and intent are passed back by hand.
				Intent choose = shadowOf(ui).getNextStartedActivityForResult().intent;
				final InfoGarageUI garage = open(InfoGarageUI.class, choose);
				final ListView cars = (ListView) garage.findViewById(R.id.listView);
				waitUntil(() -> cars.getAdapter() != null);
				cars.performItemClick(null, 0, 0);
				assertTrue(garage.isFinishing());
				shadowOf(ui).receiveResult(choose, shadowOf(garage).getResultCode(), shadowOf(garage).getResultIntent());
				break;
			case 2:
				ui.findViewById(R.id.addOilTime).performClick();
				DatePickerDialog date = (DatePickerDialog) awaitAlert();
				// DatePicker months are 0-based, so 11 is the twelfth month, which the saved time
				// shows as 12.
				date.updateDate(2026, 11, 5);
				date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				// Runs the callbacks posted by the button click before the next save.
				shadowOf(Looper.getMainLooper()).idle();
				break;
			case 3:
				ui.findViewById(R.id.currentMileage).performClick();
				enter("2500");
				break;
			case 4:
				ui.findViewById(R.id.oilType).performClick();
				// Row 0 of the oil type list gives oil "92", as the saved record shows.
				final AlertDialog types = awaitAlert();
				((ListView) types.findViewById(R.id.listView)).performItemClick(null, 0, 0);
				break;
			case 5:
				ui.findViewById(R.id.addPrice).performClick();
				enter("300");
				break;
			default:
				ui.findViewById(R.id.oilPrice).performClick();
				enter("7.5");
				break;
			}
		}
		// Litres are derived as amount over unit price: 300 / 7.5 = 40.00.
		assertEquals("加油升数:\t40.00", text(ui, R.id.addOilNum));
		ui.findViewById(R.id.save).performClick();
		waitUntil(() -> ui.isFinishing());
		assertEquals(1, shadowOf(ui).getResultCode());
		Store.CarUse saved = server.getStore().carUses.get(server.getStore().carUses.size() - 1);
		assertEquals("2026-12-5/2500/92/40.00", saved.time + "/" + saved.mileage + "/" + saved.oil + "/" + saved.quantity);
	}

	@Test
	public void editingARecordFromTheListClosesIt() {
		user = logInNewUser();
		Store.Car car = car("鄂A12345");
		Store.CarUse record = use(car, 1, "1000", "300", "40.00");
		final HomeCarDetailsUI details = open(HomeCarDetailsUI.class);
		waitUntil(() -> "1笔费用".equals(text(details, R.id.count)));
		details.findViewById(R.id.useCarRecord).performClick();
		// The records list is opened with the intent the details screen started, so it carries the
		// same record extras.
		final HomeCarDetailsRecordUI records = open(HomeCarDetailsRecordUI.class, shadowOf(details).getNextStartedActivity());
		((ListView) records.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		// Clicking a row starts the add-record screen with that record, in edit mode.
		Intent edit = shadowOf(records).getNextStartedActivity();
		final CarStatusBean.CarUse[] published = new CarStatusBean.CarUse[1];
		// Captures the changed record the manager publishes on save.
		UseCarRecordUpdataManager.UseCarUpdata listener = (id, changed) -> published[0] = changed;
		// Registered before the edit screen opens and removed after the wait. The manager's
		// listener list is static, so a listener left in place would outlive this test.
		UseCarRecordUpdataManager.addListener(listener);
		final AddCarUseRecordUI ui = open(AddCarUseRecordUI.class, edit);
		ui.findViewById(R.id.addPrice).performClick();
		enter("310");
		ui.findViewById(R.id.save).performClick();
		// Saving an edit finishes both the edit screen and the records list under it.
		waitUntil(() -> ui.isFinishing() && records.isFinishing());
		UseCarRecordUpdataManager.removeListener(listener);
		assertEquals("310", published[0].getOilmn());
		// The store's record changes in place: the amount is updated and the oil type is kept.
		assertEquals("310", record.amount);
		assertEquals("92", record.oil);
	}

	@Test
	public void theSameEditDialogShowsAgain() {
		// Needs no login; it checks that an EditDialog shown, dismissed and shown again comes up a
		// second time.
		EditDialog dialog = new EditDialog(open(AddCarUseRecordUI.class)).setTitle("请输入用车人姓名:");
		dialog.setConfirmListener(value -> { });
		dialog.show();
		awaitAlert().dismiss();
		dialog.show();
		assertTrue(awaitAlert().isShowing());
	}
}
