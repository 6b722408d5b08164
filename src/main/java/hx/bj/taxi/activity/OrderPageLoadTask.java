/*
 * Fetches one page of orders off the UI thread and merges it into shared state. The request XML is
 * built once in the constructor from OrderActivity.pageNum and the AppState misc values, so a task
 * always asks for the page that was current when it was created. A progress dialog is shown before
 * the request and dismissed when the result arrives. A successful result updates
 * AppState.transactionRecord and the static paging fields, then redraws the list through
 * OrderActivity.reloadOrders.
 */
package hx.bj.taxi.activity;

import android.os.AsyncTask;

import app.taxi.other.AppState;
import app.taxi.other.CommonUtil;
import app.taxi.other.TaxiTransHandler;
import app.taxi.other.TransactionRecord;

/**
 * 异步发送请求
 */
public class OrderPageLoadTask extends AsyncTask {
	final OrderActivity activity;
	String requestXml = "";

	public OrderPageLoadTask(final OrderActivity activity_) {
		activity = activity_;
		
		// 组装请求报文
    	requestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
        requestXml += "<taxiTrans>";
        requestXml += "<msgType>" + "2" + "</msgType>";
        requestXml += "<msgData></msgData>";
        requestXml += "<payStatus></payStatus>";
                       // 第几页     第几条
        requestXml += "<pageNum>" + OrderActivity.pageNum + "</pageNum>";
        // The page size is fixed at 10, which matches the division by 10 that handleResult uses to
        // compute pageCount.
        requestXml += "<pageSize>" + 10 + "</pageSize>";

        requestXml += "<misc1>" + AppState.misc1 + "</misc1>";
        requestXml += "<misc2>" + AppState.misc2 + "</misc2>";
        requestXml += "</taxiTrans>";
	}

	protected TransactionRecord requestOrders(Integer... params) {
		CommonUtil.logMessage("PublicData");
		// Runs on the background thread; a null handler yields null, and handleResult treats that
		// as no data.
		TaxiTransHandler transHandler = CommonUtil.requestTaxiTrans("orderData_tag", requestXml);
		AppState.response = null;
		if (transHandler != null)
			return transHandler.getOrderData();
		else
			return null;
	}

	/**
	 * The cast holds because OrderActivity passes an Integer[] to execute.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		// 异步请求数据
		TransactionRecord orders = requestOrders((Integer[]) params);
		return orders;
	}

	@Override
	protected void onPostExecute(Object result) {
		// 处理结果
		handleResult((TransactionRecord)result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		CommonUtil.showProgressDialog();
	}

	protected void handleResult(TransactionRecord orders) {
		 CommonUtil.dismissProgressDialog();
         // Only a non-null result whose getMerchantNo is "0000" changes any state; in every other
         // case the dialog is simply dismissed.
         if (orders != null && "0000".equals(orders.getMerchantNo()))
         {
        	 // The first page replaces the shared record; later pages append their records to the
        	 // existing list.
        	 if (OrderActivity.hasMore)
        	 {
        		 AppState.transactionRecord = orders;
        		 // pageCount is getCardNo divided by 10, rounded up. For example, 23 gives 23/10 =
        		 // 2, and the remainder 3 raises it to 3; 20 gives exactly 2; 0 gives 0 and leaves
        		 // hasMoreOrders false.
        		 OrderActivity.pageCount = (Integer.parseInt(AppState.transactionRecord.getCardNo()) / 10);
   				 if (Integer.parseInt(AppState.transactionRecord.getCardNo()) % 10 != 0)
   					 OrderActivity.pageCount++;
   				 OrderActivity.hasMore = false;
   				 if (OrderActivity.pageCount > 0)
   					 AppState.hasMoreOrders = true;
        	 }
        	 else
        		 AppState.transactionRecord.getRecords().addAll(orders.getRecords());
        	 
			 CommonUtil.logMessage("pageNum = " + OrderActivity.pageNum);
			 // After page 1 of 3, pageNum becomes 2, which is not above 3, so more pages remain.
			 // After page 3 it becomes 4, and hasMoreOrders turns false.
			 ++OrderActivity.pageNum;
			 CommonUtil.logMessage(OrderActivity.pageNum + "|" + OrderActivity.pageCount);
			 // 判断该有没有下一页
			 if (OrderActivity.pageNum > OrderActivity.pageCount)
				 AppState.hasMoreOrders = false;
			 CommonUtil.logMessage("size" + AppState.transactionRecord.getRecords().size());
			 // 重新渲染订单
        	 OrderActivity.reloadOrders();
         }
	}
}
