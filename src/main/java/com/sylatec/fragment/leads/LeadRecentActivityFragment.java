/*
 * Lists the recent activities of the lead currently held in LeadsDaoImpl's detail data. A floating
 * button adds an activity, and tapping an item opens the lead's full activity list. When
 * ActivitiesEditFragment.isEdited is set, building the view starts a fresh fetch of the lead
 * detail behind a progress dialog. In the portrait-only layout this fragment listens for that
 * result, and notifyDetailDataSetUpdated then refreshes the list, clears the flag, empties the
 * back stack and opens a new LeadsBaseFragment. Errors come back through notifyError, which closes
 * the dialog and shows the server's code and message.
 */
package com.sylatec.fragment.leads;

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
import com.sylatec.adapters.common.RecentActivitiesListAdapter;
import com.sylatec.beans.RecentActivityBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.ActivitiesDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.LeadsDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.ActivitiesListTempFragment;
import com.sylatec.fragment.activities.ActivitiesEditFragment;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadRecentActivityFragment extends Fragment implements AdapterView.OnItemClickListener,DataListener {
    /**
     * The activity list taken by reference from the lead detail data.
     */
    private ArrayList<RecentActivityBean> array;
    private RecentActivitiesListAdapter listAdapter;
    private ListView leadsDetailListView;
    /**
     * Static flag raised when an item tap opens the activity list; nothing in this class lowers
     * it.
     */
    public static boolean isInList = false;
    /**
     * Progress dialog created only for a post-edit refetch; it stays null otherwise, which the
     * dismiss checks allow for.
     */
    private ProgressDialog progDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Listens to LeadsDaoImpl only in the portrait-only layout and only after an activity
        // edit, when the refetch result must be handled here.
        if (getResources().getBoolean(R.bool.portrait_only) && ActivitiesEditFragment.isEdited) {
            LeadsDaoImpl.getInstance().addListner(this);
        }

        View rootView = inflater.inflate(R.layout.fragment_normal_list, container, false);

        array= LeadsDaoImpl.getInstance().getDetailData().getRecentActivity();
        listAdapter = new RecentActivitiesListAdapter(getActivity(),array);
        String[] arr=getResources().getStringArray(R.array.navigation_drawer_items);
        // After an activity edit the cached detail is out of date, so the lead is fetched again
        // behind a progress dialog.
        if(ActivitiesEditFragment.isEdited)
        {
            progDialog= DialogsUtility.showProgressDialog(getActivity(), "Fetching Updated details", "Please wait...");
            progDialog.show();
            // The lead id is read before clearAll so the refetch still has it.
            String leadid = LeadsDaoImpl.getInstance().getDetailData().getDetail().getLeadId();
            LeadsDaoImpl.getInstance().getDetailData().clearAll();
            LeadsDaoImpl.getInstance().getDetailData(leadid);
            listAdapter = new RecentActivitiesListAdapter(getActivity(), array);

        }
        // If the part of the title before the first "-" equals the fifth drawer entry, the title
        // is cut back to that entry, e.g. with arr[4] equal to "X", "X-Y" becomes "X".
        if (getActivity().getTitle().toString().split("-")[0].equals(arr[4])){
            String title =  arr[4];
            getActivity().setTitle(title);
        }
        leadsDetailListView=(ListView)rootView.findViewById(R.id.normal_list);
        leadsDetailListView.setAdapter(listAdapter);
        // The empty view shows in place of the list when the lead has no recent activity.
        leadsDetailListView.setEmptyView(rootView.findViewById(R.id.empty_text));
        leadsDetailListView.setOnItemClickListener(this);
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add form only if the user's role may add activities to leads;
                // otherwise a permission dialog is shown.
                if( UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole, "Lead", "Activity","Add",getContext())) {
                    LeadAddActivityFragment fragment = new LeadAddActivityFragment();
                    // The add form is set up for this lead and its fields are cleared before it
                    // replaces temp_container.
                    fragment.LeadAddActivityFragment("Leads",LeadsDaoImpl.getInstance().getDetailData().getDetail().getLeadId());
                    fragment.clearFields();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.temp_container, fragment)
                            .addToBackStack(null)
                            .commit();
                }
                else {
                    UserRolesDaoImpl.getInstance().showPermissionDenied("Info", "You are not allowed to perform this operation!", getContext());
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActivitiesDaoImpl.getInstance().removeListner(this);
        if(getResources().getBoolean(R.bool.portrait_only)) {
            LeadsDaoImpl.getInstance().removeListner(this);
        }
    }

    @Override
    public void notifyDataSetUpdated() {

    }

    @Override
    public void notifyDetailDataSetUpdated() {
        // Redraws the list from the refreshed data and closes the progress dialog if one is open.
        listAdapter.notifyDataSetChanged();
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        if (ActivitiesEditFragment.isEdited)
        {
            ActivitiesEditFragment.isEdited = false;
            LeadsBaseFragment fragment = new LeadsBaseFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE; with a null name it pops every
            // back stack entry, so the new LeadsBaseFragment starts from an empty history.
            fragmentManager.popBackStack(null, 1);
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.temp_container,fragment)
                    .addToBackStack(null)
                    .commit();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        String[] arr=getResources().getStringArray(R.array.navigation_drawer_items);
        // The title gains "->" and the first drawer entry as a breadcrumb.
        String title =  getActivity().getTitle()+"->" + arr[0];
        getActivity().setTitle(title);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        ActivitiesListTempFragment fragment = new ActivitiesListTempFragment();
        // The activity list is filtered to this lead through the leadid search key.
        fragment.setSearchData("leadid",LeadsDaoImpl.getInstance().getDetailData().getDetail().getLeadId());
        isInList=true;
        // When portrait_only is false, the list goes into temp_container2 and temp_container is
        // left as it is; otherwise it replaces temp_container.
        if (!getResources().getBoolean(R.bool.portrait_only))
        {
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.temp_container2, fragment)
                    .addToBackStack(null)
                    .commit();
        }
        else
        {
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.temp_container, fragment)
                    .addToBackStack(null)
                    .commit();
        }

    }

    @Override
    public void notifyError() {
        // Closes the refetch progress dialog first, so it does not stay up over the error dialog.
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        JSONObject errorResponse = null;
        try
        {
            // Reads the same ErrorCode and first ErrorMessage fields as the edit form; a JSON
            // parsing failure is only printed.
            errorResponse=LeadsDaoImpl.getInstance().getErrorObject();
            DialogsUtility.showDialog(
                    getContext(),
                    "Error",
                    "Status "+errorResponse.getString("ErrorCode")+
                            ": "+errorResponse.getJSONArray("ErrorMessage").getString(0),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }
            );
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }
    }

    @Override
    public void notifyDataEdited() {

    }

    @Override
    public void notifyDataAdded() {

    }
}
