/*
 * Edits an existing customer's name and group selections, then sends the change through
 * CustomersDaoImpl.editCustomer. The chosen classification and customer groups live in static
 * fields of ClassificationGroupListFragment and CustomerGroupListFragment, each holding a display
 * value and a key (tag). CustomerEditSetData or clearFields prepares those fields and the bean
 * before the view is built. The fragment listens to the DAO while its view exists and, on tablet
 * layouts, also takes Back presses from ContainerActivity. After a successful edit the tablet path
 * patches the list row and returns, while the phone path reloads the detail data first.
 */
package com.sylatec.fragment.customers;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.activity.ContainerActivity;
import com.sylatec.activity.OnBackPressedListener;
import com.sylatec.adapters.customers.CustomerListAdapter;
import com.sylatec.beans.customer.CustomerDetailBean;
import com.sylatec.beans.customer.CustomerListItemBean;
import com.sylatec.beans.login.MetadataListItemBean;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.MetadataDaoImpl;
import com.sylatec.fragment.ClassificationGroupListFragment;
import com.sylatec.fragment.CustomerGroupListFragment;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerEditFragment extends Fragment implements DataListener, OnBackPressedListener {

    /**
     * The bean shown and sent on save; CustomerEditSetData and clearFields replace it.
     */
    private CustomerDetailBean data = new CustomerDetailBean();
	 /**
	  * Groups the form's views; setListeners stores one as the root view's tag.
	  */
	 static class CustomerDetailHolder {
	        TextView nameLabel;
	        EditText accnum;
	        TextView recordType;
	        EditText customerName;
	        TextView classificationGroup;
	        TextView customerGroup;
	        Button cancel;
	        Button save;
	       }
		/**
		 * Static flag set to true after a successful edit on the phone layout. Being a Boolean, it
		 * starts as null rather than false.
		 */
		public static Boolean isEdited;

	/**
	 * Resets the bean and both group selections, display values and keys alike, so the form opens
	 * blank.
	 */
	public void clearFields(){
		data = new CustomerDetailBean();
		ClassificationGroupListFragment.classificationGroup = "";
		ClassificationGroupListFragment.classificationGroupTag = "";
		CustomerGroupListFragment.customerGroup = "";
		CustomerGroupListFragment.customerGroupTag = "";
	}
	/**
	 * Keeps the given bean, then fills the shared group fields. Each group key is looked up in the
	 * metadata lists, and the matching entry's value becomes the label text, while the key itself
	 * is stored as the tag sent on save. The loops don't stop at a match, so with duplicate keys
	 * the last entry wins. With no match, the previous label stays.
	 */
	public void CustomerEditSetData(CustomerDetailBean c){
		this.data = c;
		if (data.getCustomer_classification_group_name() != "") {
			for(int i=0;i<MetadataDaoImpl.detailData.getClassificationGroup().size();i++)
			{
				if(data.getCustomer_classification_group_name().equals(((MetadataListItemBean) MetadataDaoImpl.detailData.getClassificationGroup().get(i)).getKey()))
				{
					ClassificationGroupListFragment.classificationGroup =  ((MetadataListItemBean) MetadataDaoImpl.detailData.getClassificationGroup().get(i)).getValue();

				}
			}
		}
		ClassificationGroupListFragment.classificationGroupTag = data.getCustomer_classification_group_name();
		if (data.getCustomer_group_name() != "") {
			for(int i=0;i<MetadataDaoImpl.detailData.getCustomerGroup().size();i++)
			{
				if(data.getCustomer_group_name().equals(((MetadataListItemBean) MetadataDaoImpl.detailData.getCustomerGroup().get(i)).getKey()))
				{
					CustomerGroupListFragment.customerGroup = ((MetadataListItemBean) MetadataDaoImpl.detailData.getCustomerGroup().get(i)).getValue();
				}
			}
		}
		CustomerGroupListFragment.customerGroupTag = data.getCustomer_group_name();
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	 @Override
	 public void onDestroyView() {
	     // Undoes both registrations made in onCreateView.
	     super.onDestroyView();
	     CustomersDaoImpl.getInstance().removeListner(this);
	     if (!getResources().getBoolean(R.bool.portrait_only)) {
				((ContainerActivity) getActivity()).setOnBackPressedListener(null);
			}
	 }
	 @Override
		public void doBack() {
			// Pops the top back-stack entry. It is used by Cancel, by the activity's Back handling
			// on tablets, and after a successful save.
			FragmentManager fm = getActivity()
					.getSupportFragmentManager();
			fm.popBackStack();
		
		}
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		CustomersDaoImpl.getInstance().addListner(this);
		 // Only on the tablet layout (portrait_only false) does ContainerActivity forward Back
		 // presses to doBack.
		 if (!getResources().getBoolean(R.bool.portrait_only)) {
				((ContainerActivity) getActivity()).setOnBackPressedListener(this);
			}
		View rootView = inflater.inflate(R.layout.add_customer, container,
				false);
			View view = setListeners(rootView);
	
				return view;
	}

	/**
	 * Binds the bean and the shared group fields to the add_customer layout, retitled "Edit
	 * Customer", and wires the four actions. This runs on every onCreateView, so returning from a
	 * group picker rebuilds the labels from the static fields.
	 */
	View setListeners(final View convertView) {
		   CustomerDetailHolder viewHolder=new  CustomerDetailHolder();
		  
		   viewHolder.nameLabel = (TextView) convertView
					.findViewById(R.id.as_title);
		   viewHolder.nameLabel.setText("Edit Customer");
			viewHolder.accnum = (EditText) convertView
					.findViewById(R.id.as_content1);
			// The account number is shown greyed out and can't be edited, though its text is still
			// copied back into the bean on save.
			viewHolder.accnum.setEnabled(false);
			viewHolder.accnum.setTextColor(Color.parseColor("#9a9999"));
			viewHolder.recordType = (TextView) convertView
					.findViewById(R.id.as_content2);
			viewHolder.customerName = (EditText) convertView
					.findViewById(R.id.as_content3);
			viewHolder.classificationGroup = (TextView) convertView
					.findViewById(R.id.as_content4);
			viewHolder.customerGroup = (TextView) convertView
					.findViewById(R.id.as_content5);
			
			viewHolder.accnum.setText(data.getAccount_number());
			viewHolder.recordType.setText(data.getRecord_type());
			viewHolder.customerName.setText(data.getCustomer_name());
			viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel_action);

			viewHolder.save = (Button) convertView.findViewById(R.id.save_action);
			convertView.setTag(viewHolder);
			// The holder is stored and read straight back, so viewHolder, viewHolder1 and
			// finalViewHolder are one object.
			final CustomerDetailHolder viewHolder1 = (CustomerDetailHolder) convertView
			.getTag();
			viewHolder1.classificationGroup.setText(ClassificationGroupListFragment.classificationGroup);
		viewHolder1.customerGroup.setText(CustomerGroupListFragment.customerGroup);
		final CustomerDetailHolder finalViewHolder = viewHolder1;
		viewHolder1.cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideKeyboard(convertView);
				doBack();
			}

		});
		// Opens the classification picker over temp_container with a back-stack entry; Back
		// returns here and the view is rebuilt.
		convertView.findViewById(R.id.classificationGroupSelect).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideKeyboard(convertView);
				
				ClassificationGroupListFragment addFrag = new ClassificationGroupListFragment();
				
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.temp_container, addFrag).addToBackStack(null).commit();
			}

		});
		convertView.findViewById(R.id.customerGroupselect).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideKeyboard(convertView);
				CustomerGroupListFragment addFrag = new CustomerGroupListFragment();
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.temp_container, addFrag).addToBackStack(null).commit();
			}

		});
		convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideKeyboard(convertView);
				// Save copies the typed text and the shared group keys, not the display values,
				// into the same bean before handing it to the DAO.
				data.setAccount_number(finalViewHolder.accnum.getText().toString());
				data.setRecord_type(finalViewHolder.recordType.getText().toString());
				data.setCustomer_name(finalViewHolder.customerName.getText().toString());
				data.setCustomer_classification_group_name(ClassificationGroupListFragment.classificationGroupTag);
				data.setCustomer_group_name(CustomerGroupListFragment.customerGroupTag);
				CustomersDaoImpl.getInstance().editCustomer(data, getActivity());
			}

		});
		if (viewHolder1.classificationGroup.getText() == ""){
			viewHolder1.classificationGroup.setText("N/A");
		}
		if (viewHolder1.customerGroup.getText() == ""){
			viewHolder1.customerGroup.setText("N/A");
		}
		return convertView;
	}
	@Override
	public void notifyDataSetUpdated() {
		
	}
	public void hideKeyboard(View view) {
	    // Closes the soft keyboard for the window holding the given view; it is called before each
	    // navigation or save so the keyboard doesn't stay over the next screen.
	    InputMethodManager inputMethodManager =(InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
	    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void notifyDataEdited() {
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				 dialog.dismiss();
				
			}
		};
		String detail = "Record Updated";
		String title = "Success";
		DialogsUtility.showDialog(getActivity(), title, detail, okListener);
		// Tablet layout updates the list row in place; phone layout reloads the detail data
		if (!getResources().getBoolean(R.bool.portrait_only)) {
		((CustomerListItemBean) CustomersDaoImpl.getInstance().getDataList().get(CustomerListAdapter.selected-1)).setCustomer_name(data.getCustomer_name());
		// The list row above is found at index selected-1, so with selected 3 the third row (index
		// 2) gets the new name. The fragment unregisters before notifying, so it isn't among the
		// listeners called, then pops back.
		CustomersDaoImpl.getInstance().removeListner(this);
		CustomersDaoImpl.getInstance().notifyDataListeners();
		
		doBack();
		}
		else{
			// Phone path: the flag is set, the cached detail data is cleared and a reload for this
			// account number is requested; the screen is left in notifyDetailDataSetUpdated.
			isEdited = true;
			CustomersDaoImpl.getInstance().getDetailData().clearAll();
			CustomersDaoImpl.getInstance().getDetailData(data.getAccount_number());
			
		}
		
	}

	@Override
	public void notifyDataAdded() {
		
	}
	@Override
	public void notifyDetailDataSetUpdated() {
		// Only the phone layout leaves the screen here, once reloaded detail data is reported; the
		// tablet path already popped in notifyDataEdited.
		if (getResources().getBoolean(R.bool.portrait_only)) {
		doBack();
		isEdited = true;
		}
		
	}
	@Override
	public void notifyError() {
		JSONObject apiResponse = null;
		try {
			apiResponse = CustomersDaoImpl.getInstance().getErrorObject();
			// Shows "Status <ErrorCode>: <first ErrorMessage>" and keeps the form open. A missing
			// key or an empty message array throws JSONException, which is only logged.
			DialogsUtility.showDialog(getContext(), "Error", "Status "+apiResponse.getString("ErrorCode")+": "+apiResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					 dialog.dismiss();
					
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	

}
