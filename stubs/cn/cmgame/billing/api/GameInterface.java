/*
 * Stand-in for the AndGame billing service's client (GameInterface). It shows no dialog and takes
 * no money: every billing answers unpaid (result 2) unless a test's own call to setPayResult gives
 * another code, and exit confirms at once. It keeps what it was asked, for tests and the example.
 */
package cn.cmgame.billing.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class GameInterface {
	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	private static int payResult = 2;
	/** Set by initializeApp. */
	public static boolean initialized;
	/** Each doBilling call, as "billingIndex cpParam". */
	public static final List<String> billings = new ArrayList<String>();

	/** For tests only: the result code that the next billings answer. */
	public static void setPayResult(int resultCode) {
		payResult = resultCode;
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static void initializeApp(Activity activity) {
		initialized = true;
	}

	public static void doBilling(Activity activity, boolean useSms, boolean repeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		System.out.println("GameInterface.doBilling(" + billingIndex + ", " + cpParam + ") -> " + payResult);
		billings.add(billingIndex + " " + cpParam);
		// Calls back at once on the caller's thread, before doBilling returns, unlike the AndGame
		// client, which answers after its payment dialog.
		callback.onResult(payResult, billingIndex, null);
	}

	public static void exit(Activity activity, GameExitCallback callback) {
		callback.onConfirmExit();
	}
}
