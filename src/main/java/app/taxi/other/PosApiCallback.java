/*
 * Receives results from the card terminal API for InternetActivity and turns them into screen
 * changes. onAppResult switches on the transaction type. On a "00" response, types -8, 17 and 32
 * send message 1 to the activity's UI handler and, for AppState.menuMode 0 to 3, open MenuActivity
 * and finish. Types 17 and 32 that fail with an amount, batch and voucher number start
 * MiPosApis.orderQueryTran instead. Types 0 and 16 only show a status. onTransResult applies the
 * same kinds of outcomes to string codes, keyed by respCode "ld02" and "ld99".
 */
package app.taxi.other;

import android.content.Intent;

import com.landicorp.mism35.trans.MiPosApis;
import com.landicorp.mism35.trans.baseClass.TransOutElement;

import hx.bj.taxi.activity.InternetActivity;
import hx.bj.taxi.activity.MenuActivity;

public class PosApiCallback implements MiPosApis.IMiPosApisITF
{
  final InternetActivity activity;

  public PosApiCallback(InternetActivity activity) {
    this.activity = activity;
  }
  /**
   * elem is dereferenced at once, so it must not be null. The case labels are the signed-byte
   * values of the hex codes named in the log text: 0xF8 is -8, 0xFC is -4, 0x10 is 16, 0x11 is 17
   * and 0x20 is 32. Any other type only logs.
   */
  public void onAppResult(TransOutElement elem) {
    CommonUtil.logMessage("onAppResult = " + elem.getTransType() + "|0x00|0|0x10|16|0x11|17|0x20|32|0xfc|-4|0xF8|-8=" + elem.getRespCode());
    switch (elem.getTransType()) {
	    case -8:
	    	CommonUtil.logMessage("(byte) 0xF8");
	    	// "00" is success. AppState.menuMode 0 to 3 all return to MenuActivity. Any other state
	    	// stays on this screen, but message 1 is still sent.
	    	if (elem.getRespCode().equals("00")) {
		        // Message 1 is sent both before and after the navigation switch, so on this path
		        // the handler receives it twice.
		        InternetActivity.getUiHandler(this.activity).sendEmptyMessage(1);
	    	  Intent intent = new Intent();
	    	  // All four menuMode cases do the same thing here. Unlike ResetNavigateListener,
	    	  // modes 1 and 2 also go to MenuActivity. Any other mode skips navigation.
	    	  switch (AppState.menuMode)
	    	  {
	    	    case 0:
	    	      intent.setClass(this.activity, MenuActivity.class);
	    	      this.activity.startActivity(intent);
	    	      this.activity.finish();
	    	      break;
	    	    case 1:
	    	      intent.setClass(this.activity, MenuActivity.class);
	    	      this.activity.startActivity(intent);
	    	      this.activity.finish();
	    	      break;
	    	    case 2:
	    	      intent.setClass(this.activity, MenuActivity.class);
	    	      this.activity.startActivity(intent);
	    	      this.activity.finish();
	    	      break;
	    	    case 3:
	    	      intent.setClass(this.activity, MenuActivity.class);
	    	      this.activity.startActivity(intent);
	    	      this.activity.finish();
	    	      break;
	    	    }

	    	    InternetActivity.getUiHandler(this.activity).sendEmptyMessage(1);

	    	  return;
	    	}
	    	// A code other than "00" and "p6"/"P6" ends a pending connection attempt if one is in
	    	// progress, by clearing the connecting flag and showing status 3. With no attempt
	    	// pending, it leaves for MenuActivity like the success path.
	    	if ((!elem.getRespCode().equals("p6")) && (!elem.getRespCode().equals("P6"))) {
	    	  if (InternetActivity.isConnecting()) {
	    	    InternetActivity.setConnecting(false);
	    	    InternetActivity.showStatus(this.activity, 3, "");
	    	    return;
	    	  }
	    	  InternetActivity.getUiHandler(this.activity).sendEmptyMessage(1);
	    	  Intent intent = new Intent();
	    	  switch (AppState.menuMode)
	    	  {
	    	    case 0:
	    	      intent.setClass(this.activity, MenuActivity.class);
	    	      this.activity.startActivity(intent);
	    	      this.activity.finish();
	    	      break;
	    	    case 1:
	    	      intent.setClass(this.activity, MenuActivity.class);
	    	      this.activity.startActivity(intent);
	    	      this.activity.finish();
	    	      break;
	    	    case 2:
	    	      intent.setClass(this.activity, MenuActivity.class);
	    	      this.activity.startActivity(intent);
	    	      this.activity.finish();
	    	      break;
	    	    case 3:
	    	      intent.setClass(this.activity, MenuActivity.class);
	    	      this.activity.startActivity(intent);
	    	      this.activity.finish();
	    	      break;
	    	    }

	    	    InternetActivity.getUiHandler(this.activity).sendEmptyMessage(1);

	    	  return;
	    	}
	    	// A "p6" or "P6" response plays sound 2 and shows the response code and the result
	    	// description joined by "|".
	    	CommonUtil.playSound(2);
	    	InternetActivity.showStatus(this.activity, 2, new StringBuilder(String.valueOf(elem.getRespCode())).append("|").append(elem.getTransResultDesc()).toString());

	    	return;
	    case -4:
	    	// Type -4 only copies the terminal and merchant numbers into AppState and logs them as
	    	// "terminal|merchant".
	    	AppState.terminalId = elem.getTerminalID();
	    	AppState.merchantNo = elem.getMerchantNO();
	    	CommonUtil.logMessage(new StringBuilder(String.valueOf(AppState.terminalId)).append("|").append(AppState.merchantNo).toString());
	    	return;
	    case 0:
	    	// Both sign-in outcomes use status 2; respCode "00" only switches the text from
	    	// failure to success.
	    	String signInMessage = "签到失败";
	    	if (elem.getRespCode().equals("00"))
	    	{
	    	  signInMessage = "签到成功";
	    	}
	    	InternetActivity.showStatus(this.activity, 2, signInMessage);
	    	return;
	    // Same pattern as type 0, with the balance query texts.
	    case 16:
	    	String balanceMessage = "查余失败";
	    	if (elem.getRespCode().equals("00"))
	    	{
	    	  balanceMessage = "查余成功";
	    	}
	    	InternetActivity.showStatus(this.activity, 2, balanceMessage);
	    	return;
	    case 17:
	    	// A successful type 17 plays sound 1, then leaves for MenuActivity the same way as
	    	// type -8.
	    	if (elem.getRespCode().equals("00")) {
		    	  CommonUtil.playSound(1);
			      InternetActivity.getUiHandler(this.activity).sendEmptyMessage(1);
		    	  Intent intent = new Intent();
		    	  switch (AppState.menuMode)
		    	  {
		    	    case 0:
		    	      intent.setClass(this.activity, MenuActivity.class);
		    	      this.activity.startActivity(intent);
		    	      this.activity.finish();
		    	      break;
		    	    case 1:
		    	      intent.setClass(this.activity, MenuActivity.class);
		    	      this.activity.startActivity(intent);
		    	      this.activity.finish();
		    	      break;
		    	    case 2:
		    	      intent.setClass(this.activity, MenuActivity.class);
		    	      this.activity.startActivity(intent);
		    	      this.activity.finish();
		    	      break;
		    	    case 3:
		    	      intent.setClass(this.activity, MenuActivity.class);
		    	      this.activity.startActivity(intent);
		    	      this.activity.finish();
		    	      break;
		    	    }

		    	    InternetActivity.getUiHandler(this.activity).sendEmptyMessage(1);

		    	  return;
	    	}
	    	// Any other response with a positive amount and both batch and voucher numbers plays
	    	// sound 2 and runs an order query for that voucher. For example, amount 12.5 with both
	    	// numbers set triggers the query, while amount 0 returns with no effect.
	    	if ((elem == null) || (elem.getAmount() <= 0.0D) || (elem.getBatchNO() == null) || (elem.getVoucherNO() == null)) return;
	    			CommonUtil.playSound(2);
	    			MiPosApis.orderQueryTran(elem.getAmount(), elem.getVoucherNO(), elem.getBatchNO());

	    	return;
	    case 32:
	    	// Type 32 repeats the type 17 handling step for step.
	    	if (elem.getRespCode().equals("00")) {
		    	  CommonUtil.playSound(1);
			      InternetActivity.getUiHandler(this.activity).sendEmptyMessage(1);
		    	  Intent intent = new Intent();
		    	  switch (AppState.menuMode)
		    	  {
		    	    case 0:
		    	      intent.setClass(this.activity, MenuActivity.class);
		    	      this.activity.startActivity(intent);
		    	      this.activity.finish();
		    	      break;
		    	    case 1:
		    	      intent.setClass(this.activity, MenuActivity.class);
		    	      this.activity.startActivity(intent);
		    	      this.activity.finish();
		    	      break;
		    	    case 2:
		    	      intent.setClass(this.activity, MenuActivity.class);
		    	      this.activity.startActivity(intent);
		    	      this.activity.finish();
		    	      break;
		    	    case 3:
		    	      intent.setClass(this.activity, MenuActivity.class);
		    	      this.activity.startActivity(intent);
		    	      this.activity.finish();
		    	      break;
		    	    }

	    	    InternetActivity.getUiHandler(this.activity).sendEmptyMessage(1);

	    	  return;
	    	}
	    	if ((elem == null) || (elem.getAmount() <= 0.0D) || (elem.getBatchNO() == null) || (elem.getVoucherNO() == null)) return;
    			CommonUtil.playSound(2);
    			MiPosApis.orderQueryTran(elem.getAmount(), elem.getVoucherNO(), elem.getBatchNO());


    	// Reached directly for unlisted types, and by fall-through after the type 32 order query;
    	// in both cases it only returns.
    	default:
	    	return;}
  }

