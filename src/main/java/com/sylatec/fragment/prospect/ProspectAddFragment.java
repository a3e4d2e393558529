/*
 * Backs a form that creates a prospect record, talking to the ProspectsDaoImpl singleton as a
 * registered DataListener. onCreateView registers the fragment with the DAO and, on layouts that
 * are not portrait-only, as the activity's back handler. setListeners then wires the picker,
 * cancel and save buttons. The type, currency, delivery-mode and delivery-term pickers open list
 * fragments in temp_container and share their choices with this form through static fields on
 * those list classes. Save sends the bean to addProspect. The DAO answers through the notify
 * callbacks, and after a successful add, notifyDetailDataSetUpdated puts the new record at the top
 * of the list and shows ProspectBaseFragment.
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
import com.sylatec.activity.ContainerActivity;
import com.sylatec.activity.OnBackPressedListener;
import com.sylatec.adapters.prospect.ProspectsListAdapter;
import com.sylatec.beans.prospect.ProspectDetailsBean;
import com.sylatec.beans.prospect.ProspectsListItemBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.ProspectsDaoImpl;
import com.sylatec.fragment.CurrencyListFragment;
import com.sylatec.fragment.DeliveryModeListFragment;
import com.sylatec.fragment.DeliveryTermListFragment;
import com.sylatec.fragment.ProspectTypeIDListFragment;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class ProspectAddFragment extends Fragment implements
		DataListener, OnBackPressedListener {
	
	/**
	 * Bean filled on save and passed to addProspect; clearFields is the only place it is assigned,
	 * so clearFields must have run before the save button is pressed.
	 */
	ProspectDetailsBean data;
	/**
	 * Created on each save and dismissed by whichever callback arrives; it is null before the
	 * first save, which is why every callback checks it first.
	 */
	private ProgressDialog progDialog;
	
	public ProspectAddFragment(){
		
	}
	
	/**
	 * Resets the bean and the static picker selections shared with the list fragments, both the
	 * display text and the tag, so the next form shows blank pickers and save would send empty
	 * tags.
	 */
	public void clearFields(){
		data = new ProspectDetailsBean();
		ProspectTypeIDListFragment.prospectType = "";
		ProspectTypeIDListFragment.prospectTypeTag = "";
		CurrencyListFragment.currency = "";
		CurrencyListFragment.currencyTag = "";
		DeliveryModeListFragment.dlvMode = "";
		DeliveryModeListFragment.dlvModeTag = "";
		DeliveryTermListFragment.dlvterm = "";
		DeliveryTermListFragment.dlvtermTag = "";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering stops DAO callbacks from reaching a fragment whose views are gone; the
		// back handler is released only under the same resource flag that set it in onCreateView.
		ProspectsDaoImpl.getInstance().removeListner(this);
		if (!this.getResources().getBoolean(R.bool.portrait_only)) {
			((ContainerActivity) getActivity()).setOnBackPressedListener(null);
		}
	}

	/**
	 * On portrait-only layouts the form sits on the back stack, so popping it returns to the
	 * previous screen. Otherwise the fragment unregisters itself before asking the DAO to notify
	 * detail listeners, so the other pane can show its detail view again.
	 */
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
	 * False each time the view is built and true once notifyDataAdded runs;
	 * notifyDetailDataSetUpdated uses it to tell the refresh after a successful add from any other
	 * detail refresh.
	 */
	Boolean isAdded;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isAdded = false;
		// Pairs with removeListner in onDestroyView, doBack and notifyDetailDataSetUpdated;
		// without it no add, error or refresh callback would reach this form.
		ProspectsDaoImpl.getInstance().addListner(this);
		if (!this.getResources().getBoolean(R.bool.portrait_only)) {
			((ContainerActivity) this.getActivity()).setOnBackPressedListener(this);
		}
		View rootView;
		rootView = inflater.inflate(R.layout.add_prospect, container, false);

		rootView = setListeners(rootView);
		return rootView;

	}
	
	String name;
	
	/**
	 * Binds the widgets into a holder, fills the picker labels from the static selections, and
	 * attaches the click handlers; returns the same view it was given.
	 */
	View setListeners(View convertView) {
		final ContactDetailHolder viewHolder = new ContactDetailHolder();

		viewHolder.nameLabel = ((TextView) convertView
				.findViewById(R.id.as_title));
		viewHolder.name = ((EditText) convertView
				.findViewById(R.id.as_content1));
		viewHolder.typeid = ((TextView) convertView
				.findViewById(R.id.as_content2));
		viewHolder.status = ((TextView) convertView
				.findViewById(R.id.as_content2_1));
		viewHolder.currency = ((TextView) convertView
				.findViewById(R.id.as_content2_2));
		viewHolder.dlvmode = ((TextView) convertView
				.findViewById(R.id.as_content2_3));
		viewHolder.dlvterm = ((TextView) convertView
				.findViewById(R.id.as_content2_4));
		viewHolder.cancel = (Button) convertView
				.findViewById(R.id.cancel_action);
		viewHolder.save = (Button) convertView.findViewById(R.id.save_action);

		// The holder is stored as the view's tag and read straight back, so viewHolder,
		// viewHolder1 and finalViewHolder are the same object.
		convertView.setTag(viewHolder);
		
		final ContactDetailHolder viewHolder1 = (ContactDetailHolder) convertView.getTag();
		
		// Picker labels are read from the list fragments' statics each time the view is built, so
		// a choice made in a list fragment shows here once this view is created again.
		viewHolder1.typeid.setText(ProspectTypeIDListFragment.prospectType); 
		viewHolder1.currency.setText(CurrencyListFragment.currency); 
		viewHolder1.dlvmode.setText(DeliveryModeListFragment.dlvMode); 
		viewHolder1.dlvterm.setText(DeliveryTermListFragment.dlvterm);
		
		final ContactDetailHolder finalViewHolder = viewHolder1;
		
		viewHolder1.cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideKeyboard(convertView);
				doBack();
			}
		});
		
		// Each picker hides the keyboard and replaces temp_container with its list fragment, added
		// to the back stack so Back returns to this form.
		convertView.findViewById(R.id.prospecttypeselect).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(final View v) {
						hideKeyboard(convertView);
						ProspectTypeIDListFragment fragment = new ProspectTypeIDListFragment();
						FragmentManager fragmentManager = getActivity()
								.getSupportFragmentManager();
						fragmentManager.beginTransaction()
								.replace(R.id.temp_container, fragment)
								.addToBackStack(null).commit();

					}
				});
		convertView.findViewById(R.id.currencyselect).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(final View v) {
						hideKeyboard(convertView);
						CurrencyListFragment fragment = new CurrencyListFragment();
						FragmentManager fragmentManager = getActivity()
								.getSupportFragmentManager();
						fragmentManager.beginTransaction()
								.replace(R.id.temp_container, fragment)
								.addToBackStack(null).commit();
					}
				});
		convertView.findViewById(R.id.dlvmodeselect).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(final View v) {
						hideKeyboard(convertView);
						DeliveryModeListFragment fragment = new DeliveryModeListFragment();
						FragmentManager fragmentManager = getActivity()
								.getSupportFragmentManager();
						fragmentManager.beginTransaction()
								.replace(R.id.temp_container, fragment)
								.addToBackStack(null).commit();
					}
				});
		convertView.findViewById(R.id.dlvtermselect).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(final View v) {
						hideKeyboard(convertView);
						DeliveryTermListFragment fragment = new DeliveryTermListFragment();
						FragmentManager fragmentManager = getActivity()
								.getSupportFragmentManager();
						fragmentManager.beginTransaction()
								.replace(R.id.temp_container, fragment)
								.addToBackStack(null).commit();
					}
				});
		
		convertView.findViewById(R.id.save_action).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(final View v) {
						hideKeyboard(convertView);
						progDialog = DialogsUtility.showProgressDialog(getActivity(), "Saving Record", "Please wait...");
				   		progDialog.show();
						// Name, type and status are taken from the text shown on screen, while
						// currency, delivery mode and delivery term send the tag values the
						// pickers stored beside their display text.
						data.setName(finalViewHolder.name.getText().toString());
						data.setType(finalViewHolder.typeid.getText().toString());
						data.setStatus(finalViewHolder.status.getText().toString());
						data.setCurrency(CurrencyListFragment.currencyTag);
						data.setDlvModeId(DeliveryModeListFragment.dlvModeTag);
						data.setDlvTermId(DeliveryTermListFragment.dlvtermTag);
						// The result comes back through the DataListener callbacks below, which
						// dismiss the progress dialog.
						ProspectsDaoImpl.getInstance().addProspect(data, getActivity());
					}
				});
		return convertView;
	}
	
	/**
	 * Widget references for one inflated form, kept as the root view's tag.
	 */
	static class ContactDetailHolder {
		TextView nameLabel;
		EditText name;
		TextView typeid;
		TextView status;
		TextView currency;
		TextView dlvmode;
		TextView dlvterm;
		Button cancel;
		Button save;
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
		isAdded = true;
	}

	@Override
	public void notifyDataSetUpdated() { 
		doBack();
	}
	
	/**
	 * Uses the window token of the given view, so any view attached to the form's window can be
	 * passed.
	 */
	public void hideKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager)  view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void notifyDetailDataSetUpdated() {
		if (isAdded) {
			ProspectsListItemBean tempitembean = new ProspectsListItemBean();
			
			ProspectDetailsBean cd = ProspectsDaoImpl.getInstance().getDetailData().getDetail();
			tempitembean.setRec_id(cd.getRec_id());
			tempitembean.setRec_version(cd.getRec_version());
			tempitembean.setAccount(cd.getAccount());
			tempitembean.setName(cd.getName());
			tempitembean.setType(cd.getType());

			tempitembean.selected = true;
			ProspectsDaoImpl.getInstance().getDataList().add(0, tempitembean);
			ProspectsDaoImpl.getInstance().removeListner(this);
			ProspectsListFragment.prospectsListIndex++;
			if (!this.getResources().getBoolean(R.bool.portrait_only)) {
				// The size check keeps the adapter's stored selected index inside the list before
				// its flag is cleared.
				if (ProspectsDaoImpl.getInstance().getDataList().size() > ProspectsListAdapter.selected)
					ProspectsDaoImpl.getInstance().getDataList().get(ProspectsListAdapter.selected).selected = false;
				ProspectsDaoImpl.getInstance().notifyDataListeners();
			}
			ProspectBaseFragment fragment = new ProspectBaseFragment();
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			// Popping with a null name and the inclusive flag empties the whole back stack;
			// ProspectBaseFragment is then put in temp_container as the only entry.
			fragmentManager.popBackStack(null, fragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
		} else {
			// Any detail refresh that does not follow this form's add just leaves the form.
			doBack();
		}
	}
}
