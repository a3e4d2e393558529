/*
 * Singleton data access for activities. Each public request method passes a URL built by
 * DAXRestAPIContants and one of four reusable response handlers to HttpAsyncClient. The handlers
 * parse the JSON reply with Gson into shared state (the accumulated list, the single ActivityBean
 * detail holder and the last error object), then fire one callback on every registered
 * DataListener. A listener must register before a request to hear its result, and reads the parsed
 * data through getDataList, getDetailDataList or getErrorObject. A successful create chains into a
 * detail fetch for the new record's id.
 */
package com.sylatec.dao;

import android.content.Context;
import android.content.DialogInterface;

import com.sylatec.beans.RecentContactBean;
import com.sylatec.beans.activities.ActivitiesDetailBean;
import com.sylatec.beans.activities.ActivitiesListItemBean;
import com.sylatec.beans.activities.ActivityBean;
import com.sylatec.beans.customer.CustomerDetailBean;
import com.sylatec.beans.leads.LeadDetailBean;
import com.sylatec.beans.opportunities.OpportunitiesDetailBean;
import com.sylatec.beans.prospect.ProspectDetailsBean;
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

public class ActivitiesDaoImpl implements DaoInterface<DataListener, ActivitiesDetailBean> {

    /**
     * Copy-on-write list: each notify loop iterates a snapshot, so a listener may add or remove
     * listeners inside its callback without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<DataListener> listeners = new CopyOnWriteArrayList<DataListener>();
    /**
     * The list handler appends to this list on every successful list or search reply, and nothing
     * in this class removes entries, so consecutive pages accumulate in arrival order.
     */
    private ArrayList<ActivitiesListItemBean> data;
    /**
     * Created eagerly when the class loads, so getInstance normally returns this object without
     * taking its null branch.
     */
    private static ActivitiesDaoImpl instance = new ActivitiesDaoImpl();
    /**
     * The single detail holder that every detail reply is merged into. It is created once and
     * reused across records.
     */
    private ActivityBean detailData;

    /**
     * Each handler is built once in the constructor and reused for every request of its kind, so
     * overlapping requests of one kind share a handler and write to the same fields.
     */
    private JsonHttpResponseHandler responceHandler;
    private JsonHttpResponseHandler postResponceHandler;
    private JsonHttpResponseHandler putResponceHandler;
    private JsonHttpResponseHandler detailsResponceHandler;
    private String putResponseData;
    private String postResponseData;
    /**
     * Holds the JSON body of the latest failure from the list, post or detail handlers. Put
     * failures show a dialog instead and leave this field unchanged.
     */
    private JSONObject errorObject;
    /**
     * The context used for error dialogs. Only addActivity and editActivity set it, so showError
     * uses whichever context those methods received last.
     */
    private Context ct;

    public static ActivitiesDaoImpl getInstance() {
        if (instance == null)
            instance = new ActivitiesDaoImpl();

        return instance;
    }

    /**
     * Builds each holder and its handler once. The handlers read the fields when a reply arrives,
     * not when the handlers are created.
     */
    private ActivitiesDaoImpl() {
        data = new ArrayList<ActivitiesListItemBean>();
        initResponceHandler();

        detailData = new ActivityBean();
        initDetailsRespoceHandler();

        putResponseData = "";
        initPutResponceHandler();

        postResponseData = "";
        initPostResponceHandler();
    }

    @Override
    public void update(ActivitiesDetailBean object) {

    }

    @Override
    public void create(ActivitiesDetailBean object) {

    }

    @Override
    public void addListner(DataListener object) {
        // Duplicates are not filtered, so a listener added twice is notified twice for each event.
        listeners.add(object);
    }

    @Override
    public void removeListner(DataListener object) {
        // Removes only the first matching entry; removing a listener that was never registered
        // changes nothing.
        if (!listeners.isEmpty())
            listeners.remove(object);

    }

    @Override
    public void notifyDataListeners() {
        // Each notify method calls one DataListener callback on every registered listener, in
        // registration order.
        for (DataListener eachListener : listeners) {
            eachListener.notifyDataSetUpdated();
        }
    }

    @Override
    public void notifyErrorListener() {

        for (DataListener eachListener : listeners) {
            eachListener.notifyError();
        }
    }

    @Override
    public void notifyDataUpdateListener() {
        for (DataListener eachListener : listeners) {
            eachListener.notifyDataEdited();
        }
    }

    @Override
    public void notifyDataAddListener() {
        for (DataListener eachListener : listeners) {
            eachListener.notifyDataAdded();
        }
    }

