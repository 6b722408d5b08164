package com.lanvelix.cyberpay.ui;

import static com.lanvelix.cyberpay.ui.QrTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.DatePicker;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.model.MonthlyBill;
import com.lanvelix.cyberpay.service.CheckHeartService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.bank.BankServer;
import stub.bank.QrHandlers;

/** A taxi driver's QR code, takings by month and by a chosen period, and the heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class QrTaxiTest {

    private BankServer server;

    @Before
    public void startApp() throws Exception {
        server = new BankServer();
        server.start(BankServer.DEFAULT_PORT);
        QrTestSupport.login("lisi");
        // A bound heartbeat service connects to the real service.
        CheckHeartService service = Robolectric.setupService(CheckHeartService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), CheckHeartService.class), service.onBind(null));
    }

    @After
    public void stop() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void driverSeesQrAndTakingsOfThePeriod() throws Exception {
        QrHandlers.receive(server.state(), "D0000001", "23", "6217000000000001", "张三", "100000000001");
        QrHandlers.receive(server.state(), "D0000001", "7.5", "6222000000000002", "张三", "100000000001");

        MyCyberActivity mine = Robolectric.buildActivity(MyCyberActivity.class).setup().get();
        // A driver's account page shows the taxi rows.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.id_mycyber_layout_taix).getVisibility());
        mine.findViewById(R.id.id_mycyber_layout_taix).performClick();
        await(() -> shadowOf(mine).peekNextStartedActivity() != null);
        TaxiQrcodeActivity qr = Robolectric.buildActivity(TaxiQrcodeActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        assertEquals("示例出租汽车公司", text(qr, R.id.id_taxi_commpany));
        assertEquals("李四", text(qr, R.id.id_taxi_driver));
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.id_taxi_img_qrcode)).getDrawable()).getBitmap());

        // The month groups, with today's takings; the heartbeat runs while they are shown.
        qr.findViewById(R.id.id_taxi_query_record).performClick();
        TaxiPayRecordActivity record = Robolectric.buildActivity(TaxiPayRecordActivity.class,
                shadowOf(qr).getNextStartedActivity()).setup().get();
        await(() -> record.groups.size() == 3 && record.groupView.isGroupExpanded(0));
        assertEquals(2, ((MonthlyBill) record.groups.get(0)).getBillRecords().size());
        assertEquals("30.50", text(record, R.id.id_taxi_total_amount));
        await(() -> server.state().data.optInt("heartbeats") > 0);

        // Today's takings as a chosen period.
        record.findViewById(R.id.id_common_header_tv_query).performClick();
        TaxiConditionQueryActivity condition = Robolectric.buildActivity(TaxiConditionQueryActivity.class,
                shadowOf(record).getNextStartedActivity()).setup().get();
        condition.findViewById(R.id.rl_today_proceeds).performClick();
        TaxiShowResultPage result = Robolectric.buildActivity(TaxiShowResultPage.class,
                shadowOf(condition).getNextStartedActivity()).setup().get();
        await(() -> text(result, R.id.id_taxi_total_amount).length() > 0);
        assertEquals("30.50", text(result, R.id.id_taxi_total_amount));
        assertEquals(2, result.records.size());
    }

    @Test
    public void endBeforeBeginIsNotKept() throws Exception {
        TaxiConditionQueryActivity condition = Robolectric.buildActivity(TaxiConditionQueryActivity.class).setup().get();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        String today = format.format(day.getTime());
        day.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = format.format(day.getTime());

        // Begin today, then an end the day before: the begin date follows the end back.
        pick(condition, R.id.rl_begintime, Calendar.getInstance());
        assertEquals(today, text(condition, R.id.tv_begindate));
        pick(condition, R.id.rl_enddate, day);
        assertEquals(yesterday, text(condition, R.id.tv_enddate));
        assertEquals(yesterday, text(condition, R.id.tv_begindate));

        // A day before the three months is not taken: the picker goes back to today.
        Calendar old = Calendar.getInstance();
        old.add(Calendar.MONTH, -4);
        pick(condition, R.id.rl_begintime, old);
        assertEquals(today, text(condition, R.id.tv_begindate));
        assertEquals(today, text(condition, R.id.tv_enddate));

        condition.findViewById(R.id.but_search).performClick();
        Intent search = shadowOf(condition).getNextStartedActivity();
        assertEquals(today, search.getStringExtra("QUERY_START_DATE"));
        assertEquals(today, search.getStringExtra("QUERY_END_DATE"));
    }

    /** Opens the date dialog of a field, turns the picker to the day and sets it. */
    private static void pick(TaxiConditionQueryActivity condition, int field, Calendar date) {
        condition.findViewById(field).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker picker = (DatePicker) dialog.findViewById(R.id.datePicker);
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
