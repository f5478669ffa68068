/*
 * Static registry that pushes an edited use-car record to every registered listener.
 * AddCarUseRecordUI calls updata after a successful edit, with the record id and the changed
 * record.
 */
package com.bradano.youling.manager;

import com.bradano.youling.bean.CarStatusBean;

import java.util.ArrayList;
import java.util.List;

public class UseCarRecordUpdataManager {

	private static List<UseCarUpdata> ueCarUpdatas = new ArrayList<>();

	public static void addListener(UseCarUpdata ueCarUpdata) {
		// Null and already-registered listeners are ignored.
		if (ueCarUpdata != null && !ueCarUpdatas.contains(ueCarUpdata)) {
			ueCarUpdatas.add(ueCarUpdata);
		}
	}

	public static void removeListener(UseCarUpdata ueCarUpdata) {
		if (ueCarUpdata != null && ueCarUpdatas.contains(ueCarUpdata)) {
			ueCarUpdatas.remove(ueCarUpdata);
		}
	}

	/**
	 * Calls listeners in registration order, on the caller's thread.
	 */
	public static void updata(String updataId, CarStatusBean.CarUse record) {
		for (UseCarUpdata ueCarUpdata : ueCarUpdatas) {
			ueCarUpdata.updata(updataId, record);
		}
	}

	public interface UseCarUpdata {
		void updata(String updataId, CarStatusBean.CarUse record);
	}
}