  /**
   * respCode "ld02" stores respResult in AppState.msgData and sends message 3, playing sound 1
   * first when transType is "20". respCode "ld99" ends the flow according to transType. Any other
   * respCode is only logged.
   */
  public void onTransResult(String transType, String respCode, String respResult, TransOutElement elem)
  {
    CommonUtil.logMessage("type = " + transType + "|code = " + respCode + "|result = " + respResult);
    if (respCode.equals("ld02")) {
      if (transType.equals("20")) {
        CommonUtil.playSound(1);
      }
      AppState.msgData = respResult;
      InternetActivity.getUiHandler(this.activity).sendEmptyMessage(3);
    }
    if (respCode.equals("ld99")) {
      // Type "10" returns straight to MenuActivity after sending message 1, whatever
      // AppState.menuMode holds.
      if (transType.equals("10")) {
        InternetActivity.getUiHandler(this.activity).sendEmptyMessage(1);
        Intent intent = new Intent();
        intent.setClass(this.activity, MenuActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
      } else if (transType.equals("11")) {
        // Types "11" and "20" run an order query when elem carries a positive amount plus batch
        // and voucher numbers. Otherwise, including a null elem, they return to MenuActivity.
        if ((elem == null) || (elem.getAmount() <= 0.0D) || (elem.getBatchNO() == null) || (elem.getVoucherNO() == null)) {
          InternetActivity.getUiHandler(this.activity).sendEmptyMessage(1);
          Intent intent = new Intent();
          intent.setClass(this.activity, MenuActivity.class);
          this.activity.startActivity(intent);
          this.activity.finish();
        } else {
          CommonUtil.playSound(2);
          MiPosApis.orderQueryTran(elem.getAmount(), elem.getVoucherNO(), elem.getBatchNO());
        }
      } else if (transType.equals("20")) {
        if ((elem == null) || (elem.getAmount() <= 0.0D) || (elem.getBatchNO() == null) || (elem.getVoucherNO() == null)) {
          InternetActivity.getUiHandler(this.activity).sendEmptyMessage(1);
          Intent intent = new Intent();
          intent.setClass(this.activity, MenuActivity.class);
          this.activity.startActivity(intent);
          this.activity.finish();
        } else {
          CommonUtil.playSound(2);
          MiPosApis.orderQueryTran(elem.getAmount(), elem.getVoucherNO(), elem.getBatchNO());
        }
      } else if ((transType.equals("F8")) || (transType.equals("f8"))) {
        if (InternetActivity.isConnecting()) {
          InternetActivity.setConnecting(false);
          InternetActivity.showStatus(this.activity, 3, "");
        } else {
	        InternetActivity.getUiHandler(this.activity).sendEmptyMessage(1);
        	  Intent intent = new Intent();
        	  switch (AppState.menuMode)
        	  {
        	    case 0:
        	      intent.setClass(this.activity, MenuActivity.class);
        	      this.activity.startActivity(intent);
        	      this.activity.finish();
        	      break;
        	    case 1:
        	      intent.setClass(this.activity, MenuActivity.class);
        	      this.activity.startActivity(intent);
        	      this.activity.finish();
        	      break;
        	    case 2:
        	      intent.setClass(this.activity, MenuActivity.class);
        	      this.activity.startActivity(intent);
        	      this.activity.finish();
        	      break;
        	    case 3:
        	      intent.setClass(this.activity, MenuActivity.class);
        	      this.activity.startActivity(intent);
        	      this.activity.finish();
        	      break;
        	    }

        	    InternetActivity.getUiHandler(this.activity).sendEmptyMessage(1);
        }
      } else {
        // Any other type shows respResult and the element's description joined by "|"; this path
        // needs a non-null elem.
        InternetActivity.showStatus(this.activity, 2, new StringBuilder(String.valueOf(respResult)).append("|").append(elem.getTransResultDesc()).toString());
      }
    }
  }
}
