package com.lanvelix.cyberpay.ui;

import static com.lanvelix.cyberpay.ui.QrTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.PaymentRecord;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.bank.BankServer;
import stub.bank.QrHandlers;

/** My receipt QR codes: create, list, detail, the receipts paid to a code, delete. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    private BankServer server;

    @Before
    public void startApp() throws Exception {
        server = new BankServer();
        server.start(BankServer.DEFAULT_PORT);
        QrTestSupport.login("zhangsan");
    }

    @After
    public void stop() {
        server.stop();
    }

    private JSONArray codes() {
        JSONArray codes = server.state().data.optJSONArray("qrcodes");
        return codes != null ? codes : new JSONArray();
    }

    /** A code of zhangsan's, made through the create service as the create screen sends it. */
    private String createCode(String purpose, String amount) throws Exception {
        JSONObject request = new JSONObject().put("CSTNO", "100000000001").put("RCVACCNO", "6217000000000001")
                .put("RCVACCNAME", "张三").put("BANKCODE", "302").put("BANKNAME", "LanveLix Bank")
                .put("BANKTYPE", "0").put("AMT", amount).put("PURPOSE", purpose).put("RCVMOBILE", "");
        return ServerRequests.requestAfterLogin(request, "PECPQRCR").getString("QRCODENO");
    }

    private static MyQrCodeActivity openList() throws Exception {
        MyQrCodeActivity list = Robolectric.buildActivity(MyQrCodeActivity.class).setup().visible().get();
        await(() -> list.listAdapter.getCount() > 0 || list.findViewById(R.id.tv_note).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Opens the row's detail as a tap on it does. */
    private static Intent tapRow(MyQrCodeActivity list, int position) {
        ListView listView = list.qrcodeListView;
        View row = listView.getChildAt(position);
        touch(listView, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        listView.performItemClick(row, position, position);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void createdCodeIsListedAndShownWithItsQr() throws Exception {
        MyQrCodeActivity empty = openList();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_note).getVisibility());
        empty.findViewById(R.id.id_common_footer_btn_white2).performClick();
        MyQrcodeCreateActivity create = Robolectric.buildActivity(MyQrcodeCreateActivity.class,
                shadowOf(empty).getNextStartedActivity()).setup().get();
        // The receiving card, as the used-card list hands it back.
        create.findViewById(R.id.id_rcramt_img_card_no_suffix).performClick();
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(UsedCardListForQrcodeActivity.class.getName(), pick.getComponent().getClassName());
        PayOrder card = new PayOrder();
        card.setOrderNo("6217000000000001");
        card.setOrderDesc("LanveLix Bank");
        card.setExpireTime("0");
        card.setPayeeName("302");
        card.setPayDesc("张三");
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("cardtype", "common").putExtra("bankInfo", card));
        create.amountEdit.setText("12.50");
        create.findViewById(R.id.id_rcramt_layout_receive_reason).performClick();
        Intent reason = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(ReceiveReasonActivity.class.getName(), reason.getComponent().getClassName());
        shadowOf(create).receiveResult(reason, Activity.RESULT_OK, new Intent().putExtra("rcvReason", "聚餐"));

        // The pickers' intents are out of the way; the next one started is the new code's.
        while (shadowOf(create).getNextStartedActivity() != null) {
        }
        create.findViewById(R.id.id_common_footer_btn_green).performClick();
        await(() -> shadowOf(create).peekNextStartedActivity() != null);
        assertEquals(1, codes().length());
        JSONObject saved = codes().getJSONObject(0);
        assertEquals("6217000000000001", saved.getString("RCVACCNO"));
        assertEquals("12.50", saved.getString("AMT"));

        // The new code is shown at once, with the way home.
        MyQrCodeDetailActivity shown = Robolectric.buildActivity(MyQrCodeDetailActivity.class,
                shadowOf(create).getNextStartedActivity()).setup().get();
        assertEquals("聚餐", text(shown, R.id.id_myqrcode_detail_purpose));
        assertEquals("12.50元", text(shown, R.id.id_myqrcode_detail_amount));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.id_common_footer_btn_gomain).getVisibility());
        assertNotNull(((BitmapDrawable) ((ImageView) shown.findViewById(R.id.id_myqrcode_img_qrcode)).getDrawable()).getBitmap());

        // It is in my list, and its row opens its detail.
        MyQrCodeActivity list = openList();
        assertEquals(1, list.listAdapter.getCount());
        assertEquals("聚餐", ((TextView) list.qrcodeListView.getChildAt(0).findViewById(R.id.id_myqrcode_item_txt_purpose)).getText().toString());
        Intent detail = tapRow(list, 0);
        assertEquals(MyQrCodeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(saved.getString("QRCODENO"), ((PaymentRecord) detail.getSerializableExtra("qrcodeDetail")).getTransDate());
    }

    @Test
    public void paymentToACodeIsInItsReceiptHistory() throws Exception {
        String no = createCode("房租", "");
        QrHandlers.receive(server.state(), no, "30", "6217000000000003", "李四", "100000000002");
        createCode("其他", "5.00");

        MyQrCodeActivity list = openList();
        Intent detail = tapRow(list, 1);
        MyQrCodeDetailActivity shown = Robolectric.buildActivity(MyQrCodeDetailActivity.class, detail).setup().get();
        assertEquals(getString(R.string.wysk_scan_qrcode_detail_no_amount), text(shown, R.id.id_myqrcode_detail_amount));
        shown.findViewById(R.id.id_common_footer_btn_white).performClick();
        MyQrCodeQueryRcvHisActivity history = Robolectric.buildActivity(MyQrCodeQueryRcvHisActivity.class,
                shadowOf(shown).getNextStartedActivity()).setup().visible().get();
        await(() -> text(history, R.id.id_myqrcode_his_info_label).length() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("共1笔，合计30.00元", text(history, R.id.id_myqrcode_his_info_label));
        ListView rows = (ListView) history.findViewById(R.id.id_myqrcode_list);
        assertEquals("+ 30.00 元", ((TextView) rows.getChildAt(0).findViewById(R.id.id_myqrcode_his_txt_amt)).getText().toString());
    }

    @Test
    public void swipedCodeIsDeletedAfterConfirming() throws Exception {
        createCode("旧码", "1.00");
        MyQrCodeActivity list = openList();
        ListView listView = list.qrcodeListView;
        View row = listView.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        // A swipe to the left shows the row's delete button.
        touch(listView, MotionEvent.ACTION_DOWN, 200, y);
        touch(listView, MotionEvent.ACTION_MOVE, 150, y);
        touch(listView, MotionEvent.ACTION_UP, 100, y);
        View delete = row.findViewById(R.id.id_slide_btn_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_common_dialog_btn_ok).performClick();

        await(() -> codes().length() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> list.findViewById(R.id.tv_note).getVisibility() == View.VISIBLE);
        assertEquals(0, list.listAdapter.getCount());
    }

    @Test
    public void pastedAccountNameEndingInASpaceIsUndone() throws Exception {
        MyQrcodeCreateActivity create = Robolectric.buildActivity(MyQrcodeCreateActivity.class).setup().get();
        create.accountNameEdit.setText("张");
        create.accountNameEdit.getText().append("三 ");
        assertEquals("张", create.accountNameEdit.getText().toString());
        assertEquals(1, create.accountNameEdit.getSelectionEnd());
    }

    private static String getString(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
