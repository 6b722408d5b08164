package com.valbedor.authplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valbedor.authplugin.activity.DebitCardAuth;
import com.valbedor.authplugin.activity.HelpMain;
import com.valbedor.authplugin.activity.Initialize;
import com.valbedor.authplugin.activity.InputBankCard;
import com.valbedor.authplugin.activity.ResultInfo;
import com.valbedor.authplugin.activity.SubmitSujestion;
import com.valbedor.authplugin.activity.SustainBankList;
import com.valbedor.authplugin.core.InputState;
import com.valbedor.authplugin.util.AuthConfig;
import com.valbedor.authplugin.util.AuthPluginData;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.auth.AuthPluginServer;

/**
 * The debit-card auth plug-in against its server stand-in, started as the app starts it: Initialize
 * with the authXml that BeforeBandCardActivity builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthPluginTest {
	private static final String CARD = "6222020200112233445";
	private static final String MOBILE = "13800138000";
	private static AuthPluginServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new AuthPluginServer();
		server.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void installApp() throws Exception {
		InputState.productUrl = server.baseUrl();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
		Properties data = new Properties();
		try (Reader in = Files.newBufferedReader(Paths.get("stubs/server/data/auth-plugin.properties"))) {
			data.load(in);
		}
		sign(data.getProperty("testAppCertificate"));
	}

	private static void sign(String certHex) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(certHex) };
	}

	private static void await(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	private static View view(Activity activity, String id) {
		return activity.findViewById(AuthPluginData.getResId(AuthPluginData.packageName, "id", id));
	}

	private static TextView text(Activity activity, String id) {
		return (TextView) view(activity, id);
	}

	/** Clicks as a user does, slower than the plug-in's double-click guard. */
	private static void click(View button) throws Exception {
		Thread.sleep(600);
		button.performClick();
	}

	/** Starts the plug-in as the app does and returns the screen it opens after initialising. */
	private static Intent launch(String cardNo) throws Exception {
		AuthPluginData.setPackageName("com.lanvelix.cyberpay.ui");
		String authXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><CpPay application=\"LunchPay.Req\"><env>PRODUCT</env>"
				+ "<appSysId>CYBERPAY</appSysId><cardNo>" + cardNo + "</cardNo><cerType>01</cerType>"
				+ "<cerNo>110101199001011234</cerNo><cerName>张三</cerName><cardMobile></cardMobile><sign>S</sign></CpPay>";
		final Initialize init = Robolectric.buildActivity(Initialize.class,
				new Intent().putExtra("authXml", authXml)).setup().get();
		await(() -> shadowOf(init).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
		return shadowOf(init).getNextStartedActivity();
	}

	/** Enters phone, SMS code and PIN on the form and returns the result the plug-in hands back. */
	private static String authenticate(String pin) throws Exception {
		Intent form = launch(CARD);
		assertEquals(DebitCardAuth.class.getName(), form.getComponent().getClassName());
		final DebitCardAuth auth = Robolectric.buildActivity(DebitCardAuth.class, form).setup().get();
		text(auth, "et_phone_num").setText(MOBILE);
		click(view(auth, "btn_get_dynamic_sms"));
		await(() -> server.lastSmsCode(MOBILE) != null && !AuthPluginData.isProcessing());
		click(view(auth, "et_password"));
		Dialog keyboard = ShadowDialog.getLatestDialog();
		for (char digit : pin.toCharArray()) {
			keyboard.findViewById(AuthPluginData.getResId(AuthPluginData.packageName, "id", "btn_key" + digit)).performClick();
		}
		keyboard.findViewById(AuthPluginData.getResId(AuthPluginData.packageName, "id", "btn_enter")).performClick();
		text(auth, "et_dynamic_sms").setText(server.lastSmsCode(MOBILE));
		click(view(auth, "btn_ok"));
		await(() -> shadowOf(auth).peekNextStartedActivity() != null);
		Robolectric.buildActivity(ResultInfo.class, shadowOf(auth).getNextStartedActivity()).setup();
		return AuthPluginData.resultXml;
	}

	@Test
	public void bindingAuthenticatesTheCardWithPinAndSmsCode() throws Exception {
		assertEquals("<respCode>0000</respCode>", authenticate("123456"));
		assertFalse(AuthPluginData.respSign.isEmpty());
		assertEquals(MOBILE, AuthConfig.phoneNo);
	}

	@Test
	public void wrongPinGivesTheFailureResult() throws Exception {
		assertEquals("<respCode>0303</respCode><respDesc>密码错误</respDesc>", authenticate("654321"));
	}

	@Test
	public void cardAndPinOnlyAuthUsesTheTypedCardNumber() throws Exception {
		Intent form = launch(CARD);
		// A merchant of the card-and-PIN type (no identity) that passed no card number.
		AuthConfig.bizType = "48080000";
		AuthConfig.cardNo = "";
		final DebitCardAuth auth = Robolectric.buildActivity(DebitCardAuth.class, form).setup().get();
		text(auth, "et_card_num").setText(CARD);
		click(view(auth, "et_password"));
		Dialog keyboard = ShadowDialog.getLatestDialog();
		for (char digit : "123456".toCharArray()) {
			keyboard.findViewById(AuthPluginData.getResId(AuthPluginData.packageName, "id", "btn_key" + digit)).performClick();
		}
		keyboard.findViewById(AuthPluginData.getResId(AuthPluginData.packageName, "id", "btn_enter")).performClick();
		click(view(auth, "btn_ok"));
		await(() -> shadowOf(auth).peekNextStartedActivity() != null);
		Robolectric.buildActivity(ResultInfo.class, shadowOf(auth).getNextStartedActivity()).setup();
		assertEquals("<respCode>0000</respCode>", AuthPluginData.resultXml);
	}

	@Test
	public void appSignedWithAnotherCertificateIsRefused() throws Exception {
		sign("3082010a");
		assertEquals(null, launch(CARD));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AuthPluginData.resultXml.startsWith("<respCode>9902</respCode>"));
	}

	@Test
	public void checkedCardNumberOpensTheForm() throws Exception {
		Intent entry = launch("");
		assertEquals(InputBankCard.class.getName(), entry.getComponent().getClassName());
		final InputBankCard input = Robolectric.buildActivity(InputBankCard.class, entry).setup().get();
		text(input, "et_bankcard").setText(CARD);
		shadowOf(input).setCurrentFocus(view(input, "et_bankcard"));
		click(view(input, "btn_next"));
		await(() -> shadowOf(input).peekNextStartedActivity() != null);
		assertEquals(DebitCardAuth.class.getName(), shadowOf(input).getNextStartedActivity().getComponent().getClassName());
		assertEquals("工商银行借记卡", AuthConfig.cardType);
	}

	@Test
	public void bankListShowsTheSupportedBanks() throws Exception {
		launch(CARD);
		final SustainBankList list = Robolectric.buildActivity(SustainBankList.class).setup().get();
		final ListView banks = (ListView) view(list, "lv_search");
		await(() -> banks.getAdapter() != null);
		assertEquals(3, banks.getAdapter().getCount());
	}

	@Test
	public void feedbackReachesTheServerWithTheUsersIdentity() throws Exception {
		launch(CARD);
		final SubmitSujestion form = Robolectric.buildActivity(SubmitSujestion.class).setup().get();
		text(form, "et_sujestion").setText("界面很好用");
		text(form, "et_phone").setText(MOBILE);
		shadowOf(form).setCurrentFocus(view(form, "et_phone"));
		click(view(form, "sujestion_submit"));
		await(() -> form.isFinishing());
		assertTrue(server.feedback().contains("张三|01|110101199001011234|" + MOBILE + "|界面很好用"));
	}

	@Test
	public void helpShowsTheProfileAndDialsTheHotline() throws Exception {
		AuthPluginData.setPackageName("com.lanvelix.cyberpay.ui");
		HelpMain help = Robolectric.buildActivity(HelpMain.class).setup().get();
		click(view(help, "company_info"));
		assertEquals(View.VISIBLE, view(help, "company_info_web").getVisibility());
		click(view(help, "tel"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(help).getNextStartedActivity();
		assertNotNull(dial);
		assertEquals("tel:" + text(help, "tel_number").getText(), dial.getDataString());
	}
}
