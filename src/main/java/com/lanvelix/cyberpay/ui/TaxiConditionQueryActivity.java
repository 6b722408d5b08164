/*
 * Lets the user pick a date range for taxi records and opens TaxiShowResultPage with
 * QUERY_START_DATE and QUERY_END_DATE as yyyy-MM-dd strings. The today, week and month rows send
 * fixed ranges that end today. The begin and end rows open one shared date-picker dialog, and
 * pickMode tells DateConfirmListener which field receives the confirmed date. onDateChanged keeps
 * the picker between rangeStart and today. onResume refreshes today and, when the intent carries
 * "showday", runs the today query at once. Every query path and the back image finish this screen.
 */
package com.lanvelix.cyberpay.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TaxiConditionQueryActivity extends BaseActivity implements View.OnClickListener,DatePicker.OnDateChangedListener{
	private ImageView backImage;
    private TextView queryText;
    private TextView titleText;
    private RelativeLayout todayLayout;
    private RelativeLayout weekLayout;
    private RelativeLayout monthLayout;
    private RelativeLayout beginLayout;
    private RelativeLayout endLayout;
    private Button searchButton;
    private TextView beginDateText;
    private TextView endDateText;
	private SimpleDateFormat dateFormat = null;
	private AlertDialog dialog;
	private DatePicker datePicker;
    /**
     * Replaced in onResume; the week and month cases shift it backwards with add(), so it is exact
     * only until the next resume.
     */
    private Calendar today = Calendar.getInstance();
	/**
	 * 1 means the begin field and 2 means the end field; it is set before the dialog is shown.
	 */
	private int pickMode;
	
	/**
	 * Scratch calendar for the range check in onDateChanged.
	 */
	private GregorianCalendar selectedDate = new GregorianCalendar();
    /**
     * Earliest date that can be picked, fixed in onCreate.
     */
    private GregorianCalendar rangeStart = new GregorianCalendar();
    /**
     * Set to now in onResume. On API levels below 15, onDateChanged then sets it to each date it
     * accepts, and it serves as the fallback when a pick falls outside the range.
     */
    private long todayMillis = 0l;
	
	@Override
	protected final void initViews() {
		super.initViews();
		
		this.backImage = (ImageView) (this.findViewById(R.id.id_common_footer_img_back));
		this.backImage.setVisibility(View.VISIBLE);
		this.backImage.setOnClickListener(this);

		this.titleText = (TextView) (this.findViewById(R.id.id_common_header_txt_title));
		this.titleText.setText("条件查询");
		this.queryText = (TextView) (this.findViewById(R.id.id_common_header_tv_query));
		this.queryText.setVisibility(View.VISIBLE);
		this.queryText.setText(R.string.common_query);
		queryText.setOnClickListener(new TaxiConditionQueryClickListener(this));
		
		this.todayLayout = (RelativeLayout)this.findViewById(R.id.rl_today_proceeds);
		this.weekLayout = (RelativeLayout)this.findViewById(R.id.rl_week_proceeds);
		this.monthLayout = (RelativeLayout)this.findViewById(R.id.rl_month_proceeds);
		this.beginLayout = (RelativeLayout)this.findViewById(R.id.rl_begintime);
		this.endLayout = (RelativeLayout)this.findViewById(R.id.rl_enddate);
		this.searchButton = (Button)this.findViewById(R.id.but_search);
		
		todayLayout.setOnClickListener(this);
		weekLayout.setOnClickListener(this);
		monthLayout.setOnClickListener(this);
		beginLayout.setOnClickListener(this);
		endLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		
		beginDateText = (TextView) findViewById(R.id.tv_begindate);
		endDateText = (TextView) findViewById(R.id.tv_enddate);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rl_today_proceeds:
			intent = new Intent();
			intent.setClass(this, TaxiShowResultPage.class);
			// The today case sends the same date for both ends plus "ret" true, and forwards
			// "showday" only when this screen received it.
			intent.putExtra("QUERY_START_DATE", dateFormat.format(today.getTimeInMillis()));
			intent.putExtra("QUERY_END_DATE", dateFormat.format(today.getTimeInMillis()));
			intent.putExtra("ret", true);
			
			if(this.getIntent().getBooleanExtra("showday", false)){
				intent.putExtra("showday", true);
			}
			startActivity(intent);
			this.finish();
			break;
		case R.id.rl_week_proceeds:
			intent = new Intent();
			intent.setClass(this, TaxiShowResultPage.class);
			intent.putExtra("QUERY_END_DATE", dateFormat.format(today.getTimeInMillis()));
			// Week means seven days inclusive: the end is today and the start is six days earlier,
			// so day 10 gives a start on day 4.
			today.add(Calendar.DAY_OF_YEAR,-6);
			intent.putExtra("QUERY_START_DATE", dateFormat.format(today.getTimeInMillis()));
			startActivity(intent);
			this.finish();
			break;
		case R.id.rl_month_proceeds:
			intent = new Intent();
			intent.setClass(this, TaxiShowResultPage.class);
			intent.putExtra("QUERY_END_DATE", dateFormat.format(today.getTimeInMillis()));
			// Month goes back one month and forward one day, so ending on the 15th starts on the
			// 16th of the previous month; today stays shifted until the next onResume.
			today.add(Calendar.MONTH,-1);
			today.add(Calendar.DAY_OF_MONTH,1);
			intent.putExtra("QUERY_START_DATE", dateFormat.format(today.getTimeInMillis()));
			startActivity(intent);
			this.finish();
			break;
		case R.id.rl_begintime:
			pickMode = 1;
			String begin_str = beginDateText.getText().toString().trim();
			
			// Splits the field text as year-month-day and converts the month to the picker's
			// zero-based form, so "03" becomes 2; text without the yyyy-MM-dd shape makes parseInt
			// throw.
			datePicker.init(Integer.parseInt(begin_str.split("-")[0]),Integer.parseInt(begin_str.split("-")[1])-1,Integer.parseInt(begin_str.split("-")[2]),this);
			 
			dialog.show();
			break;
		case R.id.rl_enddate:
			pickMode = 2;
			String end_str = endDateText.getText().toString().trim();
			datePicker.init(Integer.parseInt(end_str.split("-")[0]),Integer.parseInt(end_str.split("-")[1])-1,Integer.parseInt(end_str.split("-")[2]),this);
			dialog.show();
			
			break;
		case R.id.but_search:
			intent = new Intent();
			intent.setClass(this, TaxiShowResultPage.class);
			// Search sends the field texts as they stand; DateConfirmListener has already kept
			// begin no later than end.
			intent.putExtra("QUERY_START_DATE", beginDateText.getText().toString().trim());
			intent.putExtra("QUERY_END_DATE", endDateText.getText().toString().trim());
			startActivity(intent);
			this.finish();
			break;
		case R.id.id_common_footer_img_back:
			// Back returns to TaxiQrcodeActivity rather than to whatever screen came before.
			this.openActivity(TaxiQrcodeActivity.class);
			this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.condition_query_activity);
		
		this.initViews();
		
		// Must be set before onResume, because the showday path formats dates through performClick
		// there.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Start of the allowed range is day 1 of the month two months back, so any day in month 5
		// gives day 1 of month 3.
		rangeStart.add(Calendar.MONTH, -2);
        rangeStart.set(Calendar.DAY_OF_MONTH, 1);
        
        long begin_time = rangeStart.getTimeInMillis();
        beginDateText.setText(dateFormat.format(begin_time));
        
        //结束时间从系统时间开始
        long end_time = today.getTimeInMillis();
        endDateText.setText(dateFormat.format(end_time));
        
        
  	  	// One picker and one dialog are built here and reused; the begin and end rows re-init the
  	  	// picker from their field before showing it.
  	  	View view = View.inflate(this, R.layout.datepicker, null);
        datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), this);

        dialog = new AlertDialog.Builder(this).setView(view).setPositiveButton("设置", new DateConfirmListener()).setNegativeButton("取消", null).create();

	}
	
	/**
	 * Writes the confirmed date into the field chosen by pickMode and keeps begin no later than
	 * end by moving the other field along. A begin after the current end also becomes the end, and
	 * an end before the current begin also becomes the begin.
	 */
	private final class DateConfirmListener implements DialogInterface.OnClickListener {
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// clearFocus makes the picker commit a value typed into its fields before the values
			// are read.
			datePicker.clearFocus();
			GregorianCalendar gc = new GregorianCalendar();
			// Only the date fields are set, and the time of day stays at now, as it does for gcend
			// and gcbegin, so the comparisons below come down to the date.
			gc.set(datePicker.getYear(), datePicker.getMonth(),datePicker.getDayOfMonth());
			String days = dateFormat.format(gc.getTimeInMillis());
			switch (pickMode) {
			case 1:
				String end_str = endDateText.getText().toString().trim();
				GregorianCalendar gcend = new GregorianCalendar();
				gcend.set(Integer.parseInt(end_str.split("-")[0]),Integer.parseInt(end_str.split("-")[1])-1,Integer.parseInt(end_str.split("-")[2]));
				//判断开始时间要小于等于结束时间
				if(gc.compareTo(gcend)>0){
					endDateText.setText(days);
				}
				beginDateText.setText(days);
				break;
			case 2:
				String begin_str = beginDateText.getText().toString().trim();
				GregorianCalendar gcbegin = new GregorianCalendar();
				gcbegin.set(Integer.parseInt(begin_str.split("-")[0]),Integer.parseInt(begin_str.split("-")[1])-1,Integer.parseInt(begin_str.split("-")[2]));
				if(gc.compareTo(gcbegin)<0){
					beginDateText.setText(days);
				}
				endDateText.setText(days);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// On API levels below 15, when the month moves between December and January relative to
		// the last accepted date, the year is moved forward or back by one before the check.
		if(Build.VERSION.SDK_INT < 15){ // before ICE_CREAM_SANDWICH_MR1
            GregorianCalendar current = new GregorianCalendar();
            current.setTimeInMillis(this.todayMillis);
            int currentMonth = current.get(Calendar.MONTH);
            if (currentMonth == Calendar.DECEMBER && monthOfYear == Calendar.JANUARY) {
                year++;
            }
            if (currentMonth == Calendar.JANUARY && monthOfYear == Calendar.DECEMBER) {
                year--;
            }
            this.selectedDate.set(year, monthOfYear, dayOfMonth);

            // The range check is inclusive at both ends, from rangeStart to today.
            boolean legeal = this.selectedDate.compareTo(this.rangeStart) >= 0 && this.selectedDate.compareTo(this.today) <= 0;

            if (legeal) {
                // The accepted date is re-applied and stored in todayMillis as the next fallback.
                datePicker.init(year, monthOfYear, dayOfMonth, this);
                this.todayMillis = this.selectedDate.getTimeInMillis();
            } else {
                // Out of range: the picker and selectedDate snap back to the last accepted date.
                datePicker.init(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH), this);
                this.selectedDate.set(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
            }
        }else{
        	this.selectedDate.set(year, monthOfYear, dayOfMonth);
            boolean legeal = this.selectedDate.compareTo(this.rangeStart) >= 0 && this.selectedDate.compareTo(this.today) <= 0;
            // On newer levels an out-of-range pick snaps to today instead.
            if (!legeal) {
                this.selectedDate.setTimeInMillis(System.currentTimeMillis());
                datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), this);
            } else {
            	datePicker.init(year, monthOfYear, dayOfMonth, this);
            }
        }
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//每次进入时重新获取系统当前时间
		today = Calendar.getInstance();
		todayMillis = today.getTimeInMillis();
		// performClick runs the today case, which starts the result page and finishes this screen.
		if(this.getIntent().getBooleanExtra("showday", false)){
			this.todayLayout.performClick();
		}
	}
}