    @Override
    public void notifyDataDetailListners() {
        for (DataListener eachListener : listeners) {
            eachListener.notifyDetailDataSetUpdated();
        }
    }

    /**
     * Stores the context for error dialogs, then posts the bean; the reply goes to
     * postResponceHandler.
     */
    public void addActivity(ActivitiesDetailBean object, Context c) {
        ct = c;
        HttpAsyncClient.getInstance().addActivity(DAXRestAPIContants.getActivityURL(), object,
                postResponceHandler, ct);
    }

    @Override
    public void getData(int numOfItemsLoaded, int maxlimit) {

        // Sends the same request as searchData with the three search arguments empty. Both methods
        // feed responceHandler, so filtered and unfiltered results land in the same list.
        HttpAsyncClient.getInstance().getList(DAXRestAPIContants.getActivityURL(), numOfItemsLoaded,
                maxlimit, "", "", "", responceHandler);
    }

    @Override
    public void searchData(int numOfItemsLoaded, int maxlimit, String key, String findWhat,
                           String serachSelection) {

        HttpAsyncClient.getInstance().getList(DAXRestAPIContants.getActivityURL(), numOfItemsLoaded,
                maxlimit, key, findWhat, serachSelection, responceHandler);
    }

    /**
     * Sends the edited bean to the collection URL, not to an id URL. The reply goes to
     * putResponceHandler, which only reports the status.
     */
    public void editActivity(ActivitiesDetailBean object, Context c) {
        ct = c;
        HttpAsyncClient.getInstance().editActivity(DAXRestAPIContants.getActivityURL(), object,
                putResponceHandler, ct);
    }

    @Override
    public void getDetailData(String id) {
        // Fetches one record by id into detailData. This method does not call clearAll on
        // detailData itself; the post handler calls clearAll just before it calls this method.
        HttpAsyncClient.getInstance().getByID(DAXRestAPIContants.getActivityURL(id),
                detailsResponceHandler);
    }

