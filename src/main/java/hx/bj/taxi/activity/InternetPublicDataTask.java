/*
 * On a background thread, it sends an XML request built from AppState.msgData, misc1 and misc2
 * through requestTaxiTrans and hands the reply to the terminal library. onPreExecute posts a
 * status on the activity, doInBackground returns getPublicData or null, and onPostExecute forwards
 * the data with receivePospData or reports failure with sendPospDataError.
 */
package hx.bj.taxi.activity;

import android.os.AsyncTask;

import com.landicorp.mism35.trans.MiPosApis;

import app.taxi.other.AppState;
import app.taxi.other.CommonUtil;
import app.taxi.other.PosResponse;
import app.taxi.other.TaxiTransHandler;

public class InternetPublicDataTask extends AsyncTask
{

    protected PosResponse sendPublicData(Integer... ainteger)
    {
        CommonUtil.logMessage("PublicData");
        TaxiTransHandler taxitranshandler = CommonUtil.requestTaxiTrans("publicData_tag", xmlData);
        // Cleared after the request returns, whatever its outcome.
        AppState.response = null;
        if(taxitranshandler != null)
            return taxitranshandler.getPublicData();
        else
            return null;
    }

    /**
     * A null response, including when requestTaxiTrans gives no handler, triggers the error call.
     * Code 0000 forwards the data with no status change, and any other code posts a status and
     * then also forwards the data, so the terminal receives it either way.
     */
    protected void handleResult(PosResponse posresponse)
    {
        PosResponse posresponse1 = posresponse;
        if(posresponse1 == null)
        {
            InternetActivity.showStatus(activity, 0, "\u8FDE\u63A5\u4E2D\u3002\u3002\u3002");
            MiPosApis.sendPospDataError();
        } else
        if("0000".equals(posresponse1.getRespCode()))
        {
            MiPosApis.receivePospData(posresponse1.getData());
        } else
        {
            CommonUtil.logMessage("\u6D88\u8D39\u8FD4\u56DE");
            InternetActivity.showStatus(activity, 0, "\u8FDE\u63A5\u4E2D\u3002\u3002\u3002");
            MiPosApis.receivePospData(posresponse1.getData());
        }
    }

    protected Object doInBackground(Object... aobj)
    {
        return sendPublicData((Integer[])aobj);
    }

    protected void onPostExecute(Object obj)
    {
        handleResult((PosResponse)obj);
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        InternetActivity.showStatus(activity, 0, "\u8054\u7F51\u4E2D...");
    }

    final InternetActivity activity;
    String xmlData;

    public InternetPublicDataTask(InternetActivity internetactivity)
    {
        super();
        xmlData = "";
        activity = internetactivity;
        // The XML is fixed here at construction, so later changes to AppState.msgData, misc1 or
        // misc2 do not reach this task; msgType is always 1.
        xmlData = (new StringBuilder(String.valueOf("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"))).append("<taxiTrans>").toString();
        xmlData = (new StringBuilder(String.valueOf(xmlData))).append("<msgType>1</msgType>").toString();
        xmlData = (new StringBuilder(String.valueOf(xmlData))).append("<msgData>").append(AppState.msgData).append("</msgData>").toString();
        xmlData = (new StringBuilder(String.valueOf(xmlData))).append("<misc1>").append(AppState.misc1).append("</misc1>").toString();
        xmlData = (new StringBuilder(String.valueOf(xmlData))).append("<misc2>").append(AppState.misc2).append("</misc2>").toString();
        xmlData = (new StringBuilder(String.valueOf(xmlData))).append("</taxiTrans>").toString();
    }
}
