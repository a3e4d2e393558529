/*
 * Shows an edit form for a sales quotation, fills it from a bean whose dates are strings of the
 * form "/Date(<millis>)/", lets the user pick ship and receipt dates with SlideDateTimePicker, and
 * sends the bean to the SalesQuotationDaoImpl singleton on save. The fragment registers as the
 * DAO's DataListener in onCreateView and unregisters in onDestroyView; the DAO answers through
 * notifyDataEdited, notifyError and notifyDetailDataSetUpdated. The chosen dates live in static
 * fields shared by every instance. setListeners reuses them when non-zero instead of re-parsing
 * the bean, so clearFields must run to make a new quotation load its own dates.
 * EditQuotationFragment(quotation) must be called before the view is created, because setListeners
 * reads the bean.
 */
package com.sylatec.fragment;

import android.content.Context;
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
import com.sylatec.activity.ContainerActivity;
import com.sylatec.activity.OnBackPressedListener;
import com.sylatec.beans.RecentSalesQuotationBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.SalesQuotationDaoImpl;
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

/**
 * Fragment representing the screen to edit recent sales quotations
 */
public class EditQuotationFragment extends Fragment implements DataListener,OnBackPressedListener {

    /**
     * RecentSalesQuotationBean for storing the edited quotation details
     */
	RecentSalesQuotationBean data = new RecentSalesQuotationBean();

	String party;
	String party_code;

    /**
     * Root view
     */
	static View rootView;

    /**
     * Integer designating whether the start date or the end date is being selected
     */
	static int startorendselecter;

    /**
     * Strings representing string timestamp of shipdate and receiptdate
     */
	static String shipdate, recdate;

    /**
     * Shipdate and receiptdate as their time in milli seconds since Jan 1 1970
     */
	static long shipldate, recldate;

    /**
     * Date representation of shipping and receipt date
     */
	Date shipDate, receiptDate;

    /**
     * Checks if records has been updated or not
     */
	public static boolean isEdited = false;

    /**
     * Method to create new instance of bean and reset the selected dates
     */
	public void clearFields() {
		data = new RecentSalesQuotationBean();
		// Zeroing shipldate and recldate makes the next setListeners parse both dates from the
		// bean again instead of reusing the last picked values.
		startorendselecter = 0;
		shipdate = "";
		recdate = "";
		shipldate = 0;
		recldate = 0;
	}

