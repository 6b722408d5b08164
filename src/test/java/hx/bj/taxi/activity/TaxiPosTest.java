package hx.bj.taxi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.landicorp.mism35.trans.CommonApis;
import com.landicorp.mism35.trans.baseClass.TransManager;

import app.taxi.other.AppState;
import app.taxi.other.CommonUtil;
import stub.taxi.TaxiServer;

/**
 * The taxi POS jobs from the module's start (MainActivity): the simulated reader is found and signs
 * in, fares are paid by card and by contactless card through the taxi server stand-in, the balance
 * is queried, and the orders are listed and opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaxiPosTest {
	private static final String CARD = "6222020200112233445";
	private TaxiServer server;

	@Before
	public void setUp() throws Exception {
		server = new TaxiServer();
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		server.start(port);
		AppState.serverUrl = "http://127.0.0.1:" + port + "/pay/merPulg!taxiIn.ac";
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// The reader a previous test opened stays open in the card library's statics; start unpaired.
		CommonApis.closeBlueDevice();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void opensFindsTheReaderAndSignsIn() throws Exception {
		MenuActivity menu = openPos();
		assertTrue(server.signedIn.contains("10000001"));
		assertEquals("10000001", AppState.terminalId);
		assertTrue(menu.findViewById(id("hx_bj_taxi_sale_menu")).isShown());
	}

	@Test
	public void paysAFareByCardAndByContactlessCard() throws Exception {
		MenuActivity menu = pay(openPos(), "hx_bj_taxi_sale_menu", "12.34");
		assertEquals(50000L - 1234, (long) server.balances.get(CARD));
		pay(menu, "hx_bj_taxi_ic_menu", "5");
		assertEquals(50000L - 1234 - 500, (long) server.balances.get(CARD));
		assertEquals("11", server.orders.get(0).get("payType"));
		assertEquals("20", server.orders.get(1).get("payType"));
		for (Map<String, String> order : server.orders) {
			assertEquals("1", order.get("payStatus"));
		}
	}

	@Test
	public void queriesTheBalance() throws Exception {
		InternetActivity internet = open(click(openPos(), "hx_bj_taxi_over_menu"), InternetActivity.class);
		waitFor("balance result", () -> resultText(internet).length() > 0);
		assertEquals("查余成功", resultText(internet));
		assertEquals(50000L, (long) server.balances.get(CARD));
	}

	@Test
	public void listsThePaidOrderAndOpensIt() throws Exception {
		MenuActivity menu = pay(openPos(), "hx_bj_taxi_sale_menu", "12.34");
		OrderActivity orders = open(click(menu, "hx_bj_taxi_order_menu"), OrderActivity.class);
		waitFor("order list", () -> orders.findViewById(id("hx_bj_taxi_rl_order_item")) != null);
		assertEquals("￥12.34", text(orders, "hx_bj_taxi_money_order_item"));
		assertEquals("支付成功", text(orders, "hx_bj_taxi_result_order_item"));
		orders.findViewById(id("hx_bj_taxi_rl_order_item")).performClick();
		ResultActivity detail = open(orders, ResultActivity.class);
		assertTrue(text(detail, "hx_bj_taxi_tv_pan_result").endsWith("622202******3445"));
		assertEquals("￥12.34", text(detail, "hx_bj_taxi_tv_pay_amt_current_win_result"));
		assertTrue(detail.findViewById(id("hx_bj_taxi_rl_win_result")).isShown());
		// Opening the order has the reader query it again through the taxi server.
		waitFor("order re-queried", () -> String.valueOf(AppState.msgData).toUpperCase().startsWith("0301F8", 4)
				&& TransManager.getInstance().getState() == TransManager.TransManagerState.STATE_IDLE);
	}

	@Test
	public void opensThePaidOrderWhereAmountsUseADecimalComma() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			listsThePaidOrderAndOpensIt();
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void anEmptyOrZeroAmountIsRefused() throws Exception {
		CommonUtil.setPackageName(RuntimeEnvironment.getApplication().getPackageName());
		AppState.context = RuntimeEnvironment.getApplication();
		PayActivity pay = open(click(Robolectric.buildActivity(MenuActivity.class).setup().get(),
				"hx_bj_taxi_sale_menu"), PayActivity.class);
		for (String amount : new String[] { "", "0" }) {
			AppState.payAmount = -1;
			((EditText) pay.findViewById(id("hx_bj_taxi_et_amt_current_pay"))).setText(amount);
			pay.findViewById(id("hx_bj_taxi_confirm_pay")).performClick();
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(amount.isEmpty() ? "请输入金额" : "请输入正确的金额", shadowOf(alert).getMessage().toString());
			alert.dismiss();
			assertNull(shadowOf(pay).getNextStartedActivity());
			assertEquals(-1, AppState.payAmount, 0);
		}
	}

	/** Starts the module, picks the reader the search finds and waits for the sign-in to open the menu. */
	private MenuActivity openPos() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("reader found", () -> readers() != null && readers().getAdapter().getCount() > 0);
		ListView readers = readers();
		assertEquals("M35-SIM", ((TextView) readers.getAdapter().getView(0, null, readers)).getText().toString());
		shadowOf(readers).performItemClick(0);
		waitFor("signed in", () -> startedNext(main) != null);
		return open(main, MenuActivity.class);
	}

	/** The list in the reader search dialog, if one is showing. */
	private static ListView readers() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && shadowOf(dialog).getView() instanceof ListView ? (ListView) shadowOf(dialog).getView() : null;
	}

	/** Pays a fare from the menu with the given button and returns the menu the payment goes back to. */
	private MenuActivity pay(MenuActivity menu, String button, String amount) throws Exception {
		PayActivity pay = open(click(menu, button), PayActivity.class);
		((EditText) pay.findViewById(id("hx_bj_taxi_et_amt_current_pay"))).setText(amount);
		pay.findViewById(id("hx_bj_taxi_confirm_pay")).performClick();
		InternetActivity internet = open(pay, InternetActivity.class);
		waitFor("paid", () -> startedNext(internet) != null);
		return open(internet, MenuActivity.class);
	}

	private static <T extends Activity> T click(T activity, String button) {
		activity.findViewById(id(button)).performClick();
		return activity;
	}

	/** Builds the activity that {@code from} started, which must be of the given class. */
	private static <T extends Activity> T open(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private static Intent startedNext(Activity activity) {
		return shadowOf(activity).peekNextStartedActivity();
	}

	private static String resultText(InternetActivity internet) {
		PopupWindow popup = InternetActivity.getPopupWindow(internet);
		return popup == null ? "" : ((TextView) popup.getContentView().findViewById(id("hx_bj_taxi_tv_result_hint_dialog")))
				.getText().toString();
	}

	private static String text(Activity activity, String view) {
		return ((TextView) activity.findViewById(id(view))).getText().toString();
	}

	private static int id(String name) {
		return CommonUtil.getResourceId(CommonUtil.packageName, "id", name);
	}

	/** Runs the main looper while the reader, HTTP and task threads work, for at most 10 s. */
	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
		}
		throw new AssertionError("timed out waiting for: " + what);
	}
}
