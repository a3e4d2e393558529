/*
 * Shows the current prospect's addresses as a list, with a floating button that opens the
 * add-address form. The list and the account number both come from the detail data held by the
 * ProspectsDaoImpl singleton, so that detail must already be loaded before this view is built.
 * Adding is gated by a role check on the "Prospect"/"Address"/"Add" permission, and a denial shows
 * an info dialog instead. Of the DataListener callbacks, only errors and detail refreshes do
 * anything here.
 */
package com.sylatec.fragment.prospect;

import android.content.DialogInterface;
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
import com.sylatec.dao.DataListener;
import com.sylatec.dao.ProspectsDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProspectAddressFragment extends Fragment implements DataListener {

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
        View rootView = inflater.inflate(R.layout.fragment_normal_list,
                container, false);
        // The adapter is built over the list returned here, so a later refresh only redraws from
        // whatever this reference holds.
        data = ProspectsDaoImpl.getInstance().getDetailData().getAddressList();
        adapter = new AddressListAdapter(getActivity(), data,"prospects");
        addressListView = (ListView)rootView.findViewById(R.id.normal_list);
        addressListView.setAdapter(adapter);
        ///////Empty view
        addressListView.setEmptyView(rootView.findViewById(R.id.empty_text));

        FloatingActionButton fab = (FloatingActionButton)rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserRolesDaoImpl.getInstance();
                // The permission is checked for the role stored globally in
                // DAXRestAPIContants.userRole; the form opens only when this passes.
                if(UserRolesDaoImpl.checkIsAllowed(DAXRestAPIContants.userRole,"Prospect","Address","Add",getContext())){
                    ProspectAddAddressFragment f = new ProspectAddAddressFragment();
                    // The form gets the party type "Prospect" and the prospect's account, then its
                    // inputs are reset before it is shown.
                    f.ProspectAddAddressFragment("Prospect", ProspectsDaoImpl.getInstance().getDetailData().getDetail().getAccount());
                    f.clearFields();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    // Replacing temp_container and adding the step to the back stack lets Back
                    // return to this list.
                    fragmentManager.beginTransaction()
                            .replace(R.id.temp_container, f)
                            .addToBackStack(null)
                            .commit();
                }else{
                    UserRolesDaoImpl.getInstance().showPermissionDenied("Info","You are not allowed to perform this operation!",getContext());
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void notifyDataSetUpdated() {


    }

    @Override
    public void notifyError() {

        try{
            JSONObject errorResponse = ProspectsDaoImpl.getInstance().getErrorObject();
            // The message is "Status " plus ErrorCode plus the first ErrorMessage entry, e.g.
            // ErrorCode "500" with ["Timeout"] gives "Status 500: Timeout".
            DialogsUtility.showDialog(getContext(), "Error", "Status " + errorResponse.getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }catch (JSONException e){
            // A missing key or an empty ErrorMessage array throws JSONException, so no dialog
            // appears and only the trace is printed.
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDetailDataSetUpdated() {
        // Redraws the rows from the adapter's list after the DAO reports new detail data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataAdded() {

    }

    @Override
    public void notifyDataEdited() {

    }

}
