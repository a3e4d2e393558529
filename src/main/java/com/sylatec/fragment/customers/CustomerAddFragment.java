/*
 * Shows a form for creating a customer and submits it through the CustomersDaoImpl singleton,
 * which reports the result through the DataListener callbacks. On layouts that are not
 * portrait-only, the fragment also registers with ContainerActivity as the back-press handler, and
 * onDestroyView clears that again. The classification group and the customer group are picked in
 * ClassificationGroupListFragment and CustomerGroupListFragment and shared through their static
 * fields: names are displayed and tags are saved. After a successful add, isAdded makes the next
 * detail update insert the new customer at the top of the cached list, mark it selected and
 * restart the customer screens.
 */
package com.sylatec.fragment.customers;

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
import com.sylatec.adapters.customers.CustomerListAdapter;
import com.sylatec.beans.customer.CustomerDetailBean;
import com.sylatec.beans.customer.CustomerListItemBean;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.fragment.ClassificationGroupListFragment;
import com.sylatec.fragment.CustomerGroupListFragment;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAddFragment extends Fragment implements DataListener, OnBackPressedListener
{
	/**
	 * Starts a new empty bean and clears both group selections. Only this method creates data, so
	 * it has to run before save is pressed.
	 */
	public void clearFields()
	{
		data = new CustomerDetailBean();
		ClassificationGroupListFragment.classificationGroup = "";
        ClassificationGroupListFragment.classificationGroupTag = "";
        CustomerGroupListFragment.customerGroup = "";
        CustomerGroupListFragment.customerGroupTag = "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		CustomersDaoImpl.getInstance().removeListner(this);
		
		// Undoes the back-press registration made in onCreateView, so the activity stops
		// forwarding back presses to a destroyed view.
		if (!getResources().getBoolean(R.bool.portrait_only))
        {
			((ContainerActivity)getActivity()).setOnBackPressedListener(null);
        }
	}

	@Override
	public void doBack()
	{
		// On portrait-only layouts the form is popped off the back stack. On other layouts it
		// stays in place, so the listener is dropped and the detail listeners are told to refresh.
		if (getResources().getBoolean(R.bool.portrait_only))
        {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.popBackStack();
        }
        else
        {
        	CustomersDaoImpl.getInstance().removeListner(this);
        	CustomersDaoImpl.getInstance().notifyDataDetailListners();
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Reset on each view creation; only notifyDataAdded sets it to true.
		isAdded=false;
		CustomersDaoImpl.getInstance().addListner(this);
		// The activity forwards back presses to this fragment only on wide layouts.
		if (!getResources().getBoolean(R.bool.portrait_only))
        {
			((ContainerActivity)getActivity()).setOnBackPressedListener(this);
        }
		View rootView = inflater.inflate(R.layout.add_customer, container, false);
		return setListeners(rootView);
	}

	View setListeners(final View convertView)
	{
		ContactDetailHolder viewHolder = new ContactDetailHolder();
		viewHolder.nameLabel = (TextView)convertView.findViewById(R.id.as_title);
		viewHolder.accnum = (EditText)convertView.findViewById(R.id.as_content1);
		viewHolder.recordType = (TextView)convertView.findViewById(R.id.as_content2);
		viewHolder.customerName = (EditText)convertView.findViewById(R.id.as_content3);
		viewHolder.classificationGroup = (TextView)convertView.findViewById(R.id.as_content4);
		viewHolder.customerGroup = (TextView)convertView.findViewById(R.id.as_content5);
		viewHolder.cancel = (Button)convertView.findViewById(R.id.cancel_action);
		viewHolder.save = (Button)convertView.findViewById(R.id.save_action);
		
		convertView.setTag(viewHolder);
		final ContactDetailHolder viewHolder1 = (ContactDetailHolder) convertView.getTag();
		
		// Group names set by the list screens appear when this view is rebuilt after returning
		// from them.
		viewHolder1.classificationGroup.setText(ClassificationGroupListFragment.classificationGroup);
		viewHolder1.customerGroup.setText(CustomerGroupListFragment.customerGroup);
		
		viewHolder1.cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideKeyboard(convertView);
				doBack();
			}
		});
		// Both group pickers replace temp_container and add the change to the back stack, so a
		// back press returns here with the choice stored in the static fields.
		convertView.findViewById(R.id.classificationGroupSelect).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideKeyboard(convertView);
				ClassificationGroupListFragment fragment = new ClassificationGroupListFragment();
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
			}
		});
		convertView.findViewById(R.id.customerGroupselect).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideKeyboard(convertView);
				CustomerGroupListFragment fragment = new CustomerGroupListFragment();
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
			}
		});
		final ContactDetailHolder finalViewHolder = viewHolder1;
		convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				hideKeyboard(convertView);
				progDialog = DialogsUtility.showProgressDialog(getActivity(),"Saving Record" ,"Please wait...");
				progDialog.show();
				data.setAccount_number(finalViewHolder.accnum.getText().toString());
				// The record type comes from a TextView, so it is whatever text the layout shows
				// there.
				data.setRecord_type(finalViewHolder.recordType.getText().toString());
				data.setCustomer_name(finalViewHolder.customerName.getText().toString());
				// The tags, not the displayed group names, are what the DAO receives.
				data.setCustomer_classification_group_name(ClassificationGroupListFragment.classificationGroupTag);
				data.setCustomer_group_name(CustomerGroupListFragment.customerGroupTag);
				
				// The outcome is handled in the callbacks below, each of which dismisses the
				// progress dialog first.
				CustomersDaoImpl.getInstance().addCustomer(data,getActivity());
			}
		});
		
		return convertView;
	}

	@Override
	public void notifyDataEdited()
	{
		
		if(null!=progDialog && progDialog.isShowing())
		{
			progDialog.dismiss();
		}
		
	}
	@Override
	public void notifyDataAdded()
	{
		// Unlike the contact form, this callback does not reload detail data itself; it only sets
		// isAdded, which decides what notifyDetailDataSetUpdated does next.
		if(null!=progDialog && progDialog.isShowing())
		{
			progDialog.dismiss();
		}
		DialogsUtility.showDialog(getActivity(),
        		"Success",
        		"Record Added",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
       				 	dialog.dismiss();
       				}
       			});
		isAdded=true;
	}
	@Override
	public void notifyError()
	{
		if(null!=progDialog && progDialog.isShowing())
		{
			progDialog.dismiss();
		}
		try
		{
			JSONObject errorResponse = CustomersDaoImpl.getInstance().getErrorObject();
			// Builds "Status <ErrorCode>: <first ErrorMessage>" from the DAO's error object. A
			// missing key throws JSONException, which is only logged, so no dialog is shown.
			DialogsUtility.showDialog(getContext(),
					"Error",
					"Status " + errorResponse.getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0),
					new DialogInterface.OnClickListener()
					{
							public void onClick(DialogInterface dialogInterface, int i) 
							{
								dialogInterface.dismiss();
				            }
					});
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void hideKeyboard(View view)
	{
	    InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
	    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	static class ContactDetailHolder
	{
		TextView nameLabel,recordType,classificationGroup,customerGroup;
		EditText accnum,customerName;
		Button cancel,save;
	}

	CustomerDetailBean data;
	String name;
	private ProgressDialog progDialog;
	Boolean isAdded;

	@Override
	public void notifyDataSetUpdated()
	{
		// A list update closes the form through doBack.
		doBack();
	}

	@Override
	public void notifyDetailDataSetUpdated()
	{
		// Only after a successful add is the freshly loaded detail treated as the new customer.
		// Any other detail update simply leaves the form.
		if(isAdded)
		{
			// Put the newly added customer at the top of the list and show it selected
			CustomerListItemBean tempitembean = new CustomerListItemBean();
			// Copies the id, version, account number and name from the loaded detail into a new
			// list row.
			CustomerDetailBean cd = CustomersDaoImpl.getInstance().getDetailData().getCustomerDetails();
			tempitembean.setRec_id(cd.getRec_id());
			tempitembean.setRec_version(cd.getRec_version());
			tempitembean.setAccount_number(cd.getAccount_number());
			tempitembean.setCustomer_name(cd.getCustomer_name());
			tempitembean.selected = true;
			CustomersDaoImpl.getInstance().getDataList().add(0,tempitembean);
			CustomersDaoImpl.getInstance().removeListner(this);
			// Shifts the stored list index up by one to match the insertion at position 0.
			CustomersListFragment.customerListIndex++;
			if (!getResources().getBoolean(R.bool.portrait_only))
	        {
				// Clears the selected flag at the adapter's stored selected index, after checking
				// that the index is inside the list, then notifies the list listeners to redraw.
				if (CustomersDaoImpl.getInstance().getDataList().size() > CustomerListAdapter.selected)
					((CustomerListItemBean) CustomersDaoImpl.getInstance().getDataList().get(CustomerListAdapter.selected)).selected = false;
				CustomersDaoImpl.getInstance().notifyDataListeners();
	        }
			CustomerBaseFragment fragment = new CustomerBaseFragment();
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			// Flag 1 is POP_BACK_STACK_INCLUSIVE, so with a null name every back-stack entry is
			// popped before a fresh CustomerBaseFragment is shown in temp_container.
			fragmentManager.popBackStack(null,1);
			fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
		}
		else
		{
			doBack();
		}
	}
}
