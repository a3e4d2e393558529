/*
 * Lists the addresses held in CustomersDaoImpl's detail data for the customer currently loaded,
 * with an empty-text view when the list has none. The adapter is built on the list that the detail
 * data returns at view creation. The floating button checks the user's role for the Customer,
 * Address, Add operation. If allowed, it opens CustomerAddressAddFragment in temp_container for
 * the current account number; if not, it shows a permission-denied dialog.
 */
package com.sylatec.fragment.customers;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.common.AddressListAdapter;
import com.sylatec.beans.AddressInfoBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;

import java.util.ArrayList;

/**
 * Fragment containing the list of a customer's addresses.
 */
public class CustomerAddressFragment extends Fragment {
    private ListView addressListView;

    private AddressListAdapter adapter;
    private ArrayList<AddressInfoBean> data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_normal_list, container, false);
        // The adapter is bound to whatever list the detail data holds at the moment the view is
        // created.
        data = CustomersDaoImpl.getInstance().getDetailData().getAddress();
        adapter = new AddressListAdapter(getActivity(), data, "customers");
        addressListView = (ListView) rootView.findViewById(R.id.normal_list);
        addressListView.setAdapter(adapter);
        addressListView.setEmptyView(rootView.findViewById(R.id.empty_text));

        final FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission check uses the role stored in DAXRestAPIContants.userRole.
                if(UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole,
                        "Customer","Address","Add",getContext())) {
                    CustomerAddressAddFragment fragment = new CustomerAddressAddFragment();
                    // Passes "Customer" as the party together with the account number of the
                    // customer currently loaded.
                    fragment.CustomerAddressAddFragment("Customer", CustomersDaoImpl.getInstance().getDetailData().getCustomerDetails().getAccount_number());
                    fragment.clearFields();

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    // The back stack entry lets Back return to this list.
                    fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
                }else {
                    UserRolesDaoImpl.getInstance().showPermissionDenied("Info", "You are not allowed to perform this operation!",getContext());
                }

            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
