/*
 * Fetches lookup data from the REST service and passes results to registered DataListener objects.
 * Every search method sends a paged list request through HttpAsyncClient with the same
 * responceHandler. That handler appends the parsed rows to the shared data list and raises
 * notifyDataSetUpdated. getDetailData sends one request whose handler copies each named category
 * of the reply into the static detailData, then raises notifyDetailDataSetUpdated. Failures store
 * errorObject before raising notifyError, and both handlers are built once in the constructor and
 * reused for every request.
 */
package com.sylatec.dao;

import com.sylatec.beans.login.MetadataBean;
import com.sylatec.beans.login.MetadataListItemBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.network.HttpAsyncClient;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder for the lookup data. detailData keeps the thirty metadata lists fetched once
 * after login, and data is the shared result list of the party, item, contact-for and source-id
 * pickers.
 */
public class MetadataDaoImpl implements DaoInterface<DataListener, MetadataBean> {

    /**
     * Built before instance, so the constructor below never replaces it. Fragments read this field
     * directly, without calling getInstance() first.
     */
    public static MetadataBean detailData = new MetadataBean();
    /**
     * Created when the class loads, so both handlers already exist by the time the first request
     * is sent; getInstance normally just returns this object.
     */
    private static MetadataDaoImpl instance = new MetadataDaoImpl();
    /**
     * Copy-on-write, so a listener may add or remove itself inside a notify callback; each loop
     * walks the snapshot taken when it started.
     */
    private final CopyOnWriteArrayList<DataListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Rows from every picker search are appended here. getDataList hands out this same list, so
     * clearing it through that getter empties it for all pickers at once.
     */
    private ArrayList<MetadataListItemBean> data = new ArrayList<>();
    /**
     * One handler serves searchData and all four picker searches. Their replies cannot be told
     * apart once they arrive.
     */
    private JsonHttpResponseHandler responceHandler;
    /**
     * Used only by getDetailData, so its replies only ever touch detailData.
     */
    private JsonHttpResponseHandler detailsResponceHandler;
    /**
     * Overwritten by each failure of either handler and not reset on success, so after a later
     * success it still holds the older failure.
     */
    private JSONObject errorObject;

    /**
     * The null branch is a fallback; the field is already set when the class loads.
     */
    public static MetadataDaoImpl getInstance() {
        if (instance == null)
            instance = new MetadataDaoImpl();
        return instance;
    }

    /**
     * The request methods pass the handler fields directly, so both are built here, before
     * getInstance can return the object.
     */
    private MetadataDaoImpl() {
        initResponceHandler();
        initDetailsRespoceHandler();
    }

    @Override
    public void getData(int index, int limit) {
    }


    @Override
    public void searchData(int index, int count, String searchField, String searchText, String popupTitle) {

        // Uses the same URL as searchCustomerData and the same handler, so its rows also land in
        // getDataList.
        HttpAsyncClient.getInstance().getList(DAXRestAPIContants.getMetadataSelectListURL(), index, count, searchField, searchText, popupTitle, responceHandler);
    }

    /**
     * The four pickers share responceHandler, so their results all land in getDataList(). A picker
     * clears that list before it starts its own search.
     */
    public void searchCustomerData(int index, int count, String searchField, String searchText, String popupTitle) {

        HttpAsyncClient.getInstance().getList(DAXRestAPIContants.getMetadataSelectListURL(), index, count, searchField, searchText, popupTitle, responceHandler);
    }

    public void searchItemsData(int index, int count, String searchField, String searchText, String popupTitle) {

        // Only the URL differs between these searches. index and count page the results, and every
        // reply is appended to the same list whichever picker asked.
        HttpAsyncClient.getInstance().getList(DAXRestAPIContants.getItemSelectListURL(), index, count, searchField, searchText, popupTitle, responceHandler);
    }

