/*
 * On a background thread, doInBackground sends the prepared XML through requestTaxiTrans and
 * returns getPublicData, or null when no handler comes back. onPostExecute passes that result to
 * handleResult. A null result calls sendPospDataError, and the response data goes to
 * receivePospData otherwise.
 */
package hx.bj.taxi.activity;

import android.os.AsyncTask;

import com.landicorp.mism35.trans.MiPosApis;

import app.taxi.other.AppState;
import app.taxi.other.CommonUtil;
import app.taxi.other.PosResponse;
import app.taxi.other.TaxiTransHandler;

/**
 * Same request as InternetPublicDataTask, but it shows no status dialogs.
 */
public class MainPublicDataTask extends AsyncTask
{

    protected PosResponse sendPublicData(Integer... ainteger)
    {
        CommonUtil.logMessage("PublicData");
        TaxiTransHandler taxitranshandler = CommonUtil.requestTaxiTrans("publicData_tag", xmlData);
        // Set to null once the request returns, on both outcomes.
        AppState.response = null;
        if(taxitranshandler != null)
            return taxitranshandler.getPublicData();
        else
            return null;
    }

    protected void handleResult(PosResponse posresponse)
    {
        PosResponse posresponse1 = posresponse;
        if(posresponse1 == null)
        {
            MiPosApis.sendPospDataError();
        } else
        {
            "0000".equals(posresponse1.getRespCode());
            // Data is forwarded for every non-null response, whether or not its code is 0000.
            MiPosApis.receivePospData(posresponse1.getData());
        }
    }

    protected Object doInBackground(Object... aobj)
    {
        // sendPublicData does not read its arguments; only xmlData from the constructor is sent.
        return sendPublicData((Integer[])aobj);
    }

    protected void onPostExecute(Object obj)
    {
        handleResult((PosResponse)obj);
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    final MainActivity activity;
    String xmlData;

    /**
     * Builds the same XML as InternetPublicDataTask from AppState at construction time; a null
     * field is written as the text null.
     */
    public MainPublicDataTask(MainActivity mainactivity)
    {
        super();
        xmlData = "";
        activity = mainactivity;
        xmlData = (new StringBuilder(String.valueOf("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"))).append("<taxiTrans>").toString();
        xmlData = (new StringBuilder(String.valueOf(xmlData))).append("<msgType>1</msgType>").toString();
        xmlData = (new StringBuilder(String.valueOf(xmlData))).append("<msgData>").append(AppState.msgData).append("</msgData>").toString();
        xmlData = (new StringBuilder(String.valueOf(xmlData))).append("<misc1>").append(AppState.misc1).append("</misc1>").toString();
        xmlData = (new StringBuilder(String.valueOf(xmlData))).append("<misc2>").append(AppState.misc2).append("</misc2>").toString();
        xmlData = (new StringBuilder(String.valueOf(xmlData))).append("</taxiTrans>").toString();
    }
}
