/*
 * Backs a form that adds a sales quotation for one customer account through ProspectsDaoImpl,
 * registered as a DataListener while its view exists. The caller passes the party values through
 * the method of the same name as the class. Two SlideDateTimePicker listeners store the chosen
 * ship and receipt dates as display text, as a Date, and as epoch milliseconds in static fields.
 * Save fills the bean from the form and those statics and calls addSalesQuotation. A successful
 * add reloads the customer's detail data, and the next detail update leaves the form through
 * doBack.
 */
package com.sylatec.fragment.prospect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.activity.OnBackPressedListener;
import com.sylatec.beans.RecentSalesQuotationBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.ProspectsDaoImpl;
import com.sylatec.utility.DialogsUtility;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ProspectAddSalesQuotationFragment extends Fragment implements
		DataListener, OnBackPressedListener {
	
	String party;
	/**
	 * Shown in the account field, whose text is then sent as both the customer account and the
	 * business-relation account.
	 */
	String party_code;
	private ProgressDialog progDialog;
	RecentSalesQuotationBean data;
	/**
	 * Epoch milliseconds from the pickers; being static, they are shared by every instance and
	 * outlast a single view, and only clearFields zeroes them.
	 */
	static long recldate, shipldate;
	/**
	 * Display text of the chosen dates; save checks these before adding the matching date to the
	 * bean.
	 */
	static String recdate, shipdate;
	/**
	 * Last chosen dates, used as each picker's starting value; null until a picker first opens,
	 * when they are set to now.
	 */
	Date receiptDate, shipDate;
	static int startorendselecter = 0;
	
	public ProspectAddSalesQuotationFragment(){
	}
	
	/**
	 * Clears only the static date state; the Date fields, party values and bean keep their values.
	 */
	public void clearFields(){
		startorendselecter = 0;
		shipdate = "";
		recdate = "";
		shipldate = 0;
		recldate = 0;
	}
	
	/**
	 * A void method named like the class, not a constructor: it stores the party values and
	 * creates the bean, and it is the only place data is assigned, so it must run before save.
	 */
	public void ProspectAddSalesQuotationFragment(String party, String party_code) {
		this.party = party;
		this.party_code = party_code;
		data = new RecentSalesQuotationBean();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ProspectsDaoImpl.getInstance().removeListner(this);
	}

	@Override
	public void doBack() {
		if (this.getResources().getBoolean(R.bool.portrait_only)) {
			FragmentManager fm = getActivity()
					.getSupportFragmentManager();
			fm.popBackStack();
		} else {
			ProspectsDaoImpl.getInstance().removeListner(this);
			ProspectsDaoImpl.getInstance().notifyDataDetailListners();
		}

	}
	
	/**
	 * Static so the picker listeners can find the date labels; it holds the view built by the
	 * latest onCreateView.
	 */
	static View rootView;
	
	Boolean isAdded;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isAdded = false;
		ProspectsDaoImpl.getInstance().addListner(this);
		
		rootView = inflater.inflate(R.layout.add_salesquotation, container, false);
		
		rootView = setListeners(rootView);
		return rootView;

	}
	
	View setListeners(View convertView) {
		final ContactDetailHolder viewHolder = new ContactDetailHolder();

		viewHolder.customerAcc = ((TextView) convertView
				.findViewById(R.id.as_content1));
		viewHolder.quotationname = ((EditText) convertView
				.findViewById(R.id.as_content2));
		viewHolder.shipDate = ((TextView) convertView
				.findViewById(R.id.as_content3));
		viewHolder.recieptDate = ((TextView) convertView
				.findViewById(R.id.as_content4));
		viewHolder.cancel = (Button) convertView
				.findViewById(R.id.cancel_action);
		viewHolder.save = (Button) convertView.findViewById(R.id.save_action);
		
		convertView.setTag(viewHolder);
		
		final ContactDetailHolder viewHolder1 = (ContactDetailHolder) convertView.getTag();
		
		viewHolder1.customerAcc.setText(party_code);
		
		final ContactDetailHolder finalViewHolder = viewHolder1;
		
		viewHolder1.cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideKeyboard(convertView);
				doBack();
			}
		});
		
		convertView.findViewById(R.id.selectshipdate).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(final View v) {
						if(shipDate == null)
						{
							shipDate = new Date();
						}
						
						// Opens the picker at the last chosen ship date in 12-hour mode; the
						// choice arrives in shipdatelistener.
						new SlideDateTimePicker.Builder(
								getFragmentManager())
								.setListener(shipdatelistener)
								.setIs24HourTime(false)
								.setInitialDate(shipDate)
								.setTheme(1)
								.build()
								.show();

					}
				});
		
		convertView.findViewById(R.id.selectreceiptdate).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(final View v) {
						if(receiptDate == null)
						{
							receiptDate = new Date();
						}
						
						new SlideDateTimePicker.Builder(
								getFragmentManager())
								.setListener(receiptdatelistener)
								.setIs24HourTime(false)
								.setInitialDate(receiptDate)
								.setTheme(1)
								.build()
								.show();
					}
				});
		
		convertView.findViewById(R.id.save_action).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(final View v) {
						hideKeyboard(convertView);
						progDialog = DialogsUtility.showProgressDialog(getActivity(), "Saving Record", "Please wait...");
				   		progDialog.show(); 
				   		
				   		// The account field's text fills both account fields of the bean, so both
				   		// always carry the same value.
				   		data.setCustomer_account(finalViewHolder.customerAcc.getText().toString());
				   		data.setQuotation_name(finalViewHolder.quotationname.getText().toString());
				   		data.setBus_rel_account(finalViewHolder.customerAcc.getText().toString());
				   		// Dates are sent as "/Date(ms)/" text, e.g. 1700000000000 ms becomes
				   		// "/Date(1700000000000)/"; each is guarded by its display string.
				   		if(shipdate != ""){
				   			data.setRequested_ship_date("/Date(" + shipldate +")/");
				   		}
				   		 
				   		if(recdate != ""){
				   			data.setRequested_receipt_date("/Date(" + recldate +")/");
				   		}
				   		
				   		ProspectsDaoImpl.getInstance().addSalesQuotation(data, getActivity());
					}
				});
		return convertView;
		
	}
	
	static class ContactDetailHolder {
		
		TextView customerAcc;
		EditText quotationname;
		TextView shipDate;
		TextView recieptDate;
		Button cancel;
		Button save;
	}

	@Override
	public void notifyDataEdited() {
		if(progDialog != null && progDialog.isShowing()){
			progDialog.dismiss();
		} 
	}

	@Override
	public void notifyDataAdded() {
		if(progDialog != null && progDialog.isShowing()){
			progDialog.dismiss();
		}

		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		};
		String detail = "Record Added";
		String title = "Success";
		DialogsUtility.showDialog(getActivity(), title, detail, okListener);
		ProspectsDaoImpl.getInstance().getDetailData().clearAll();
		ProspectsDaoImpl.getInstance().getDetailData(data.getCustomer_account());
		isAdded = true;
	}

	@Override
	public void notifyError() {
		if(progDialog != null && progDialog.isShowing()){
			progDialog.dismiss();
		}
		try {
			JSONObject errorResponse = ProspectsDaoImpl.getInstance().getErrorObject();
			DialogsUtility.showDialog(getContext(), "Error", "Status " + errorResponse.getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener(){ 
				@Override 
				public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss(); 
				}	 
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void notifyDataSetUpdated() {
		doBack();
	}
	
	/**
	 * Shows the date in the device's locale date format followed by 12-hour time, e.g. "05:30 PM",
	 * in the ship label, and stores the same moment as a Date and as epoch milliseconds.
	 */
	private SlideDateTimeListener shipdatelistener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			String time = ""
					+ new SimpleDateFormat("hh:mm a").format(date.getTime());
			java.text.DateFormat dateFormat = android.text.format.DateFormat
					.getDateFormat(getActivity());
			String dat = dateFormat.format(date);

			((TextView) rootView.findViewById(R.id.as_content3)).setText(dat
					+ " " + time);
			 shipdate = dat
					+ " " + time;
			 
			 try {
				shipDate = date;
				shipldate = convertDateToEpoch(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onDateTimeCancel() {
		}
	};

	/**
	 * Same as the ship listener, but writes to the receipt label and the receipt fields.
	 */
	private SlideDateTimeListener receiptdatelistener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			String time = ""
					+ new SimpleDateFormat("hh:mm a").format(date.getTime());
			java.text.DateFormat dateFormat = android.text.format.DateFormat
					.getDateFormat(getActivity());
			String dat = dateFormat.format(date);

			((TextView) rootView.findViewById(R.id.as_content4)).setText(dat
					+ " " + time);
			recdate = dat
					+ " " + time;
			
			try {
				receiptDate = date;
				recldate = convertDateToEpoch(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onDateTimeCancel() {
		}
	};
	
	public void hideKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager)  view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void notifyDetailDataSetUpdated() {
		doBack();
	}
	
	/**
	 * Returns milliseconds since the epoch. The result comes from formatting the date as text with
	 * its zone offset and then parsing that text back.
	 */
	public long convertDateToEpoch(Date date) throws ParseException {
		
		Calendar calendar = Calendar.getInstance();
		// Setting the calendar's zone does not change the instant, so getTime returns the same
		// moment as date.
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		calendar.setTime(date);
		Date time = calendar.getTime();
		// Both formatters use the same pattern with milliseconds and a numeric offset, so parsing
		// the text back gives the same instant, e.g. 1700000000123 ms stays 1700000000123.
		SimpleDateFormat outputFmt = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS Z");
		String dateAsString = outputFmt.format(time);
		// Prints the intermediate text to standard output.
		System.out.println(dateAsString);

		  
		SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS Z");
		Date da = df.parse(dateAsString);
		long epoch = da.getTime();
	 
		return epoch; 
	}
	
}