    public void searchContactForData(int index, int count, String searchField, String searchText, String popupTitle) {

        HttpAsyncClient.getInstance().getList(DAXRestAPIContants.getContactForSelectListURL(), index, count, searchField, searchText, popupTitle, responceHandler);
    }

    public void searchSourceIDData(int index, int count, String searchField, String searchText, String popupTitle) {

        HttpAsyncClient.getInstance().getList(DAXRestAPIContants.getMetadataSourceIdListURL(), index, count, searchField, searchText, popupTitle, responceHandler);
    }


    @Override
    public void update(MetadataBean object) {

    }

    @Override
    public void create(MetadataBean object) {

    }

    /**
     * The whole metadata set comes from one URL, so the id is not used; LoginActivity passes "".
     * detailData is only added to, so callers clear it first.
     */
    @Override
    public void getDetailData(String object) {
        // The request is asynchronous: this returns at once, and detailData is filled later when
        // detailsResponceHandler runs.
        HttpAsyncClient.getInstance().getByID(DAXRestAPIContants.getMetadataURL(), detailsResponceHandler);
    }


    @Override
    public void addListner(DataListener object) {
        // CopyOnWriteArrayList accepts duplicates, so registering the same listener twice makes it
        // receive every event twice.
        listeners.add(object);
    }

    @Override
    public void removeListner(DataListener object) {
        if (!listeners.isEmpty()) {
            // Removes only the first occurrence, so a listener added twice must be removed twice.
            listeners.remove(object);
        }
    }

    @Override
    public void notifyErrorListener() {
        // Every notify method loops in registration order over a snapshot of the listener list.
        for (DataListener dl : listeners) {
            dl.notifyError();
        }
    }

    @Override
    public void notifyDataUpdateListener() {
        for (DataListener dl : listeners) {
            dl.notifyDataEdited();
        }
    }

    @Override
    public void notifyDataAddListener() {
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

        for (DataListener dl : listeners) {
            dl.notifyDetailDataSetUpdated();
        }
    }

