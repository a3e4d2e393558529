/*
 * Lists the contact entries of the currently loaded prospect and lets a permitted user open the
 * add-contact form from a floating button. Rows and the account passed to the form are read from
 * the detail data cached in the ProspectsDaoImpl singleton, which must already be filled when this
 * view is created. The role check uses the "Prospect"/"ContactInfo"/"Add" permission, and a denial
 * shows an info dialog. Error callbacks show the DAO's error object, and detail refreshes redraw
 * the list.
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
import com.sylatec.adapters.common.ContactInfoListAdapter;
import com.sylatec.beans.contacts.ContactsInfoBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.ProspectsDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProspectContactInfoFragment extends Fragment implements DataListener {

    private ListView contactInfoListView;
    private ContactInfoListAdapter listAdapter;
    private ArrayList<ContactsInfoBean> array;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_normal_list,
                container, false);
        // The adapter wraps this returned list, and a refresh redraws from this same reference.
        array = ProspectsDaoImpl.getInstance().getDetailData().getContactInfoList();
        listAdapter = new ContactInfoListAdapter(getActivity(), array);
        contactInfoListView = (ListView)rootView.findViewById(R.id.normal_list);
        contactInfoListView.setAdapter(listAdapter);
        ///////Empty view
        contactInfoListView.setEmptyView(rootView.findViewById(R.id.empty_text));

        FloatingActionButton fab = (FloatingActionButton)rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserRolesDaoImpl.getInstance();
                // The check runs against the role held in DAXRestAPIContants.userRole; any other
                // outcome takes the permission-denied branch.
                if(UserRolesDaoImpl.checkIsAllowed(DAXRestAPIContants.userRole, "Prospect", "ContactInfo", "Add", getContext())){
                    ProspectAddContactInfoFragment f = new ProspectAddContactInfoFragment();
                    // The form is set up for party type "Prospect" with the prospect's account,
                    // and its fields are cleared before it is shown.
                    f.ProspectAddContactInfoFragment("Prospect", ProspectsDaoImpl.getInstance().getDetailData().getDetail().getAccount());
                    f.clearFields();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    // The form replaces the content of temp_container, and the back-stack entry
                    // lets Back bring this list back.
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
            // The dialog text joins ErrorCode and the first entry of ErrorMessage, e.g. "401" and
            // ["Denied"] become "Status 401: Denied".
            DialogsUtility.showDialog(getContext(), "Error", "Status " + errorResponse.getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }catch (JSONException e){
            // A missing ErrorCode, a missing ErrorMessage or an empty ErrorMessage array ends
            // here, and no dialog is shown.
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDetailDataSetUpdated() {
        // Tells the list to redraw from the adapter's data when the DAO signals updated detail.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataAdded() {

    }

    @Override
    public void notifyDataEdited() {

    }
}
