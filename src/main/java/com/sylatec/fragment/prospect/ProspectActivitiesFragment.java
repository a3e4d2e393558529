/*
 * Shows the recent activities of the prospect held in ProspectsDaoImpl's detail data, and leads
 * from that list to the full activity list or to an add-activity form. onCreateView binds the
 * adapter to the detail data's recent-activity list. When ActivitiesEditFragment.isEdited is set,
 * it also clears that detail data and starts a refetch for the same account under a progress
 * dialog, which notifyDetailDataSetUpdated or notifyError dismisses. The static isEdited flag is
 * shared with ActivitiesEditFragment and is cleared here once fresh detail data arrives.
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
import com.sylatec.adapters.common.RecentActivitiesListAdapter;
import com.sylatec.beans.RecentActivityBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.ActivitiesDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.ProspectsDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.ActivitiesListTempFragment;
import com.sylatec.fragment.activities.ActivitiesEditFragment;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProspectActivitiesFragment extends Fragment implements ListView.OnItemClickListener, DataListener {
    /**
     * Static, so other classes can see it; set to true when a row is tapped and never reset in
     * this class.
     */
    public static boolean isInList = false;
    private ProgressDialog progDialog;
    private ArrayList<RecentActivityBean> array;
    private ListView prospectsDetailListView;
    private RecentActivitiesListAdapter listAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Registers with ProspectsDaoImpl only on portrait-only layouts and only while an edit is
        // pending, matching the portrait-only removal in onDestroyView.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            if (ActivitiesEditFragment.isEdited)
                ProspectsDaoImpl.getInstance().addListner(this);
        }
        View rootView = inflater.inflate(R.layout.fragment_normal_list, container, false);
        // The adapter gets this list object itself; notifyDetailDataSetUpdated only calls
        // notifyDataSetChanged, so refreshed rows appear only if they are put into this same list.
        array = ProspectsDaoImpl.getInstance().getDetailData().getRecentActivity();
        listAdapter = new RecentActivitiesListAdapter(getActivity(), array);
        if (ActivitiesEditFragment.isEdited) {
            progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching Updated details", "Please wait...");
            progDialog.show();
            // The account is read before clearAll, so the refetch uses the account that was shown
            // before clearing.
            String account = ProspectsDaoImpl.getInstance().getDetailData().getDetail().getAccount();
            ProspectsDaoImpl.getInstance().getDetailData().clearAll();
            ProspectsDaoImpl.getInstance().getDetailData(account);
            listAdapter = new RecentActivitiesListAdapter(getActivity(), array);
        }
        String[] arr = getResources().getStringArray(R.array.navigation_drawer_items);
        // Compares the title text before the first '-' with the fourth drawer item. A title built
        // by onItemClick, such as that item followed by "->" and the first item, splits at '-'
        // back to just the fourth item, so the suffix is dropped.
        if (getActivity().getTitle().toString().split("-")[0].equals(arr[3])) {
            String title = arr[3];
            getActivity().setTitle(title);
        }
        prospectsDetailListView = (ListView) rootView.findViewById(R.id.normal_list);
        prospectsDetailListView.setAdapter(listAdapter);
        prospectsDetailListView.setEmptyView(rootView.findViewById(R.id.empty_text));
        prospectsDetailListView.setOnItemClickListener(this);
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserRolesDaoImpl userdao = UserRolesDaoImpl.getInstance();
                // The current role must have Add permission for Prospect Activity before the add
                // form opens; otherwise an info dialog is shown instead.
                boolean isAllowed = userdao.checkIsAllowed(DAXRestAPIContants.userRole, "Prospect", "Activity", "Add", getContext());
                if (isAllowed) {
                    ProspectsActivitesAddFragment fragment = new ProspectsActivitesAddFragment();
                    // This call, not the Java constructor, gives the form its party type and the
                    // prospect's account; clearFields then resets the form's shared selections.
                    fragment.ProspectsActivitesAddFragment("Prospects", ProspectsDaoImpl.getInstance().getDetailData().getDetail().getAccount());
                    fragment.clearFields();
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
        // ActivitiesDaoImpl removal runs on every layout, while ProspectsDaoImpl removal runs only
        // on portrait-only layouts, where onCreateView may have registered.
        ActivitiesDaoImpl.getInstance().removeListner(this);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            ProspectsDaoImpl.getInstance().removeListner(this);
        }
    }

    @Override
    public void notifyDataAdded() {
    }

    @Override
    public void notifyDataSetUpdated() {

    }

    @Override
    public void notifyDetailDataSetUpdated() {
        listAdapter.notifyDataSetChanged();
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        // After an edit, the flag is cleared first so that a later onCreateView here does not
        // fetch again. The whole back stack is then popped and a fresh ProspectBaseFragment is
        // shown in temp_container.
        if (ActivitiesEditFragment.isEdited) {
            ActivitiesEditFragment.isEdited = false;
            ProspectBaseFragment fragment = new ProspectBaseFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        isInList = true;
        String[] arr = getResources().getStringArray(R.array.navigation_drawer_items);
        // Appends "->" and the first drawer item, so a title T becomes T followed by "->" and that
        // item.
        String title = getActivity().getTitle() + "->" + arr[0];
        getActivity().setTitle(title);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        ActivitiesListTempFragment fragment = new ActivitiesListTempFragment();
        // The new list gets the prospect's account as search data under the key smmbusrelaccount.
        fragment.setSearchData("smmbusrelaccount", ProspectsDaoImpl.getInstance().getDetailData().getDetail().getAccount());
        // Wider layouts show the list in the second pane, temp_container2; portrait-only layouts
        // replace temp_container.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            fragmentManager.beginTransaction().replace(R.id.temp_container2, fragment).addToBackStack(null).commit();
        } else {
            fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
        }
    }

    @Override
    public void notifyDataEdited() {
    }


    @Override
    public void notifyError() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        // Expects an ErrorCode string and an ErrorMessage array, and shows e.g. "Status 400:
        // Invalid value" from the first message. A missing key throws JSONException, which is only
        // printed, so no dialog appears even though the progress dialog is already gone.
        try {
            JSONObject errorResponse = ProspectsDaoImpl.getInstance().getErrorObject();
            DialogsUtility.showDialog(getContext(), "Error",
                    "Status " + errorResponse.getString("ErrorCode") + ": "
                            + errorResponse.getJSONArray("ErrorMessage")
                            .getString(0),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
