/*
 * Shows a form for adding a contact entry to a customer party and submits it through the
 * CustomersDaoImpl singleton. onCreateView registers the fragment as a data listener and wires up
 * the form. The save button copies the fields, the three switch flags and the party values into a
 * ContactsInfoBean and passes it to addContactInfo. The DAO answers through the DataListener
 * callbacks: an error shows the server's code and first message, a success reloads the party's
 * detail data, and a detail update leaves the screen through doBack. The chosen type is shared
 * with LEAMTFragment through its static type and typeTag fields.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.activity.OnBackPressedListener;
import com.sylatec.beans.contacts.ContactsInfoBean;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.fragment.LEAMTFragment;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAddContactInfoFragment extends Fragment implements DataListener, OnBackPressedListener
{
	/**
	 * Resets the type selection shared with LEAMTFragment, so the next form shows an empty type
	 * label and saves an empty type tag.
	 */
	public void clearFields()
	{
		LEAMTFragment.type = "";
        LEAMTFragment.typeTag = "";
	}

	/**
	 * This is a plain void method, not a constructor, so it runs only when something calls it. It
	 * is the only place that creates data, so it has to run before save is pressed. The three
	 * flags start as the text "false" because they are sent as strings, not booleans.
	 */
	public void CustomerAddContactInfoFragment(String party,String party_code)
	{
		this.party = party;
		this.party_code = party_code;
		
		data = new ContactsInfoBean();
		isprimary = "false";
		isprivate="false";
		ismobile = "false";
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
		// The listener is removed here as well as in doBack, so DAO callbacks stop reaching a
		// fragment whose views are gone.
		CustomersDaoImpl.getInstance().removeListner(this);
	}

	@Override
	public void doBack()
	{
		// On portrait-only layouts the form sits on the back stack, so popping it returns to the
		// previous screen. Otherwise the listener is dropped and the detail listeners are told to
		// refresh instead.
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
		// isAdded is reset each time the view is created and is set true only after a successful
		// add.
		isAdded=false;
		// Registration has to happen before save, because the results of the add come back through
		// these listener callbacks.
		CustomersDaoImpl.getInstance().addListner(this);
		View rootView = inflater.inflate(R.layout.add_contactinfo, container, false);
		return setListeners(rootView);
	}

	View setListeners(final View convertView)
	{
		ContactDetailHolder viewHolder = new ContactDetailHolder();
		viewHolder.name_descText = (EditText)convertView.findViewById(R.id.as_content1);
		viewHolder.typeText = (TextView)convertView.findViewById(R.id.as_content2);
		viewHolder.addressText = (EditText)convertView.findViewById(R.id.as_content3);
		viewHolder.extensionText = (EditText)convertView.findViewById(R.id.as_content4);
		viewHolder.primarybt = (Switch)convertView.findViewById(R.id.switch5);
		viewHolder.privatebt = (Switch)convertView.findViewById(R.id.switch6);
		viewHolder.mobilebt = (Switch)convertView.findViewById(R.id.switch7);
		viewHolder.cancel = (Button)convertView.findViewById(R.id.cancel_action);
		viewHolder.save = (Button)convertView.findViewById(R.id.save_action);
		convertView.setTag(viewHolder);
		// The holder is stored as the view tag and read straight back. The final copy lets the
		// anonymous listeners below reach the widgets.
		final ContactDetailHolder viewHolder1 = (ContactDetailHolder) convertView.getTag();
		
		// Shows the type label chosen earlier in LEAMTFragment; it is empty after clearFields.
		viewHolder1.typeText.setText(LEAMTFragment.type);
		viewHolder1.cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideKeyboard(convertView);
				doBack();
			}
		});
		// Each switch keeps its flag as the text "true" or "false". The flag, not the switch, is
		// what gets copied into the bean at save time.
		viewHolder1.primarybt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					isprimary = "true";
				}
				else
				{
					isprimary="false";
				}
		    }
		});
		viewHolder1.privatebt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					isprivate = "true";
				}
				else
				{
					isprivate="false";
				}
		    }
		});
		viewHolder1.mobilebt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					ismobile = "true";
				}
				else
				{
					ismobile="false";
				}
		    }
		});
		
		// Opens LEAMTFragment in temp_container on the back stack. Its choice comes back through
		// the static type fields and is shown when this view is rebuilt.
		convertView.findViewById(R.id.typeSelect).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideKeyboard(convertView);
				LEAMTFragment fragment = new LEAMTFragment();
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
				// The dialog is kept in progDialog so that each DAO callback can dismiss it.
				progDialog = DialogsUtility.showProgressDialog(getActivity(),"Saving Record" ,"Please wait...");
				progDialog.show();
				data.setDescription(finalViewHolder.name_descText.getText().toString());
				data.setContact_address(finalViewHolder.addressText.getText().toString());
				data.setExtension(finalViewHolder.extensionText.getText().toString());
				// The tag, not the displayed type text, is what gets saved.
				data.setType(LEAMTFragment.typeTag);
				data.setIs_mobile(ismobile);
				data.setIs_primary(isprimary);
				data.setIs_private(isprivate);
				data.setParty(party);
				data.setParty_code(party_code);
				CustomersDaoImpl.getInstance().addContactInfo(data,getActivity());
			}
		});
		
		return convertView;
	}

	@Override
	public void notifyDataEdited()
	{
		
		// Only the progress dialog is closed; an edit needs no further action on this screen.
		if(null!=progDialog && progDialog.isShowing())
		{
			progDialog.dismiss();
		}
		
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
			// Reads the error object kept by the DAO. For example, ErrorCode 400 with ErrorMessage
			// ["Invalid"] gives "Status 400: Invalid". A missing key throws JSONException, which
			// is only logged, so no dialog appears.
			JSONObject errorResponse = CustomersDaoImpl.getInstance().getErrorObject();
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
	@Override
	public void notifyDataAdded()
	{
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
		// Clears the cached customer detail and requests it again for this contact's party code,
		// so the cache is reloaded instead of kept stale.
		CustomersDaoImpl.getInstance().getDetailData().clearAll();
		CustomersDaoImpl.getInstance().getDetailData(data.getParty_code());
		isAdded=true;
	}

	@Override
	public void notifyDataSetUpdated()
	{
		// Any list update closes the form through doBack.
		doBack();
	}

	/**
	 * Hides the soft keyboard using the window token of the given view; it is called before every
	 * button action.
	 */
	public void hideKeyboard(View view)
	{
	    InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
	    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Holds the form's widgets, which are looked up once in setListeners.
	 */
	static class ContactDetailHolder
	{
		EditText name_descText,extensionText,addressText;
		TextView typeText;
		Button cancel,save;
		Switch primarybt,privatebt,mobilebt;
	}

	/**
	 * Refilled on each save from the current fields, flags and party values.
	 */
	ContactsInfoBean data;
	String isprimary,ismobile,isprivate,party,party_code;
	private ProgressDialog progDialog;
	Boolean isAdded;

	@Override
	public void notifyDetailDataSetUpdated() {
		doBack();
	}
}
