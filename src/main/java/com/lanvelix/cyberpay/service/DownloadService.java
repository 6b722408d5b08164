package com.lanvelix.cyberpay.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.lanvelix.cbframework.common.util.AppUtil;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.download.DownloadInfo;
import com.lanvelix.cyberpay.model.OrderInfo;
import com.lanvelix.cyberpay.ui.AppDownloaddetailActivity;
import com.lanvelix.cyberpay.ui.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class DownloadService extends Service implements Handler.Callback {

    private final int doneWhat = 7100;
    private final int progressWhat = 7101;

	private final int errorWhat = 7102;
	Handler handler = new Handler(this);
	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews remoteViews;
	private Map tasks = new HashMap();
	private Map notifications = new HashMap();
	private Map views = new HashMap();
	private int running = 0;
	private LocalBinder binder = new LocalBinder();

	private Context context = this;

	public final class LocalBinder extends Binder {

		public final DownloadService getService() {
			return DownloadService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean handleMessage(Message ms) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		if (ms.obj instanceof DownloadInfo) {
			Integer key = Integer.valueOf(((DownloadInfo) ms.obj).getId());
			notification = (Notification) notifications.get(key);
			remoteViews = (RemoteViews) views.get(key);
		}

		if (ms.what == 7101) {
			DownloadInfo info = (DownloadInfo) ms.obj;
			remoteViews.setTextViewText(R.id.id_txt_process,
					getString(R.string.common_download_doing)
							+ info.getProgress() + "%");
			remoteViews.setProgressBar(R.id.id_pb_progress, 100,
					info.getProgress(), false);
			notification.contentView = remoteViews;
			notificationManager.notify(info.getId(), notification);

			bundle.putSerializable("downloadAppinfo", info);
			intent.putExtras(bundle);
			intent.setAction("ACTION_SERVICE_DOWNLOAD_DOING");
			sendBroadcast(intent);
		} else if (ms.what == 7100) {
			DownloadInfo info = (DownloadInfo) ms.obj;
			info.markFinished();

			remoteViews.setTextViewText(R.id.id_txt_process,
					getString(R.string.common_complate));
			remoteViews.setProgressBar(R.id.id_pb_progress, 100,
					info.getProgress(), false);
			notification.contentView = remoteViews;

			Intent notificationIntent = new Intent();
			notificationIntent.putExtra("downloadAppinfo", info);
			notificationIntent.setClass(context,
					AppDownloaddetailActivity.class);
			notification.contentIntent = PendingIntent.getActivity(context, info.getId(),
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification.icon = android.R.drawable.stat_sys_download_done;
			notificationManager.notify(info.getId(), notification);

			bundle.putSerializable("downloadAppinfo", info);
			intent.putExtras(bundle);
			intent.setAction("ACTION_SERVICE_DOWNLOAD_DONE");
			sendBroadcast(intent);

			AppUtil.installApk(new File(info.getAppInfo().getOrderNo()));
			if (--running <= 0) {
				stopSelf();
			}
		} else if (ms.what == 7102) {

			DownloadInfo info = (DownloadInfo) ms.obj;
			remoteViews.setTextViewText(R.id.id_txt_process,
					getString(R.string.common_download_error));
			remoteViews.setProgressBar(R.id.id_pb_progress, 100,
					info.getProgress(), false);
			notification.contentView = remoteViews;
			notification.icon = android.R.drawable.stat_sys_download_done;
			notificationManager.notify(info.getId(), notification);

			bundle.putSerializable("downloadAppinfo", info);
			intent.putExtras(bundle);
			intent.setAction("ACTION_SERVICE_DOWNLOAD_ERROR");
			sendBroadcast(intent);
			if (--running <= 0) {
				stopSelf();
			}
		}
		return false;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null && null != intent.getSerializableExtra("appinfo")) {
			OrderInfo appInfo = (OrderInfo) intent.getSerializableExtra("appinfo");
			DownloadInfo info = new DownloadInfo();
			int idInt = 0;

			StringBuffer id = new StringBuffer();
			Random rand = new Random();

			for (int i = 0; i < 4; i++) {
				id.append(rand.nextInt(10));
			}
			idInt = Integer.parseInt(id.toString());

			info.setId(idInt);
			info.setProgress(0);
			info.setAppInfo(appInfo);

			tasks.put(appInfo.getDate(), info);

			if (null == notificationManager) {
				notificationManager = (NotificationManager) 
						getSystemService(Context.NOTIFICATION_SERVICE);
			}

			notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download;
			notification.tickerText = getString(R.string.common_download)
					+ info.getAppInfo().getAmount();
			notification.when = System.currentTimeMillis();
			notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			remoteViews = new RemoteViews(getPackageName(),
					R.layout.common_download);

			remoteViews.setTextViewText(R.id.id_txt_label, info.getAppInfo()
					.getAmount());
			remoteViews.setTextViewText(R.id.id_txt_process,
					getString(R.string.common_download_start));
			remoteViews.setProgressBar(R.id.id_pb_progress, 0, 0, false);
			remoteViews.setImageViewResource(R.id.id_img_logo,
					android.R.drawable.stat_sys_download);
			notification.contentView = remoteViews;

			Intent notificationIntent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
					notificationIntent, 0);
			notification.contentIntent = contentIntent;
			notificationManager.notify(info.getId(), notification);
			notifications.put(Integer.valueOf(info.getId()), notification);
			views.put(Integer.valueOf(info.getId()), remoteViews);
			running++;

			BackgroundTasks.execute(new DownloadRunnable(this, info));
		}
	}
}
