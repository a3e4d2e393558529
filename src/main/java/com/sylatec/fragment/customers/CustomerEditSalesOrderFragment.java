/*
 * Edits a customer's sales order. The caller passes in the order bean and party values through the
 * CustomerEditSalesOrderFragment method, and onCreateView inflates the form and wires it up in
 * setListeners. The two date pickers store their choice in static fields, which the save button
 * writes back into the bean before passing it to CustomersDaoImpl.editSalesOrder. The DAO answers
 * through the DataListener callbacks: a successful edit shows a dialog and refetches the customer
 * details, and in portrait-only layouts the detail update then pops this fragment. Because the
 * picked dates and the root view are static, they outlive a single instance until clearFields
 * resets them.
 */
package com.sylatec.fragment.customers;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.activity.ContainerActivity;
import com.sylatec.activity.OnBackPressedListener;
import com.sylatec.beans.RecentSalesOrderBean;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.DataListener;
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

public class CustomerEditSalesOrderFragment extends Fragment implements DataListener,OnBackPressedListener {

	/**
	 * party_code fills the account field and is used to refetch details after a save; party is
	 * only stored.
	 */
	String party, party_code;
	/**
	 * Initial values for the pickers; a null date makes the picker start at the current time.
	 */
	Date shipDate,receiptDate;
	/**
	 * Epoch milliseconds of the chosen ship date; zero means none has been picked, so setListeners
	 * reads the date from the bean instead.
	 */
	static long shipldate;
	static long recldate;
	static int startorendselecter = 0;
	RecentSalesOrderBean data = new RecentSalesOrderBean();
	/**
	 * Display strings for the two dates; the empty literal marks a date that save must not write
	 * back.
	 */
	static String shdate,recdate;
	Boolean isAdded;
	/**
	 * Static so the picker listeners can reach the date labels; it holds the view from the latest
	 * onCreateView.
	 */
	static View rootView;

	/**
	 * Resets the bean and the static date state, so a new edit does not inherit dates picked in an
	 * earlier one.
	 */
	public void clearFields()
	{
		data = new RecentSalesOrderBean();
		startorendselecter = 0;
		shdate ="";
		recdate="";
		shipldate=0;
		recldate=0;
	}

