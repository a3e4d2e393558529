/*
 * Lists a customer's recent contacts from CustomersDaoImpl's detail data, with a "Show More"
 * footer, item clicks and an add button. When ContactEditFragment.isEdited is set, onCreateView
 * shows a progress dialog and clears and refetches the detail data. notifyDetailDataSetUpdated
 * then refreshes the list, clears the flag and rebuilds the back stack with a new
 * CustomerBaseFragment. DAO registration happens only in portrait-only mode with that flag set.
 * Both the footer and item clicks open ContactsListTempFragment filtered by account number. They
 * set isInList, append "->" and a drawer title to the activity title, and use temp_container2 on
 * layouts that aren't portrait-only.
 */
package com.sylatec.fragment.customers;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.common.RecentContactListAdapter;
import com.sylatec.beans.RecentContactBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.ContactsDaoImpl;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.ContactsListTempFragment;
import com.sylatec.fragment.contacts.ContactEditFragment;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment containing the list of a customer's recent contacts.
 */
public class CustomerContactsFragment extends Fragment implements AdapterView.OnItemClickListener, DataListener {
    private static int levels = 0;
    private ListView contactDetailListView;
    private RecentContactListAdapter listAdapter;
    private ProgressDialog progDialog;


    /**
     * Shared flag that this fragment sets to true whenever it opens ContactsListTempFragment; this
     * file never resets it.
     */
    public static boolean isInList = false;
    private ArrayList<RecentContactBean> array;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registers only when a refresh is about to be requested and only in portrait-only mode,
        // which is the same condition onDestroyView uses to unregister.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            if (ContactEditFragment.isEdited) {
                CustomersDaoImpl.getInstance().addListner(this);
            }
        }
        View rootView = inflater.inflate(R.layout.fragment_normal_list, container, false);
        // The adapter built after a refetch uses this same list reference, captured before
        // clearAll runs.
        array = CustomersDaoImpl.getInstance().getDetailData().getRecentContact();

        listAdapter = new RecentContactListAdapter(getActivity(), array);

        if (ContactEditFragment.isEdited) {
            progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching Updated details", "Please wait...");
            progDialog.show();

            // The account number is read before clearAll, so the refetch targets the customer that
            // was shown.
            String accid = CustomersDaoImpl.getInstance().getDetailData().getCustomerDetails().getAccount_number();
            CustomersDaoImpl.getInstance().getDetailData().clearAll();
            CustomersDaoImpl.getInstance().getDetailData(accid);
            listAdapter = new RecentContactListAdapter(getActivity(), array);
        }
        // Title normalisation: the text before the first "-" is compared with the third drawer
        // item. If the title is "X->Y" and that item is "X", the split gives "X" and the title is
        // reset to "X", dropping the suffix that the click handlers below append.
        String[] arr = getResources().getStringArray(R.array.navigation_drawer_items);
        String checkTitle = getActivity().getTitle().toString().split("-")[0];
        if (checkTitle.equals(arr[2])) {
            String title = arr[2];
            getActivity().setTitle(title);
        }

        contactDetailListView = (ListView) rootView.findViewById(R.id.normal_list);
        // Footer button created in code; it is added before setAdapter, which older ListView
        // versions require for footer views.
        Button btnLoadMore = new Button(getContext());
        btnLoadMore.setText("Show More");
        btnLoadMore.setTextColor(ContextCompat.getColor(getContext(), R.color.lable_text_color));
        btnLoadMore.setBackgroundColor(Color.TRANSPARENT);
        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInList = true;
                String[] arr = getResources().getStringArray(R.array.navigation_drawer_items);
                String title = getActivity().getTitle() + "->" + arr[1];
                getActivity().setTitle(title);

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                ContactsListTempFragment fragment = new ContactsListTempFragment();
                fragment.setSearchData("custaccount", CustomersDaoImpl.getInstance().getDetailData().getCustomerDetails().getAccount_number());
                // Wider layouts show the contact list in a second container, while portrait-only
                // layouts replace the main content.
                if (!getResources().getBoolean(R.bool.portrait_only)) {
                    fragmentManager.beginTransaction().replace(R.id.temp_container2, fragment).addToBackStack(null).commit();
                } else {
                    fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
                }
            }
        });
        contactDetailListView.addFooterView(btnLoadMore);
        contactDetailListView.setAdapter(listAdapter);
        contactDetailListView.setEmptyView(rootView.findViewById(R.id.empty_text));
        // Item clicks are handled by onItemClick; the footer button handles its own clicks.
        contactDetailListView.setOnItemClickListener(this);


        final FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole,
                        "Customer", "Contact", "Add", getContext())) {
                    // Passes the party as "Customer" with the current account number and customer
                    // name.
                    CustomerAddContactFragment fragment = new CustomerAddContactFragment();
                    fragment.clearFields();
                    fragment.CustomerAddContactFragment("Customer", CustomersDaoImpl.getInstance().getDetailData().getCustomerDetails().getAccount_number(),CustomersDaoImpl.getInstance().getDetailData().getCustomerDetails().getCustomer_name());
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();

                } else {
                    UserRolesDaoImpl.getInstance().showPermissionDenied("Info", "You are not allowed to perform this operation!", getContext());
                }

            }
        });

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from CustomersDaoImpl only in portrait-only mode, the same condition under
        // which onCreateView may have registered.
        ContactsDaoImpl.getInstance().removeListner(this);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            CustomersDaoImpl.getInstance().removeListner(this);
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

    @Override
    public void notifyError() {
        // Closes the refetch progress dialog before showing the error. Missing error keys are only
        // logged.
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        try {
            JSONObject errorResponse = CustomersDaoImpl.getInstance().getErrorObject();

            DialogsUtility.showDialog(getContext(), "Error",
                    "Status " + errorResponse.getString("ErrorCode") + ": "
                            + errorResponse.getJSONArray("ErrorMessage").getString(0),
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
    public void notifyDetailDataSetUpdated() {
        // Refreshes the rows from the reloaded detail data.
        listAdapter.notifyDataSetChanged();
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        // Clearing the flag first keeps the next onCreateView from starting another refetch. The
        // whole back stack is popped, including the first entry, and a fresh CustomerBaseFragment
        // is placed in temp_container.
        if (ContactEditFragment.isEdited) {
            ContactEditFragment.isEdited = false;
            CustomerBaseFragment fragment = new CustomerBaseFragment();
            FragmentManager frag = getActivity().getSupportFragmentManager();
            frag.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            frag.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
        isInList = true;
        String[] arr = getResources().getStringArray(R.array.navigation_drawer_items);
        String title = getActivity().getTitle() + "->" + arr[1];
        getActivity().setTitle(title);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        ContactsListTempFragment fragment = new ContactsListTempFragment();
        // Passes the clicked contact's id before setting the account filter.
        fragment.ContactsListTempFragment(CustomersDaoImpl.getInstance().getDetailData().getRecentContact().get(index).getContact_id());
        fragment.setSearchData("custaccount", CustomersDaoImpl.getInstance().getDetailData().getCustomerDetails().getAccount_number());
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            fragmentManager.beginTransaction().replace(R.id.temp_container2, fragment).addToBackStack(null).commit();
        } else {
            fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
        }
    }

}