    /**********
     * ResponceHandlers
     *********/
    void initResponceHandler() {
        responceHandler = new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Stored before notifying: the pickers read it back inside notifyError.
                errorObject = errorResponse;
                notifyErrorListener();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // An array-shaped error body is turned into text and handed to errorBody with the
                // status code. The result reenters the JSONObject overload, which stores it and
                // notifies.
                onFailure(statusCode, headers, throwable, HttpAsyncClient.errorBody(statusCode, errorResponse.toString()));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Plain-text failures, such as a non-JSON reply, take the same route through
                // errorBody into the store-and-notify step.
                onFailure(statusCode, headers, throwable, HttpAsyncClient.errorBody(statusCode, responseString));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {

                    // Gson maps each element's fields onto MetadataListItemBean by name.
                    Gson gson = new Gson();

                    // If the reply has no "data" array, getJSONArray throws. The JSONException is
                    // only printed, and listeners are still told, with the list unchanged.
                    JSONArray jArray = response.getJSONArray("data");
                    for (int j = 0; j < jArray.length(); j++) {
                        JSONObject newObject = jArray.getJSONObject(j);

                        // If an element fails to parse, the loop stops there. For example, if the
                        // third element is not an object, the first two rows stay appended.
                        data.add(gson.fromJson(newObject.toString(), MetadataListItemBean.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so listeners get notifyDataSetUpdated even when
                // parsing failed partway.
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
                // Text failures of the detail request also go through errorBody into the
                // JSONObject overload, so they end in notifyError.
                onFailure(statusCode, headers, throwable, HttpAsyncClient.errorBody(statusCode, responseString));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Array failure bodies are rebuilt the same way, so every failure shape reaches
                // listeners through one path.
                onFailure(statusCode, headers, throwable, HttpAsyncClient.errorBody(statusCode, errorResponse.toString()));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Assigned before notifying, so a listener can read getErrorObject from inside
                // notifyError.
                errorObject = errorResponse;
                notifyErrorListener();
            }

            /**
             * The reply is one object with an array of key/value items per category, keyed by
             * the MetadataBean field name. A category that is missing or null stays empty.
             */
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {

                    // The thirty categories are read one after another. A JSONException in one
                    // stops all the rest. For example, if "gender" is present but is not an array,
                    // contactFor is filled and the remaining 28 categories keep their previous
                    // contents.
                    for (MetadataListItemBean bean : getItems(response, "contactFor")) {
                        detailData.addContactFor(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "gender")) {
                        detailData.addGender(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "maritalStatus")) {
                        detailData.addMaritalStatus(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "addressPurpose")) {
                        detailData.addAddressPurpose(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "countryCode")) {
                        detailData.addCountryCode(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "lEAMTType")) {
                        detailData.addLEAMTType(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "activityCategory")) {
                        detailData.addActivityCategory(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "activityPlan")) {
                        detailData.addActivityPlan(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "activityType")) {
                        detailData.addActivityType(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "dispatched")) {
                        detailData.addDispatched(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "sensitivityType")) {
                        detailData.addSensitivityType(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "priorityType")) {
                        detailData.addPriorityType(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "classificationGroup")) {
                        detailData.addClassificationGroup(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "customerGroup")) {
                        detailData.addCustomerGroup(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "salesUnits")) {
                        detailData.addSalesUnits(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "itemsList")) {
                        detailData.addItemsList(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "prospectType")) {
                        detailData.addProspectType(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "currency")) {
                        detailData.addCurrency(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "dlvMode")) {
                        detailData.addDlvMode(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "dlvTerm")) {
                        detailData.addDlvTerm(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "leadRatingType")) {
                        detailData.addLeadRatingType(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "simplePriority")) {
                        detailData.addSimplePriority(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "leadType")) {
                        detailData.addLeadType(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "prognosis")) {
                        detailData.addPrognosis(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "probability")) {
                        detailData.addProbability(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "noYes")) {
                        detailData.addNoYes(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "languages")) {
                        detailData.addLanguages(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "jobTitle")) {
                        detailData.addJobTitle(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "sourceType")) {
                        detailData.addSourceType(bean);
                    }
                    for (MetadataListItemBean bean : getItems(response, "jobFunction")) {
                        detailData.addJobFunction(bean);
                    }
                } catch (JSONException e) {
                    // The exception is only printed. Control falls through to the detail
                    // notification, so listeners proceed with whatever categories were filled.
                    e.printStackTrace();
                }
                // LoginActivity starts the user-roles fetch on this callback.
                notifyDataDetailListners();
            }

        };
    }

    /**
     * Parses the key/value array stored under name. An absent or null entry gives an empty list.
     */
    private ArrayList<MetadataListItemBean> getItems(JSONObject response, String name) throws JSONException {
        // A fresh list for each call, so categories never share items.
        ArrayList<MetadataListItemBean> items = new ArrayList<>();
        if (!response.isNull(name)) {
            Gson gson = new Gson();
            // A value that is present but is not an array makes this throw. The exception goes up
            // to the caller's catch and ends the whole category sequence there.
            JSONArray jArray = response.getJSONArray(name);
            for (int j = 0; j < jArray.length(); j++) {
                // Each element must be a JSON object, or getJSONObject throws partway through the
                // category.
                items.add(gson.fromJson(jArray.getJSONObject(j).toString(), MetadataListItemBean.class));
            }
        }
        return items;
    }


    /**
     * Holds the most recent failure of either handler, whichever request caused it.
     */
    public JSONObject getErrorObject() {
        return errorObject;
    }

    /**
     * The same object as the static detailData that fragments read.
     */
    public MetadataBean getDetailData() {
        return detailData;
    }

    public ArrayList<MetadataListItemBean> getDataList() {
        // This is the live list that responceHandler appends to, not a copy.
        return data;
    }


}
