/*
 * Lists the recent contacts of the prospect whose detail is loaded in ProspectsDaoImpl, with a
 * button to add a contact and row taps that open a contact list filtered by that prospect's
 * account. When ContactEditFragment.isEdited is set, it reloads the prospect detail;
 * notifyDetailDataSetUpdated then clears the flag and rebuilds ProspectBaseFragment on an emptied
 * back stack. Opening a row sets the static isInList, which tells
 * ProspectsListFragment.onDestroyView to keep its cached rows.
 */
package com.sylatec.fragment.prospect;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.common.RecentContactListAdapter;
import com.sylatec.beans.RecentContactBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.ContactsDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.ProspectsDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.ContactsListTempFragment;
import com.sylatec.fragment.contacts.ContactEditFragment;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProspectsRecentContactsFragment extends Fragment implements AdapterView.OnItemClickListener,DataListener {
    private ListView contactDetailListView;
    /**
     * Set when a contact row opens a child list; ProspectsListFragment reads it and resets it to
     * false.
     */
    public static boolean isInList=false;
    private ArrayList<RecentContactBean> array;
    private RecentContactListAdapter listAdapter;
    private ProgressDialog progDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // DAO callbacks are subscribed to only in the portrait-only layout and only after a
        // contact edit, so the reload below can report back here.
        if(getResources().getBoolean(R.bool.portrait_only)){
            if(ContactEditFragment.isEdited){
                ProspectsDaoImpl.getInstance().addListner(this);
            }
        }
        View rootView = inflater.inflate(R.layout.fragment_normal_list, container, false);
        // Rows come from the recent contacts held in the DAO's current detail data.
        array = ProspectsDaoImpl.getInstance().getDetailData().getRecentContact();
        listAdapter = new RecentContactListAdapter(getActivity(), array);
        if(ContactEditFragment.isEdited) {
            progDialog = DialogsUtility.showProgressDialog(getActivity(),"Fetching Updated details", "Please wait...");
            progDialog.show();
            // The account id is taken from the loaded detail before the detail data is cleared,
            // then the same prospect's detail is requested again.
            final String leadId=ProspectsDaoImpl.getInstance().getDetailData().getDetail().getAccount();
            //Reload the prospect detail
            ProspectsDaoImpl.getInstance().getDetailData().clearAll();
            ProspectsDaoImpl.getInstance().getDetailData(leadId);

            listAdapter = new RecentContactListAdapter(getActivity(), array);

        }
        // If the part of the activity title before the first "-" equals the fourth drawer item,
        // the title becomes just that item, e.g. "X-Y" becomes "X" when X equals arr[3].
        String arr[] = getResources().getStringArray(R.array.navigation_drawer_items);
        if(getActivity().getTitle().toString().split("-")[0].equals(arr[3])){
            String title = arr[3];
            getActivity().setTitle(title);
        }
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                UserRolesDaoImpl.getInstance();
                // Adding needs the "Add" right on "Contact" under "Prospect"; without it a notice
                // is shown and nothing opens.
                if(!UserRolesDaoImpl.checkIsAllowed(DAXRestAPIContants.userRole,"Prospect","Contact","Add",getContext())){
                    UserRolesDaoImpl.getInstance().showPermissionDenied("Info","You are not allowed to perform this operation!",getContext());
                    return;
                }

                ProspectAddContactFragment addContactFragment=new ProspectAddContactFragment();
                addContactFragment.clearFields();
                // The new contact is tied to the loaded prospect by the "Prospect" type and its
                // account and name.
                addContactFragment.ProspectAddContactFragment("Prospect",ProspectsDaoImpl.getInstance().getDetailData().getDetail().getAccount()
                    ,ProspectsDaoImpl.getInstance().getDetailData().getDetail().getName());
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.temp_container,addContactFragment).addToBackStack(null).commit();
            }
        });
        contactDetailListView = (ListView) rootView.findViewById(R.id.normal_list);
        contactDetailListView.setAdapter(listAdapter);
        contactDetailListView.setEmptyView(rootView.findViewById(R.id.empty_text));
        contactDetailListView.setOnItemClickListener(this);
        return rootView;
    }

    /**
     * Removal from ProspectsDaoImpl happens only in the portrait-only layout, the only layout that
     * registers.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ContactsDaoImpl.getInstance().removeListner(this);
        if(getResources().getBoolean(R.bool.portrait_only)){
            ProspectsDaoImpl.getInstance().removeListner(this);
        }
    }

    @Override
    public void notifyDataEdited() {

    }

    @Override
    public void notifyDataAdded() {

    }

    @Override
    public void notifyDataSetUpdated() {

    }

    /**
     * Dismisses the reload dialog and shows the DAO error as "Status <ErrorCode>: <first
     * ErrorMessage>"; malformed JSON only prints the stack trace.
     */
    @Override
    public void notifyError() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }

        try {
            JSONObject errorObj=ProspectsDaoImpl.getInstance().getErrorObject();
            DialogsUtility.showDialog(getContext(),"Error","Status "+errorObj.getString("ErrorCode")+": "+errorObj.getJSONArray("ErrorMessage").getString(0),new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the rows after a detail reload. After a contact edit it clears the flag and pops
     * the whole back stack before pushing a new ProspectBaseFragment, so the detail screen is
     * rebuilt on an emptied stack.
     */
    @Override
    public void notifyDetailDataSetUpdated() {
        listAdapter.notifyDataSetChanged();
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        if(ContactEditFragment.isEdited){
            ContactEditFragment.isEdited=false;
            ProspectBaseFragment prospectBaseFragment=new ProspectBaseFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.beginTransaction().replace(R.id.temp_container,prospectBaseFragment).addToBackStack(null).commit();

        }
    }

    /**
     * The tapped position is not used: the contact list is filtered by the loaded prospect's
     * account through the "smmbusrelaccount" field, and the title gains "->" plus the second
     * drawer item. The two-pane layout opens it in temp_container2 and leaves the main pane alone.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        isInList=true;
        String[] arr = getResources().getStringArray(R.array.navigation_drawer_items);
        String title = getActivity().getTitle() + "->" + arr[1];
        getActivity().setTitle(title);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        ContactsListTempFragment contactsListFragment = new ContactsListTempFragment();
        contactsListFragment.setSearchData("smmbusrelaccount",ProspectsDaoImpl.getInstance().getDetailData().getDetail().getAccount());
        if(!getResources().getBoolean(R.bool.portrait_only)) {
            fragmentManager.beginTransaction().replace(R.id.temp_container2, contactsListFragment).addToBackStack(null).commit();
        }else {
            fragmentManager.beginTransaction().replace(R.id.temp_container, contactsListFragment).addToBackStack(null).commit();
        }
    }

}