	/**
	 * Setup method, not a constructor: it must run before onCreateView, because setListeners reads
	 * data and party_code to fill the form.
	 */
	public void CustomerEditSalesOrderFragment(RecentSalesOrderBean salesOrder, String party, String party_code) {
		
		this.party = party;
		this.party_code = party_code;
		data = salesOrder;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	static class ContactDetailHolder {
		TextView nameLabel;

		TextView customerAcc;
		TextView shipDate;
		TextView recieptDate;
		Button cancel, save;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		CustomersDaoImpl.getInstance().removeListner(this);
		if (!this.getResources().getBoolean(R.bool.portrait_only)) {
			((ContainerActivity) getActivity()).setOnBackPressedListener(null);
		}
	}

	@Override
    public void doBack() {
        FragmentManager fm = getActivity()
                .getSupportFragmentManager();
        fm.popBackStack();
    	
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		CustomersDaoImpl.getInstance().addListner(this);
		if (!this.getResources().getBoolean(R.bool.portrait_only)) {
			((ContainerActivity) getActivity()).setOnBackPressedListener(this);
		}
		rootView = inflater.inflate(R.layout.add_salesorder,
				container, false);
		rootView= setListeners(rootView);
		return rootView;
	}

	/**
	 * Fills the account and date labels from the bean or from the static picker state, then
	 * attaches the cancel, picker and save handlers.
	 */
	View setListeners(final View convertView) {

		ContactDetailHolder viewHolder = new ContactDetailHolder();

		viewHolder.nameLabel = (TextView) convertView
				.findViewById(R.id.as_title);
		viewHolder.nameLabel.setText("Edit SalesOrder");
		

		viewHolder.customerAcc = (TextView) convertView
				.findViewById(R.id.as_content1);

		
		viewHolder.shipDate = (TextView) convertView
				.findViewById(R.id.as_content2);

		viewHolder.recieptDate = (TextView) convertView
				.findViewById(R.id.as_content3);

		
		viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel_action);
		viewHolder.save = (Button) convertView.findViewById(R.id.save_action);
		
		// The holder is stored as the tag and read back at once as viewHolder1, which the click
		// listeners capture.
		convertView.setTag(viewHolder);

		final ContactDetailHolder viewHolder1 = (ContactDetailHolder) convertView
				.getTag();
		// Dates arrive wrapped as "/Date(n)/": substring(6, length - 2) drops the six-character
		// prefix and the two-character suffix, so "/Date(1500000000000)/" gives 1500000000000.
		// While nothing has been picked (shipldate is 0), this value seeds the display string, the
		// picker date and the epoch.
		if(shipldate==0 && data.getRequested_ship_date()!=null){
			shdate =convertEpochtoDate(Long.parseLong(data.getRequested_ship_date()
					.substring(6, data.getRequested_ship_date().length() - 2)));
			shipDate=convertEpochinDate(Long.parseLong(data.getRequested_ship_date()
					.substring(6, data.getRequested_ship_date().length() - 2)));
			shipldate=Long.parseLong(data.getRequested_ship_date()
					.substring(6, data.getRequested_ship_date().length() - 2));
		}
		else if(data.getRequested_ship_date()!=null){
			// A date already picked survives a view rebuild, because it is written back into the
			// bean in the same wrapped form.
			data.setRequested_ship_date("/Date(" +shipldate+ ")/");
		}

		// Same seeding as for the ship date, applied to the receipt date.
		if(recldate==0 && data.getRequested_receipt_date()!=null){
			recdate =convertEpochtoDate(Long.parseLong(data.getRequested_receipt_date()
					.substring(6, data.getRequested_receipt_date().length() - 2)));
			receiptDate=convertEpochinDate(Long.parseLong(data.getRequested_receipt_date()
					.substring(6, data.getRequested_receipt_date().length() - 2)));
			recldate= Long.parseLong(data.getRequested_receipt_date()
					.substring(6, data.getRequested_receipt_date().length() - 2));
		}
		else if(data.getRequested_receipt_date()!=null){
			data.setRequested_receipt_date("/Date(" +recldate+ ")/");
		}

		viewHolder1.customerAcc.setText(party_code);
		viewHolder1.shipDate.setText(shdate);
		viewHolder1.recieptDate.setText(recdate);
		

		viewHolder1.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(convertView);
				doBack();
			}
		});
		
		convertView.findViewById(R.id.selectshipdate).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Defaults the picker to now when neither the bean nor an earlier pick supplied a
				// date.
				if(shipDate==null)
					shipDate=new Date();
				new SlideDateTimePicker.Builder(getFragmentManager())
				        .setListener(shipdatelistener)
				        .setInitialDate(shipDate).setIs24HourTime(false)
				        .setTheme(1)
				        .build()
				        .show();
			}
		});
		
		convertView.findViewById(R.id.selectreceiptdate).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(receiptDate==null)
					receiptDate=new Date();
				new SlideDateTimePicker.Builder(getFragmentManager())
				        .setListener(receiptdatelistener)
				        .setInitialDate(receiptDate).setIs24HourTime(false)
				        .setTheme(1)
				        .build()
				        .show();
			}
		});

		// Copies the account text into the bean, rewraps any picked dates as "/Date(n)/" and sends
		// the edit; the outcome arrives through notifyDataEdited or notifyError.
		convertView.findViewById(R.id.save_action).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideKeyboard(convertView);
						data.setCustomer_account(viewHolder1.customerAcc
								.getText().toString());

						// Compares against the empty literal assigned by clearFields, so a date
						// left unset keeps the bean's own value.
						if(shdate != "")
							data.setRequested_ship_date("/Date(" +shipldate+ ")/");
						if(recdate != "")
							data.setRequested_receipt_date("/Date(" +recldate+ ")/");

						CustomersDaoImpl.getInstance().editSalesOrder(data, getActivity());
					}
				});
		
		
		// Shows N/A when the label text is the empty literal.
		if (viewHolder1.shipDate.getText() == "")
			viewHolder1.shipDate.setText("N/A");

		if (viewHolder1.recieptDate.getText() == "")
			viewHolder1.recieptDate.setText("N/A");

	

		return convertView;
	}

	/**
	 * Renders epoch milliseconds as the device's locale date format followed by a 12-hour time in
	 * the default zone, for example a date then "02:30 PM".
	 */
	public String convertEpochtoDate(Long epocl) {
		Date date = new Date(epocl);
		DateFormat formatter = new SimpleDateFormat("hh:mm a");

		Calendar cal = Calendar.getInstance();
		formatter.setTimeZone(cal.getTimeZone());
		String formatedTime = formatter.format(date);

		DateFormat dateFormat = android.text.format.DateFormat
				.getDateFormat(getActivity());
		String dat = dateFormat.format(date);

		return (dat+" "+formatedTime);
	}

	/**
	 * Ship-date picker callback: it updates the label through the static rootView, then keeps the
	 * display text, the Date for the next time the picker opens, and the epoch used on save.
	 */
	private SlideDateTimeListener shipdatelistener = new SlideDateTimeListener() {
		@Override
		public void onDateTimeSet(Date date) {

			String formatedTime = ""
					+ new SimpleDateFormat("hh:mm a").format(date.getTime());

			DateFormat dateFormat = android.text.format.DateFormat
					.getDateFormat(getActivity());
			String dat = dateFormat.format(date);

			TextView v = (TextView) rootView.findViewById(R.id.as_content2);
			v.setText(dat + " " + formatedTime);

			shdate =(dat + " " + formatedTime);
			
			// convertDateToEpoch declares ParseException, so the call must sit in a try block; a
			// failure is only printed and leaves shipldate unchanged.
			try {

				Date inputdate = date;

				shipDate=inputdate;
				shipldate=(convertDateToEpoch(inputdate));

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onDateTimeCancel() {
		}
	};
	
	/**
	 * Same as the ship-date listener, but it writes to the receipt label and fields.
	 */
	private SlideDateTimeListener receiptdatelistener = new SlideDateTimeListener() {
		@Override
		public void onDateTimeSet(Date date) {

			String formatedTime = ""
					+ new SimpleDateFormat("hh:mm a").format(date.getTime());

			DateFormat dateFormat = android.text.format.DateFormat
					.getDateFormat(getActivity());
			String dat = dateFormat.format(date);

			TextView v = (TextView) rootView.findViewById(R.id.as_content3);
			v.setText(dat + " " + formatedTime);

			
			recdate =(dat + " " + formatedTime);
			try {

				Date inputdate = date;
				receiptDate=inputdate;
				recldate=(convertDateToEpoch(inputdate));

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onDateTimeCancel() {
		}
	};

	@Override
	public void notifyDataSetUpdated() {

	}
	
	
	/**
	 * Hides the soft keyboard using the window token of the given view.
	 */
	public void hideKeyboard(View view) {
		InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * Shows a success dialog and refetches the details by party_code. In non-portrait layouts the
	 * listener is removed first, so the detail update that follows does not reach this fragment
	 * and it stays on screen. In portrait-only layouts, notifyDetailDataSetUpdated then pops it.
	 */
	@Override
	public void notifyDataEdited() {
		String detail;
		String title;
		
		DialogInterface.OnClickListener okListener=new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		detail = "Record Updated";
		title = "Success";
		DialogsUtility.showDialog(getActivity(), title, detail, okListener);
		
		if (!this.getResources().getBoolean(R.bool.portrait_only)) {
			CustomersDaoImpl.getInstance().removeListner(this);
			CustomersDaoImpl.getInstance().getDetailData().clearAll();
			CustomersDaoImpl.getInstance().getDetailData(party_code);
		}
		else{
			CustomersDaoImpl.getInstance().getDetailData().clearAll();
			CustomersDaoImpl.getInstance().getDetailData(party_code);
		}
	}
	
	@Override
	public void notifyDataAdded() {

	}
	
	/**
	 * Closes the editor once the refreshed details arrive, but only in portrait-only layouts.
	 */
	@Override
	public void notifyDetailDataSetUpdated() {
		if (this.getResources().getBoolean(R.bool.portrait_only)) {
			doBack();
		}
	}
	

	/**
	 * Builds "Status <ErrorCode>: <first ErrorMessage>" from the DAO's error object; for example,
	 * code 400 with message "Invalid" gives "Status 400: Invalid". Missing keys raise a
	 * JSONException, which is only printed.
	 */
	@Override
	public void notifyError() {
		try {
			JSONObject errorResponse = CustomersDaoImpl.getInstance().getErrorObject();
			DialogsUtility.showDialog(this.getContext(), "Error", "Status "
					+ errorResponse.getString("ErrorCode") + ": "
					+ errorResponse.getJSONArray("ErrorMessage").getString(0),
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialogInterface,
								final int which) {
							dialogInterface.dismiss();
						}
					});


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Formats the date with milliseconds and zone offset, prints it, then parses it back. Because
	 * the pattern keeps both, the result is the same instant as date.getTime(), and the UTC
	 * calendar zone does not change that instant.
	 */
	public long convertDateToEpoch(Date date) throws ParseException{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		calendar.setTime(date);
		Date time = calendar.getTime();
		SimpleDateFormat outputFmt = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS Z");
		String dateAsString = outputFmt.format(time);
		System.out.println(dateAsString);

		// construct a new instance of SimpleDateFormat with the desired format
		SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS Z");

		// use the parse method
		Date da = df.parse(dateAsString);

		long epoch =da.getTime();

		return epoch;
	}

	/**
	 * Returns the Date at the given epoch milliseconds.
	 */
	public Date convertEpochinDate(Long epocl) {
		Date date = new Date(epocl);

		DateFormat dateFormat = android.text.format.DateFormat
				.getDateFormat(getActivity());

		Calendar cal = Calendar.getInstance();
		dateFormat.setTimeZone(cal.getTimeZone());

		return date;
	}
}
