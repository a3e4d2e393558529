/*
 * Lists the contact info entries of the opportunity held as detail in OpportunitiesDaoImpl and
 * offers a floating button to add one. The adapter is built over the list taken from the detail
 * data, so notifyDetailDataSetUpdated only asks it to redraw. The fragment never calls addListner
 * itself, so its callbacks run only if something else registers it.
 */
package com.sylatec.fragment.opportunities;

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
import com.sylatec.dao.OpportunitiesDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OpportunitiesContactInfoFragment extends Fragment implements DataListener {

    private ListView contactInfoListView;
    /**
     * Taken once at view creation. If the DAO later replaces its contact info list, the adapter
     * keeps showing this one.
     */
    private ArrayList<ContactsInfoBean> array;
    private ContactInfoListAdapter listAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_normal_list, container, false);
        array = OpportunitiesDaoImpl.getInstance().getDetailData().getContactInfoList();
        listAdapter = new ContactInfoListAdapter(getActivity(), array);
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current user role must allow Add on Opportunity/ContactInfo. If it does, the
                // add form gets the owner type and current opportunity id, is reset, and is pushed
                // onto the back stack so back returns to this list. Otherwise a permission notice
                // is shown.
                if (UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole, "Opportunity", "ContactInfo", "Add", getContext())) {


                    OpportunitiesAddContactInfoFragment fragment = new OpportunitiesAddContactInfoFragment();
                    fragment.OpportunitiesAddContactInfoFragment("Opportunity", OpportunitiesDaoImpl.getInstance().getDetailData().getDetail().getOpportunityId());
                    fragment.clearFields();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();

                } else {
                    UserRolesDaoImpl.getInstance().showPermissionDenied("Info", "You are not allowed to perform this operation!", getContext());
                }


            }
        });
        contactInfoListView = (ListView) rootView.findViewById(R.id.normal_list);
        contactInfoListView.setAdapter(listAdapter);
        // Shows the empty_text view instead of the list when there is no contact info.
        contactInfoListView.setEmptyView(rootView.findViewById(R.id.empty_text));


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Only detail refreshes matter to this list; list-level updates are ignored.
     */
    @Override
    public void notifyDataSetUpdated() {

    }

    /**
     * Shows ErrorCode and the first ErrorMessage entry from the DAO's error object. A missing key
     * or empty array is caught and only printed.
     */
    @Override
    public void notifyError() {

        JSONObject errorResponse;
        try {
            errorResponse = OpportunitiesDaoImpl.getInstance().getErrorObject();
            DialogsUtility.showDialog(getContext(), "Error",
                    "Status " + errorResponse.getString("ErrorCode") + ": " +
                            errorResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    /**
     * Redraws rows from the list the adapter already holds.
     */
    @Override
    public void notifyDetailDataSetUpdated() {
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataEdited() {

    }

    @Override
    public void notifyDataAdded() {

    }
}
