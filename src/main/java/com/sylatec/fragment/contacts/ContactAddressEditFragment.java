/*
 * Shows the address form in edit mode for an existing AddressInfoBean and sends the changes to
 * ContactsDaoImpl as a DataListener. The ContactAddressEditFragment method supplies the bean and
 * party before the view is built. In edit mode the purpose field and the primary switch cannot be
 * changed, but the country can be picked again through CountryCodeListFragment, whose static
 * countryCode carries the choice back across view rebuilds. After a successful edit the party's
 * detail data is fetched again; in portrait-only layouts the detail refresh then pops this
 * fragment. In other layouts the fragment also registers as ContainerActivity's back-pressed
 * listener while its view exists.
 */
package com.sylatec.fragment.contacts;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.R;
import com.sylatec.activity.ContainerActivity;
import com.sylatec.activity.OnBackPressedListener;
import com.sylatec.beans.AddressInfoBean;
import com.sylatec.dao.ContactsDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.fragment.CountryCodeListFragment;
import com.sylatec.fragment.PurposeListFragment;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactAddressEditFragment extends Fragment implements DataListener, OnBackPressedListener {

	/**
	 * Holds the form's widgets, including the title label that edit mode renames.
	 */
	static class ContactDetailHolder{
		TextView nameLabel;
		EditText name_descText;
		EditText cityText;
		EditText zipText;
		EditText streetText;
		EditText stateText;
		Switch primarybt;
		Switch privatebt;
		Button save;
		Button cancel;
		TextView purposeText;
		TextView countryCodeText;
	}

	private ListView addressListView;
	/**
	 * The address being edited, replaced by the ContactAddressEditFragment method; the switch
	 * listeners write flag changes straight into it.
	 */
	private AddressInfoBean data = new AddressInfoBean();
	String party;
	String party_code;
	String name;
	String isprimary;
    String isprivate;
	Toast toast;
	
	/**
	 * Gives the fragment a new empty bean and resets the shared purpose lists and country fields,
	 * leaving the purpose lists empty rather than preselecting Business.
	 */
	public void clearFields(){
		this.data = new AddressInfoBean();
		PurposeListFragment.purposeTag = new ArrayList<String>();
		PurposeListFragment.purpose = new ArrayList<String>();
		CountryCodeListFragment.countryCode = "";
		CountryCodeListFragment.countryCodeTag = "";
	}
	
	/**
	 * An ordinary void method that a caller has to invoke before the view is built, so that
	 * setListeners fills the form from the given address.
	 */
	public void ContactAddressEditFragment(AddressInfoBean address, String party,String party_code) {
		
		this.party = party;
		this.party_code = party_code;
		this.data = address;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ContactsDaoImpl.getInstance().removeListner(this);
		// Clears the activity's back listener under the same condition that set it in
		// onCreateView; the cast requires a ContainerActivity host.
		if(!getResources().getBoolean(R.bool.portrait_only)) {
			((ContainerActivity)getActivity()).setOnBackPressedListener(null);		
		}
	}
	@Override
	public void doBack() {
		FragmentManager fm = getActivity().getSupportFragmentManager();  
		fm.popBackStack();
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		ContactsDaoImpl.getInstance().addListner(this);
		// Outside portrait-only layouts the activity sends back presses to doBack, which pops the
		// back stack.
		if(!getResources().getBoolean(R.bool.portrait_only)) {
			((ContainerActivity)getActivity()).setOnBackPressedListener(this);
		}
		
		View rootView = inflater.inflate(R.layout.add_address, container, false);
		return setListeners(rootView);

	}
	
	View setListeners(final View convertView) {	
		ContactDetailHolder viewHolder = new ContactDetailHolder();
	
			viewHolder.nameLabel = (TextView) convertView.findViewById(R.id.as_title);
			viewHolder.nameLabel.setText("Edit Address");
			viewHolder.name_descText = (EditText) convertView.findViewById(R.id.as_content1);
			viewHolder.purposeText = (TextView) convertView.findViewById(R.id.as_content2);
			// Purpose cannot be edited here: the field is disabled and greyed, and the save
			// handler never changes the bean's purpose.
			viewHolder.purposeText.setEnabled(false);
			viewHolder.purposeText.setTextColor(Color.parseColor("#9a9999"));
			viewHolder.countryCodeText = (TextView) convertView.findViewById(R.id.as_content2_1);
			viewHolder.cityText = (EditText) convertView.findViewById(R.id.as_content2_2);
			viewHolder.zipText = (EditText) convertView.findViewById(R.id.as_content2_3);
			viewHolder.streetText = (EditText) convertView.findViewById(R.id.as_content2_4);
			viewHolder.stateText = (EditText) convertView.findViewById(R.id.as_content2_7);
	    	viewHolder.primarybt = (Switch) convertView.findViewById(R.id.switch1);
	    	viewHolder.privatebt = (Switch) convertView.findViewById(R.id.switch2);
	    	viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel_action);
	    	viewHolder.save = (Button) convertView.findViewById(R.id.save_action);
	    	

	    	viewHolder.nameLabel.setText("Edit Address");
	    	viewHolder.name_descText.setText(data.getName());
	    	viewHolder.purposeText.setText(data.getPurpose());
	    	viewHolder.cityText.setText(data.getCity());
	    	viewHolder.zipText.setText(data.getZipcode());
	    	viewHolder.streetText.setText(data.getStreet());
	    	viewHolder.stateText.setText(data.getState());
	    	viewHolder.primarybt.setChecked(Boolean.parseBoolean(data.getIs_primary()));
	    	// The primary switch shows the stored value but does not respond to taps.
	    	viewHolder.primarybt.setClickable(false);
	    	viewHolder.privatebt.setChecked(Boolean.parseBoolean(data.getIs_private()));
	    	convertView.findViewById(R.id.listicon1).setVisibility(View.GONE);
	    	// An empty static means no country has been picked since the last reset, so both
	    	// static fields are seeded from the bean. A non-empty value comes from the picker and
	    	// overrides the bean's country.
	    	if(CountryCodeListFragment.countryCode.equals("")){
	            CountryCodeListFragment.countryCodeTag = data.getCountry();
	            CountryCodeListFragment.countryCode = data.getCountry();
	        }
	        else {
	            data.setCountry(CountryCodeListFragment.countryCode);
	        }
	        viewHolder.countryCodeText.setText(data.getCountry());

	    	
	    	convertView.setTag(viewHolder);

			ContactDetailHolder holder = (ContactDetailHolder) convertView.getTag();


			final ContactDetailHolder finalViewHolder = holder;
			
			// Attached after setChecked, so loading the stored flags does not trigger these
			// listeners. Until the user toggles a switch, isprimary and isprivate stay null, while
			// the bean already holds the loaded flags.
			holder.primarybt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		           @Override
		           public void onCheckedChanged(CompoundButton buttonView,
		                                        boolean isChecked) {
		              if (isChecked){
		            	  data.setIs_primary("true");
		            	  isprimary = "true";
		              }
		              else {
		            	  data.setIs_primary("false");
		            	  isprimary = "false";
		              }
		           }
		       });
			
			holder.privatebt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		           @Override
		           public void onCheckedChanged(CompoundButton buttonView,
		                                        boolean isChecked) {
		              if (isChecked){
		            	  data.setIs_private("true");
		            	  isprivate = "true";
		              }
		              else {
		            	  data.setIs_private("false");
		            	  isprivate = "false";
		              }
		           }
		       });
			holder.cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard(convertView);
					FragmentManager fm = getActivity().getSupportFragmentManager();
					fm.popBackStack();
					
				}
			});

			convertView.findViewById(R.id.countrycodeselect).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard(convertView);
					CountryCodeListFragment fragment = new CountryCodeListFragment();
					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					fragmentManager.beginTransaction()
							.replace(R.id.temp_container, fragment)
							.addToBackStack(null).commit();
				}
			});
			
			// No progress dialog is shown. The bean's purpose and flags keep their current values,
			// and the country comes from countryCode, not countryCodeTag.
			convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hideKeyboard(convertView);
					data.setName(finalViewHolder.name_descText.getText().toString());
					data.setCity(finalViewHolder.cityText.getText().toString());
					data.setZipcode(finalViewHolder.zipText.getText().toString());
					data.setStreet(finalViewHolder.streetText.getText().toString());
					data.setState(finalViewHolder.stateText.getText().toString());
					data.setParty(party);
					data.setParty_code(party_code);
					data.setCountry(CountryCodeListFragment.countryCode);
					ContactsDaoImpl.getInstance().editAddress(data,getActivity());
				}});
					
			
			if(holder.purposeText.getText().equals("")){
				holder.purposeText.setText("N/A");
			}
		return convertView;
	}

	@Override
	public void notifyDataSetUpdated() {

	}

	@Override
	public void notifyDetailDataSetUpdated() {
		// Only portrait-only layouts leave the form when the detail refresh arrives; in other
		// layouts the fragment has already unregistered in notifyDataEdited.
		if(getResources().getBoolean(R.bool.portrait_only)) {
			doBack();
		}
		
	}

	@Override
	public void notifyError() {
		try{
			// Same error handling as the add form: the ErrorCode and the first ErrorMessage entry
			// form the dialog text, and a missing key only prints the stack trace.
			JSONObject errorResponse = ContactsDaoImpl.getInstance().getErrorObject();

			DialogsUtility.showDialog(
					getContext(),
					"Error",
					"Status "+errorResponse.getString("ErrorCode") +
							": "+errorResponse.getJSONArray("ErrorMessage").getString(0),
					new DialogInterface.OnClickListener() {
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
		DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
		
			}
		};
		String detail = "Record Updated";
		
		DialogsUtility.showDialog(getActivity(), "Success", detail,dialogClick);
		  // Outside portrait-only layouts the fragment unregisters before the detail refetch, so
		  // it does not receive the refresh; in portrait-only layouts it stays registered so that
		  // notifyDetailDataSetUpdated can pop it.
		  if(!getResources().getBoolean(R.bool.portrait_only)) { 
			  ContactsDaoImpl.getInstance().removeListner(this);
				ContactsDaoImpl.getInstance().getDetailData().clearAll();
			ContactsDaoImpl.getInstance().getDetailData(party_code);
		  }
		  else
			{
			  
			  ContactsDaoImpl.getInstance().getDetailData().clearAll();
			  ContactsDaoImpl.getInstance().getDetailData(party_code);
			  
			}
	}

	@Override
	public void notifyDataAdded() {
		
	}
	//This function is used to hide the keyboard
	public void hideKeyboard(View view) {
		// Hides the soft keyboard of the window that holds the given view.
		InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