    /**
     * Method to set data for the screen
     * @param quotation Recent sales quotation data
     */
	public void EditQuotationFragment(RecentSalesQuotationBean quotation) {
		// This is an ordinary void method despite its constructor-like name. The bean is held by
		// reference, so the save button's setters change the caller's object. Calling it after the
		// view exists does not refresh the shown fields.
		data = quotation;
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListner in onCreateView so DAO callbacks stop reaching this fragment once
        // its view is gone.
        SalesQuotationDaoImpl.getInstance().removeListner(this);
        // Back-press routing is installed only when portrait_only is false, and it is cleared here
        // under the same test. The cast requires the host activity to be a ContainerActivity.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            ((ContainerActivity) getActivity()).setOnBackPressedListener(null);
        }
    }

    @Override
    public void doBack() {
        // Pops the top back-stack entry. Used by the cancel button, by back presses routed from
        // ContainerActivity, and after the detail reload in notifyDetailDataSetUpdated.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers before the view is built so the DAO's edit and error callbacks reach this
		// fragment.
		SalesQuotationDaoImpl.getInstance().addListner(this);
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            ((ContainerActivity) getActivity()).setOnBackPressedListener(this);
        }
		// rootView is static, so both picker listeners write into the most recently inflated form.
		rootView = inflater.inflate(R.layout.add_salesquotation, container,
				false);
		rootView = setListeners(rootView);
		return rootView;
	}

    /**
     * Method to set all the click listeners to views on the UI
     * @param convertView Root view
     * @return Root view
     */
	View setListeners(View convertView) {
		// A new holder is made each time. Reading it back from the tag returns the same object,
		// which the save listener captures as finalViewHolder.
		final ContactDetailHolder viewHolder = new ContactDetailHolder();
		viewHolder.nameLabel = (TextView) convertView.findViewById(R.id.as_title);
		viewHolder.nameLabel.setText("Edit Sales Quotation");
		viewHolder.customerAcc = (TextView) convertView.findViewById(R.id.as_content1);
		viewHolder.quotationname = (EditText) convertView.findViewById(R.id.as_content2);
		viewHolder.shipDate = (TextView) convertView.findViewById(R.id.as_content3);
		viewHolder.recieptDate = (TextView) convertView.findViewById(R.id.as_content4);
		viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel_action);
		viewHolder.save = (Button) convertView.findViewById(R.id.save_action);
		convertView.setTag(viewHolder);

		final ContactDetailHolder finalViewHolder;
		finalViewHolder = (ContactDetailHolder) convertView.getTag();

		// getting the data; dates arrive as "/Date(<millis>)/"
		if (shipldate == 0 && data.getRequested_ship_date() != null) {
			// substring(6, length - 2) strips the 6-character "/Date(" and the 2-character ")/",
			// so "/Date(1500000000000)/" yields 1500000000000. Anything other than digits between
			// them makes parseLong throw. The text, the millis and the Date are all derived from
			// that one value.
			shipdate = convertEpochtoDate(
					Long.parseLong(data.getRequested_ship_date()
							.substring(
									6,
									data.getRequested_ship_date().length() - 2)));
			shipldate = Long.parseLong(data.getRequested_ship_date()
					.substring(6,
							data.getRequested_ship_date().length() - 2));
			shipDate = convertEpochinDate(Long
					.parseLong(data
							.getRequested_ship_date()
							.substring(6,
									data.getRequested_ship_date().length() - 2)));
		} else if (data.getRequested_ship_date() != null) {
			// A non-zero shipldate comes from an earlier pick or load, so the bean is rewritten
			// from it. The shown text then comes from the static shipdate rather than from the
			// bean.
			data.setRequested_ship_date("/Date(" + shipldate + ")/");
		}

		// Same parsing as for the ship date. A null receipt date leaves recdate and recldate as
		// they were.
		if (recldate == 0 && data.getRequested_receipt_date() != null) {
			recdate = convertEpochtoDate(Long.parseLong(data
					.getRequested_receipt_date()
					.substring(
							6,
							data.getRequested_receipt_date().length() - 2)));
			receiptDate = convertEpochinDate(Long.parseLong(data
					.getRequested_receipt_date()
					.substring(6,
							data.getRequested_receipt_date().length() - 2)));
			recldate = Long.parseLong(data.getRequested_receipt_date()
					.substring(6,
							data.getRequested_receipt_date().length() - 2));
		} else if (data.getRequested_receipt_date() != null) {
			// Rewrites the bean's receipt date from the retained recldate, in the same
			// "/Date(<millis>)/" wrapper that the parsing above expects.
			data.setRequested_receipt_date("/Date(" + recldate + ")/");
		}

		// setting data into the view
		viewHolder.customerAcc.setText(data.getCustomer_account());
		// Shows the static strings, which are "" after clearFields when the bean had no date.
		viewHolder.shipDate.setText(shipdate);
		viewHolder.recieptDate.setText(recdate);
		viewHolder.quotationname.setText(data.getQuotation_name());

		viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Hides the keyboard before popping so it does not stay open over the previous
                // screen.
                hideKeyboard(convertView);

                EditQuotationFragment.this.doBack();
			}
		});

		// The picker opens at shipDate, or at the current time if nothing was parsed or picked.
		// The chosen value arrives in shipdatelistener.
		convertView.findViewById(R.id.selectshipdate).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Initialize
						if (shipDate == null)
							shipDate = new Date();

						(new SlideDateTimePicker.Builder(
								getFragmentManager()))
								.setListener(shipdatelistener)
								.setIs24HourTime(false).setInitialDate(shipDate)
								.setTheme(1)
								.build().show();
					}
				});

		// Same as the ship picker, but seeded from receiptDate and answered by
		// receiptdatelistener.
		convertView.findViewById(R.id.selectreceiptdate).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Initialize
						if (receiptDate == null)
							receiptDate = new Date();

						(new SlideDateTimePicker.Builder(
								getFragmentManager()))
								.setListener(receiptdatelistener)
								.setIs24HourTime(false)
								.setInitialDate(receiptDate)
								.setTheme(1)
								.build().show();
					}
				});

		convertView.findViewById(R.id.save_action).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        hideKeyboard(convertView);
                        // The customer account is read back from a TextView that was filled from
                        // the bean, so it normally saves the loaded value unchanged.
                        data.setCustomer_account(finalViewHolder.customerAcc.getText()
								.toString());
						data.setQuotation_name(finalViewHolder.quotationname
								.getText().toString());

						// This is a reference comparison. It is false only while shipdate holds
						// the "" literal assigned by clearFields; any string built by formatting
						// compares unequal, and then the bean gets the retained millis.
						if(shipdate != "")
						{
							data.setRequested_ship_date("/Date(" + shipldate
									+ ")/");
						}

						if(recdate != "")
						{
							data.setRequested_receipt_date("/Date(" + recldate
									+ ")/");
						}

						// The outcome comes back asynchronously through notifyDataEdited on
						// success or notifyError on failure.
						SalesQuotationDaoImpl.getInstance().editSalesQuotation(
								data, getActivity());

					}
				});

		return convertView;
	}

	/*Slide date-time library calls for setting the ship and receipt date*/

	private SlideDateTimeListener shipdatelistener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {

			// Formats the time in 12-hour form in the default zone, for example 2:05 pm gives
			// "02:05 PM". The date part uses the device's locale date format, and the joined text
			// is both shown and kept in shipdate.
			String time = "" + new SimpleDateFormat("hh:mm a").format(date.getTime());

			DateFormat formater = android.text.format.DateFormat
					.getDateFormat(getActivity());
			String dat =  formater.format(date);

			((TextView) rootView.findViewById(R.id.as_content3))
					.setText(dat + " " + time);
			shipdate = dat + " " + time;

			try {
				shipDate = date;
				// shipDate is assigned first, so on a ParseException it holds the new pick while
				// shipldate keeps its previous value.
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
     * Listener for receipt date
     */

	private SlideDateTimeListener receiptdatelistener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {

			// Mirrors shipdatelistener, writing into as_content4 and the receipt fields.
			String time = "" +  new SimpleDateFormat("hh:mm a").format(date.getTime());

			DateFormat formater = android.text.format.DateFormat
					.getDateFormat(getActivity());
			String dat =  formater.format(date);

			((TextView) rootView.findViewById(R.id.as_content4))
					.setText(dat + " " + time);
			recdate = dat + " " + time;

			try {
				receiptDate = date;
				// As in the ship listener, a ParseException leaves recldate at its previous value
				// while receiptDate is already updated.
				recldate = convertDateToEpoch(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onDateTimeCancel() {
		}

	};

    /**
     * Converts UNIX timestamp to a date string accompanied by the time
     * @param millis Epoch time in milliseconds
     * @return Date string
     */

	public String convertEpochtoDate(Long millis) {

		Date date = new Date(millis);

		// Calendar.getInstance() uses the default zone, which is also the zone SimpleDateFormat
		// starts with. The result is the locale date, a space, then for example "09:30 AM".
		SimpleDateFormat format_time = new SimpleDateFormat("hh:mm a");
		Calendar cal = Calendar.getInstance();
		format_time.setTimeZone(cal.getTimeZone());
		String format_time_string = format_time.format(date);

		DateFormat formater = android.text.format.DateFormat
				.getDateFormat(getActivity());

		String dat =  formater.format(date);

		return dat + " " + format_time_string;
	}

    /**
     * Static holder class for storing references to and instantiating views
     */

	static class ContactDetailHolder {
		TextView nameLabel;
		TextView customerAcc;
		EditText quotationname;
		TextView shipDate;
		TextView recieptDate;
        Button save;
		Button cancel;
	}

	@Override
	public void notifyError() {
		// Expects the DAO's error object to hold ErrorCode and a non-empty ErrorMessage array; for
		// example {"ErrorCode":"400","ErrorMessage":["Bad"]} shows "Status 400: Bad". A missing
		// key throws JSONException, which is printed, and no dialog appears.
		try {
			JSONObject errorResponse = SalesQuotationDaoImpl
					.getInstance().getErrorObject();
			DialogsUtility.showDialog(getContext(), "Error",
					"Status " + errorResponse.getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							dialogInterface.dismiss();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void notifyDataSetUpdated() {
		// must be blank
	}

    /**
     * Hides the soft keyboard
     * @param view View from where the keyboard will be hidden
     */

	public void hideKeyboard(View view) {
		// Any view attached to the window supplies a usable window token.
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void notifyDataEdited() {
		android.content.DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};

		String detail = "Record Updated";
		String title = "Success";

		// Success path: shows the dialog and sets the static isEdited flag, which other screens
		// can read.
		DialogsUtility.showDialog(getActivity(), title, detail, okListener);
		isEdited = true;

		// Clears the cached quotation detail and requests it again for this quotation's id. This
		// fragment answers notifyDetailDataSetUpdated by popping back.
		SalesQuotationDaoImpl.getInstance().getDetailData().clearAll();
		SalesQuotationDaoImpl.getInstance().getDetailData(data.getQuotation_id());

	}

	@Override
	public void notifyDataAdded() {
		//must be blank
	}

	@Override
	public void notifyDetailDataSetUpdated() {

		// Leaves the edit screen whenever the DAO reports refreshed detail data.
		doBack();
	}

    /**
     * Converts date to epoch time
     * @param date  Date to convert
     * @return Time in milliseconds
     * @throws ParseException
     */


	public long convertDateToEpoch(Date date)
			throws ParseException {
		// Formats the instant with its zone offset and parses the text back. The result is in epoch
		// milliseconds, and ParseException reaches the caller if the text cannot be read back.
		Calendar calendar = Calendar.getInstance();
		// Switching the calendar's zone does not change the instant, so res represents the same
		// millisecond value as date.
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		calendar.setTime(date);
		Date res = calendar.getTime();
		// The pattern carries milliseconds and a numeric offset, for example "Mar 05 2021
		// 14:30:00.000 +0100". Parsing it back with the same pattern and locale therefore returns
		// date.getTime() for four-digit years.
		SimpleDateFormat outputFmt = new SimpleDateFormat(
				"MMM dd yyyy HH:mm:ss.SSS Z");
		String dateAsString = outputFmt.format(res);
		// Writes the intermediate text to standard output.
		System.out.println(dateAsString);

		SimpleDateFormat df = new SimpleDateFormat(
				"MMM dd yyyy HH:mm:ss.SSS Z");
		Date da;
		da = df.parse(dateAsString);
		long epoch = da.getTime();

		return epoch;
	}

    /*Converts epoch time to date*/

	public Date convertEpochinDate(Long millis) {

		// The returned value is this Date, built directly from millis; for example 0 gives the
		// epoch instant.
		Date date = new Date(millis);

		DateFormat formatter = android.text.format.DateFormat
				.getDateFormat(getActivity());
		Calendar cal = Calendar.getInstance();
		formatter.setTimeZone(cal.getTimeZone());

		Date formatedDate = date;

		return formatedDate;
	}

}