    void initResponceHandler() {

        responceHandler = new JsonHttpResponseHandler() {

            // Only the JSONObject failure overload below reaches listeners; text and array error
            // bodies end in the superclass.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Stores the error body before notifying, so listeners can read it through
                // getErrorObject inside notifyError.
                errorObject = errorResponse;
                notifyErrorListener();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                super.onSuccess(statusCode, headers, response);
                try {
                    // Throws JSONException if data is missing or is not an array. The exception is
                    // caught below, and listeners are still notified because that call sits after
                    // the catch. Items parsed before a bad element stay in the list; for example,
                    // a reply with two items grows a 20-item list to 22.
                    JSONArray dataJsonArray = response.getJSONArray("data");
                    for (int i = 0; i < dataJsonArray.length(); i++) {
                        JSONObject obj = dataJsonArray.getJSONObject(i);
                        Gson gson = new Gson();
                        ActivitiesListItemBean bean = gson.fromJson(obj.toString(), ActivitiesListItemBean.class);
                        data.add(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyDataListeners();
            }

        };
    }

    void initPostResponceHandler() {

        postResponceHandler = new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                super.onFailure(statusCode, headers, responseString, throwable);
                // Turns the plain-text body into a JSON error with HttpAsyncClient.errorBody and
                // re-dispatches it to the onFailure overload for that result's type. Text failures
                // therefore take the same path as JSON ones.
                onFailure(statusCode, headers, throwable, HttpAsyncClient.errorBody(statusCode, responseString));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
                errorObject = errorResponse;
                notifyErrorListener();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                super.onSuccess(statusCode, headers, response);
                try {
                    // A reply of {"status":true,"id":"42"} notifies add listeners, calls clearAll
                    // on detailData, then requests activity/42. A false status shows "Response:
                    // false" in a dialog. A missing status or id key throws JSONException, which
                    // is only printed, so no listener hears of it.
                    if (response.getBoolean("status")) {
                        String recID = response.getString("id");
                        notifyDataAddListener();
                        // clearAll must run before getDetailData, because the detail handler
                        // appends the associated lists to detailData.
                        getDetailDataList().clearAll();
                        getDetailData(recID);
                    } else {
                        showError("Error", "Response: " + response.getBoolean("status"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        };
    }

    void initPutResponceHandler() {

        putResponceHandler = new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                super.onFailure(statusCode, headers, responseString, throwable);
                // Same text-to-JSON re-dispatch as in the post handler.
                onFailure(statusCode, headers, throwable, HttpAsyncClient.errorBody(statusCode, responseString));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
                String message;
                try {
                    // Builds a message from ErrorCode and the first ErrorMessage entry, for
                    // example "Status 400: Name required". If either key is missing, the
                    // JSONException is printed and no dialog appears. Unlike the other handlers,
                    // this one neither stores errorObject nor notifies error listeners.
                    message = "Status " + errorResponse.getString("ErrorCode") + ": "
                            + errorResponse.getJSONArray("ErrorMessage").getString(0);
                    showError("Error", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                super.onSuccess(statusCode, headers, response);
                try {
                    // A true status notifies edit listeners only; this handler neither refetches
                    // nor touches detailData.
                    if (response.getBoolean("status")) {
                        notifyDataUpdateListener();
                    } else {
                        showError("Error", "Response: " + response.getBoolean("status"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };
    }

    void initDetailsRespoceHandler() {

        detailsResponceHandler = new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                // Only the JSONObject failure overload below reaches listeners; text and array
                // failures end in the superclass.
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
                errorObject = errorResponse;
                notifyErrorListener();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                super.onSuccess(statusCode, headers, response);
                // A null body does nothing, so no listener is told.
                if (response != null) {
                    try {
                        Gson gson = new Gson();
                        // Gson maps the whole reply onto ActivitiesDetailBean. The associated_*
                        // arrays below are then parsed separately into their own bean types.
                        detailData.setContactDetail(gson.fromJson(response.toString(),
                                ActivitiesDetailBean.class));

                        // isNull is true for a missing key or a JSON null, so absent sections are
                        // skipped rather than throwing.
                        if (!response.isNull("associated_customers")) {
                            JSONArray addressInfoJSONArray = response.getJSONArray("associated_customers");
                            for (int i = 0; i < addressInfoJSONArray.length(); i++) {
                                detailData.addCustomersInfo(gson.fromJson(addressInfoJSONArray.get(i)
                                        .toString(), CustomerDetailBean.class));
                            }
                        }
                        if (!response.isNull("associated_leads")) {
                            JSONArray contactInfoJSONArray = response.getJSONArray("associated_leads");
                            for (int i = 0; i < contactInfoJSONArray.length(); i++) {
                                detailData.addLeadInfo(gson.fromJson(contactInfoJSONArray.get(i)
                                        .toString(), LeadDetailBean.class));
                            }
                        }
                        if (!response.isNull("associated_opportunities")) {
                            JSONArray roleJSONArray = response.getJSONArray("associated_opportunities");
                            for (int i = 0; i < roleJSONArray.length(); i++) {
                                detailData.addOpportunities(gson.fromJson(roleJSONArray.get(i)
                                        .toString(), OpportunitiesDetailBean.class));
                            }
                        }
                        if (!response.isNull("associated_contacts")) {
                            JSONArray relationshipJSONArray = response.getJSONArray("associated_contacts");
                            for (int i = 0; i < relationshipJSONArray.length(); i++) {
                                detailData.addContactInfo(gson.fromJson(relationshipJSONArray.get(i)
                                        .toString(), RecentContactBean.class));
                            }
                        }
                        if (!response.isNull("associated_prospects")) {
                            JSONArray roleJSONArray = response.getJSONArray("associated_prospects");
                            for (int i = 0; i < roleJSONArray.length(); i++) {
                                detailData.addProspect(gson.fromJson(roleJSONArray.get(i)
                                        .toString(), ProspectDetailsBean.class));
                            }
                        }
                        // Reached only if every section parsed. A JSONException partway through
                        // leaves the earlier sections added and sends no notification.
                        notifyDataDetailListners();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        };
    }

    /**
     * Returns the live list, not a copy, so callers see later appends, and any change a caller
     * makes is seen here.
     */
    public ArrayList<ActivitiesListItemBean> getDataList() {
        return data;
    }

    /**
     * Returns the shared holder itself; listeners read it after notifyDetailDataSetUpdated.
     */
    public ActivityBean getDetailDataList() {
        return detailData;
    }

    public JSONObject getErrorObject() {
        return errorObject;
    }

    /**
     * Shows a dismiss-only dialog built on ct. Until addActivity or editActivity has run, ct is
     * null.
     */
    public void showError(String title, String message) {

        DialogInterface.OnClickListener paramOnClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                paramDialogInterface.dismiss();
            }
        };

        DialogsUtility.showDialog(ct, title, message, paramOnClickListener);
    }

}
