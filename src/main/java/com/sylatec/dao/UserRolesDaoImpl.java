/*
 * Keeps one shared store of user-role permissions plus a list of metadata or item select-list
 * results, both filled by asynchronous REST calls through HttpAsyncClient. searchData,
 * searchCustomerData and searchItemsData all feed responceHandler, which appends parsed items to
 * data. The getDetailData overloads feed detailsResponceHandler, which appends roles to the static
 * detailData. Registered DataListener objects are told about results through the notify methods.
 * checkIsAllowed then answers role/entity/right questions by walking detailData, so the detail
 * request must have completed before permission checks can return true.
 */
package com.sylatec.dao;

import android.content.Context;
import android.content.DialogInterface;

import com.sylatec.beans.login.MetadataBean;
import com.sylatec.beans.login.MetadataListItemBean;
import com.sylatec.beans.userRoles.UserRolesBaseBean;
import com.sylatec.beans.userRoles.UserRolesBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.network.HttpAsyncClient;
import com.sylatec.utility.DialogsUtility;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRolesDaoImpl implements DaoInterface<DataListener, MetadataBean> {

    /**
     * Created eagerly when the class loads, so the null branch in getInstance only runs if this
     * field is later set to null; every caller shares one instance, its listeners and its lists.
     */
    private static UserRolesDaoImpl instance = new UserRolesDaoImpl();
    /**
     * A copy-on-write list lets a listener remove itself inside a notify callback, because each
     * for-each loop walks a snapshot and throws no ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<DataListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Static so that checkIsAllowed, a static method, can read it directly; role entries are only
     * ever added to it in this class, never cleared.
     */
    public static UserRolesBaseBean detailData;
    private ArrayList<MetadataListItemBean> data = new ArrayList<>();
    private JsonHttpResponseHandler responceHandler;
    private JsonHttpResponseHandler detailsResponceHandler;
    private Context ct;

    /**
     * Returns the single shared DAO; callers register listeners on it and read its lists after
     * notifications arrive.
     */
    public static UserRolesDaoImpl getInstance() {
        if (instance == null)
            instance = new UserRolesDaoImpl();
        return instance;
    }

    private UserRolesDaoImpl() {
        // Both handlers must exist before any request is sent, because the search and detail
        // methods hand these fields to HttpAsyncClient as the callback.
        initResponceHandler();
        detailData = new UserRolesBaseBean();
        initDetailsRespoceHandler();
    }

    @Override
    public void getData(int index, int limit) {
    }


    @Override
    public void searchData(int index, int count, String searchField, String searchText, String popupTitle) {

        // The result goes to responceHandler, which appends to data and then calls
        // notifyDataSetUpdated on every listener.
        HttpAsyncClient.getInstance().getList(DAXRestAPIContants.getMetadataSelectListURL(), index, count, searchField, searchText, popupTitle, responceHandler);
    }

    public void searchCustomerData(int index, int count, String searchField, String searchText, String popupTitle) {

        // Uses the same URL and handler as searchData, so customer results land in the same data
        // list as other metadata searches.
        HttpAsyncClient.getInstance().getList(DAXRestAPIContants.getMetadataSelectListURL(), index, count, searchField, searchText, popupTitle, responceHandler);
    }

    public void searchItemsData(int index, int count, String searchField, String searchText, String popupTitle) {

        // Only the URL differs from the metadata searches; item results still append to the shared
        // data list through responceHandler.
        HttpAsyncClient.getInstance().getList(DAXRestAPIContants.getItemSelectListURL(), index, count, searchField, searchText, popupTitle, responceHandler);
    }


    @Override
    public void update(MetadataBean object) {

    }

    @Override
    public void create(MetadataBean object) {

    }

    @Override
    public void getDetailData(String object) {
        // The string argument is not sent; the request always targets the user-roles URL and its
        // reply is parsed by detailsResponceHandler.
        HttpAsyncClient.getInstance().getByID(DAXRestAPIContants.getUserRolesURL(), detailsResponceHandler);
    }

    public void getDetailData(Context context) {
        // Stores the context in ct before sending the same user-roles request as the other
        // overload.
        ct = context;
        HttpAsyncClient.getInstance().getByID(DAXRestAPIContants.getUserRolesURL(), detailsResponceHandler);
    }


    @Override
    public void addListner(DataListener object) {
        listeners.add(object);
    }

    @Override
    public void removeListner(DataListener object) {
        // Removing an object that is not registered leaves the list unchanged.
        if (!listeners.isEmpty()) {
            listeners.remove(object);
        }
    }

    @Override
    public void notifyErrorListener() {
        // Each listener receives notifyError in registration order; the failure details are not
        // passed along.
        for (DataListener dl : listeners) {
            dl.notifyError();
        }
    }

    @Override
    public void notifyDataUpdateListener() {
        // Calls notifyDataEdited on every registered listener.
        for (DataListener dl : listeners) {
            dl.notifyDataEdited();
        }
    }

    @Override
    public void notifyDataAddListener() {
        // Calls notifyDataAdded on every listener; the detail handler's JSON-object failure path
        // also ends here.
        for (DataListener dl : listeners) {
            dl.notifyDataAdded();
        }
    }


    @Override
    public void notifyDataListeners() {
        for (DataListener dl : listeners) {
            dl.notifyDataSetUpdated();
        }

    }

    @Override
    public void notifyDataDetailListners() {

        // Calls notifyDetailDataSetUpdated on every listener; neither handler in this class calls
        // this method.
        for (DataListener dl : listeners) {
            dl.notifyDetailDataSetUpdated();
        }
    }

    /**********
     * ResponceHandlers
     *********/
    void initResponceHandler() {
        responceHandler = new JsonHttpResponseHandler() {

            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                // Both failure overloads report through notifyErrorListener, so listeners get the
                // same signal whether the error body was a JSON object or an array.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                notifyErrorListener();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                notifyErrorListener();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {

                    Gson gson = new Gson();

                    // Expects a JSON object whose "data" key holds an array of items; when the key
                    // is missing, the JSONException is printed and listeners are still notified
                    // with data unchanged.
                    JSONArray jArray = response.getJSONArray("data");
                    for (int j = 0; j < jArray.length(); j++) {
                        JSONObject newObject = jArray.getJSONObject(j);

                        // Items are appended and the list is never cleared here, so a caller that
                        // wants only the new page clears getDataList() before searching; if item 3
                        // of 10 fails to parse, items 0 to 2 stay in the list.
                        data.add(gson.fromJson(newObject.toString(), MetadataListItemBean.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both success and parse failure, so listeners always get
                // notifyDataSetUpdated once per successful HTTP reply.
                notifyDataListeners();


            }
        };
    }

    void initDetailsRespoceHandler() {
        detailsResponceHandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Routes a plain-text failure into another four-argument onFailure overload, using
                // HttpAsyncClient.errorBody to wrap the status code and raw string.
                onFailure(statusCode, headers, throwable, HttpAsyncClient.errorBody(statusCode, responseString));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Turns the array body into a string and passes it through errorBody to another
                // failure overload.
                onFailure(statusCode, headers, throwable, HttpAsyncClient.errorBody(statusCode, errorResponse.toString()));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The JSON-object failure path notifies listeners through notifyDataAdded, not
                // notifyError.
                notifyDataAddListener();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                try {

                    Gson gson = new Gson();
                    // A reply without a body adds nothing, but listeners are still notified below.
                    if (response != null) {
                        for (int j = 0; j < response.length(); j++) {
                            JSONObject newObject = response.getJSONObject(j);
                            // Each array element becomes one UserRolesBean appended to the shared
                            // detailData; repeated detail requests add the same roles again.
                            detailData.addUserRolesBean(gson.fromJson(newObject.toString(), UserRolesBean.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Listeners are notified through notifyDataSetUpdated rather than
                // notifyDetailDataSetUpdated.
                notifyDataListeners();
            }

        };
    }

    /**
     * Looks up a boolean right in the loaded role data and returns false whenever the role,
     * entity, sub-entity or right key is absent. Only the first role whose name matches is
     * examined: if it lacks the entity, the method returns false without trying later roles. For
     * example, roleName "admin", entityName "orders", subEntityName "" and right "edit" return the
     * value stored under key "edit" in that entity's own data list. Any exception, such as a null
     * name in the data, shows an error dialog on ct and yields false.
     */
    public static boolean checkIsAllowed(String roleName, String entityName, String subEntityName, String right, Context ct) {
        boolean isAllowed = false;

        try {
            if (UserRolesDaoImpl.getInstance().getDetailData() != null) {

                for (int i = 0; i < detailData.getUserRolesBean().size(); i++) {

                    if (detailData.getUserRolesBean().get(i).getRole_name().equals(roleName)) {

                        for (int j = 0; j < detailData.getUserRolesBean().get(i).getEntities().size(); j++) {

                            if (detailData.getUserRolesBean().get(i).getEntities().get(j).getEntity_name().equals(entityName)) {

                                // an empty sub entity name means the rights of the entity itself are checked
                                if ("".equals(subEntityName)) {

                                    // Searches the entity's own key/value rights list for the
                                    // requested right.
                                    for (int k = 0; k < detailData.getUserRolesBean().get(i).getEntities().get(j).getData().size(); k++) {

                                        if (detailData.getUserRolesBean().get(i).getEntities().get(j).getData().get(k).getKey().equals(right)) {

                                            return detailData.getUserRolesBean().get(i).getEntities().get(j).getData().get(k).getValue();
                                        }
                                    }
                                } else {

                                    // Finds the named sub-entity under this entity, then searches
                                    // its rights list for the requested key.
                                    for (int k = 0; k < detailData.getUserRolesBean().get(i).getEntities().get(j).getSub_entity().size(); k++) {

                                        if (detailData.getUserRolesBean().get(i).getEntities().get(j).getSub_entity().get(k).getEntity_name().equals(subEntityName)) {

                                            for (int l = 0; l < detailData.getUserRolesBean().get(i).getEntities().get(j).getSub_entity().get(k).getData().size(); l++) {

                                                if (detailData.getUserRolesBean().get(i).getEntities().get(j).getSub_entity().get(k).getData().get(l).getKey().equals(right)) {

                                                    return detailData.getUserRolesBean().get(i).getEntities().get(j).getSub_entity().get(k).getData().get(l).getValue();
                                                }
                                            }
                                        }
                                    }
                                }

                                // The entity matched but the right was not found, so the answer is
                                // false.
                                return isAllowed;
                            }
                        }
                        // The role matched but none of its entities did.
                        return isAllowed;
                    }
                }

                return isAllowed;
            }
        } catch (Exception e) {
            showError("Error", e.getMessage(), ct);
            return isAllowed;
        }

        return isAllowed;
    }


    /**
     * Shows a dialog whose only button dismisses it; nothing else happens on click.
     */
    public void showPermissionDenied(String title, String msg, Context ct) {
        DialogInterface.OnClickListener postiveClickevent;

        postiveClickevent = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        };
        DialogsUtility.showDialog(ct, title, msg, postiveClickevent);

    }

    /**
     * Static so that checkIsAllowed can report exceptions; the dialog's button only dismisses it.
     */
    public static void showError(String title, String msg, Context ct) {
        DialogInterface.OnClickListener postiveClickevent;

        postiveClickevent = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        };
        DialogsUtility.showDialog(ct, title, msg, postiveClickevent);

    }


    public UserRolesBaseBean getDetailData() {
        return detailData;
    }

    /**
     * Returns the live list that the search handler appends to, so clearing it here also clears
     * what later notifications expose.
     */
    public ArrayList<MetadataListItemBean> getDataList() {
        return data;
    }


}
