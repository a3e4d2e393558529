/*
 * Singleton data-access object for customers that sends writes and reads through the shared
 * HttpAsyncClient. Each request is paired with one of five response handlers built once in the
 * constructor. The handlers turn JSON replies into beans held in data or detailData, or store a
 * failed reply in errorObject. They then tell every registered DataListener through the matching
 * notify method, and listeners read results back through getDataList, getDetailData and
 * getErrorObject.
 */
package com.sylatec.dao;

import android.content.Context;
import android.content.DialogInterface;

import com.sylatec.beans.AddressInfoBean;
import com.sylatec.beans.RecentActivityBean;
import com.sylatec.beans.RecentContactBean;
import com.sylatec.beans.RecentSalesOrderBean;
import com.sylatec.beans.RecentSalesQuotationBean;
import com.sylatec.beans.SalesOrderAddBean;
import com.sylatec.beans.activities.ActivitiesDetailBean;
import com.sylatec.beans.contacts.ContactDetailBean;
import com.sylatec.beans.contacts.ContactsInfoBean;
import com.sylatec.beans.customer.CustomerBean;
import com.sylatec.beans.customer.CustomerDetailBean;
import com.sylatec.beans.customer.CustomerListItemBean;
import com.sylatec.beans.opportunities.OpportunitiesDetailBean;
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

/**
 * Implements DaoInterface with DataListener as the listener type and CustomerDetailBean as the
 * bean type; one shared instance holds the list, detail and error state for every caller.
 */
public class CustomersDaoImpl implements DaoInterface<DataListener, CustomerDetailBean> {
	/**
	 * Copy-on-write, so each notify loop iterates a snapshot and a listener may add or remove
	 * itself inside a callback without a ConcurrentModificationException; a listener added twice
	 * is notified twice.
	 */
	private final CopyOnWriteArrayList<DataListener> listeners = 
            new CopyOnWriteArrayList<DataListener>();
	/**
	 * Accumulated list rows: list and search replies append here and nothing in this class empties
	 * it, so two pages fetched with limit 20 leave 40 items.
	 */
	private ArrayList<CustomerListItemBean> data;
	/**
	 * Used only by addCustomer; besides notifying, its success path reloads the new customer's
	 * details.
	 */
	private JsonHttpResponseHandler postResponceHandler;
	private String postResponseData;
	/**
	 * Shared by every edit call, so listeners get notifyDataEdited without knowing which kind of
	 * record changed.
	 */
	private JsonHttpResponseHandler putResponceHandler;
	private String putResponseData;
	
	/**
	 * Shared by every add call except addCustomer; success sends notifyDataAdded.
	 */
	private JsonHttpResponseHandler postSubResponceHandler;
	private String postSubResponseHandler;
	
	private JsonHttpResponseHandler responceHandler;
	/**
	 * Last error body from any handler; each JSON-object failure overwrites it and a success never
	 * resets it.
	 */
	private JSONObject errorObject;
	private JsonHttpResponseHandler detailsResponceHandler;
	/**
	 * Details of one customer, filled in place by detailsResponceHandler; its lists only grow
	 * unless clearAll runs before a fetch.
	 */
	private CustomerBean detailData; 

	/**
	 * Created eagerly when the class loads, so getInstance returns this object.
	 */
	private static CustomersDaoImpl instance = new CustomersDaoImpl();
	/**
	 * Context of the latest add or edit call, read only by showError to host its dialog; list,
	 * search and detail reads leave it unchanged.
	 */
	private Context ct;
	
	public static CustomersDaoImpl getInstance(){
		if(instance == null)
			instance = new CustomersDaoImpl();
		return instance;
	}
   
	/**
	 * Every add or edit method keeps the same order: store the Context first so a later
	 * status-false dialog has one, then hand the bean, its URL and the right handler to the
	 * client.
	 */
	public void addActivity(ActivitiesDetailBean data, Context c){
		ct = c;
		HttpAsyncClient.getInstance().addActivity(DAXRestAPIContants.getActivityURL(),data,postSubResponceHandler, c);
	}
	
	public void editCustomer(CustomerDetailBean data, Context c){
		ct = c;
		HttpAsyncClient.getInstance().editCustomer(DAXRestAPIContants.getCustomerURL(),data,putResponceHandler, c);
	}
	
	
	public void editAddress(AddressInfoBean data, Context c){
		ct = c;
		HttpAsyncClient.getInstance().editAddress(DAXRestAPIContants.getPostalAddressURL(),data,putResponceHandler, c);
	}
	
	/**
	 * purpose is handed to the client together with the address bean.
	 */
	public void addAddress (AddressInfoBean data, ArrayList<String> purpose,  Context c){
		ct = c;
		HttpAsyncClient.getInstance().addAddress(DAXRestAPIContants.getPostalAddressURL(),data,purpose,postSubResponceHandler, c);
	}
	
	
	public void addSalesOrder(SalesOrderAddBean data, Context c){
		ct = c;
		HttpAsyncClient.getInstance().addSalesOrder(DAXRestAPIContants.getSalesOrderURL(), data, postSubResponceHandler , c);
	}

	public void editSalesOrder(RecentSalesOrderBean data, Context c){
		ct = c;
		HttpAsyncClient.getInstance().editSalesOrder(DAXRestAPIContants.getSalesOrderURL(),data,putResponceHandler, c);
	}
	
	
	
	public void addOpportunity(OpportunitiesDetailBean data, Context c){
		ct = c;
		HttpAsyncClient.getInstance().addOpportunity(DAXRestAPIContants.getOpportunityURL(),data,postSubResponceHandler, c);
	}
	
	public void addSalesQuotation(RecentSalesQuotationBean data, Context c){
		ct = c;
		HttpAsyncClient.getInstance().addSalesQuotation(DAXRestAPIContants.getSalesQuotationURL(),data,postSubResponceHandler, c);
	}
	
	public void editSalesQuotation(RecentSalesQuotationBean data, Context c){
		ct = c;
		HttpAsyncClient.getInstance().editSalesQuotation(DAXRestAPIContants.getSalesQuotationURL(),data,putResponceHandler, c);
	}

	/**
	 * The only add that uses postResponceHandler, so only a new customer triggers a detail reload
	 * after success.
	 */
	public void addCustomer(CustomerDetailBean data, Context c){
		ct = c;
		HttpAsyncClient.getInstance().addCustomer(DAXRestAPIContants.getCustomerURL(),data,postResponceHandler, c);
	}
	
	public void addContactInfo(ContactsInfoBean data, Context c){
		ct = c;
		HttpAsyncClient.getInstance().addContactInfo(DAXRestAPIContants.getContactInfoURL(),data,postSubResponceHandler, c);
	}
	
	public void addContact(ContactDetailBean data, Context c){
		ct = c;
		HttpAsyncClient.getInstance().addContact(DAXRestAPIContants.getContactURL(),data,postSubResponceHandler, c);
	}
	
	@Override
	public void addListner(DataListener object) {
		listeners.add(object);
	}

	@Override
	public void removeListner(DataListener object) {
		// Removal drops one matching entry; a listener that is not registered is ignored.
		if(!listeners.isEmpty()){
			listeners.remove(object);
		}
	}

	@Override
	public void notifyErrorListener() {
		// Handlers store errorObject before calling this, so getErrorObject already returns the
		// new failure inside notifyError.
		for(DataListener aListener : listeners){
			aListener.notifyError();
	    }
	}
	
	@Override
	public void notifyDataListeners() {
		for(DataListener aListener : listeners){
			aListener.notifyDataSetUpdated();
	    }
	}
	
	@Override
	public void notifyDataDetailListners() {
		for(DataListener aListener : listeners){
			aListener.notifyDetailDataSetUpdated();
	    }
	}
	
	@Override
	public void notifyDataUpdateListener() {
		for(DataListener aListener : listeners){
			aListener.notifyDataEdited();
	    }
	}
	@Override
	public void notifyDataAddListener() {
		for(DataListener aListener : listeners){
			aListener.notifyDataAdded();
	    }
	}
		
	
	
	/**
	 * Handlers are built once here and reused by every request, so all of them share the same
	 * data, detailData and errorObject fields.
	 */
	private CustomersDaoImpl(){
		data = new ArrayList<CustomerListItemBean>();
		initResponceHandler();
		detailData = new CustomerBean();
		initDetailsRespoceHandler();
		
		postResponseData = "";
		initPostResponceHandler();
		
		postSubResponseHandler = "";
		initpostSubResponceHandler();
		
		putResponseData = "";
		initPutResponceHandler();
		
	}

	@Override
	public void getData(int index, int limit) {
		// Empty strings for field, value and filter let the plain list share getList and
		// responceHandler with searchData.
		HttpAsyncClient.getInstance().getList(DAXRestAPIContants.getCustomerURL(), index, limit, "", "","", responceHandler);
	}
		
	@Override
	public void searchData(int index, int limit, String field, String value, String filter) {
		// Arguments reach getList in this order, and results append to the same data list as
		// unsearched pages.
		HttpAsyncClient.getInstance().getList(DAXRestAPIContants.getCustomerURL(), index, limit, field, value,filter, responceHandler);
	}

	
	@Override
	public void getDetailData(String param) {
		// The id goes into the URL; the reply is added to detailData without clearing it first.
		HttpAsyncClient.getInstance().getByID(DAXRestAPIContants.getCustomerURL(param), detailsResponceHandler);
		
	}

	@Override
	public void update(CustomerDetailBean object) {
	}

	@Override
	public void create(CustomerDetailBean object) {
	}
	
	

	
	void initPostResponceHandler(){
		// Handler for adding a customer; failures reach error listeners, success chains a detail
		// fetch.
		postResponceHandler = new JsonHttpResponseHandler(){
			
			// String failures go on as the JSON-object failure below; array failures just run the
			// library default.
			@Override
	        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	            super.onFailure(statusCode, headers, responseString, throwable);
	            onFailure(statusCode, headers, throwable, HttpAsyncClient.errorBody(statusCode, responseString));
	        }
			
			@Override
	        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
	            super.onFailure(statusCode, headers, throwable, errorResponse);
	        }
			
			@Override
	        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
	            super.onFailure(statusCode, headers, throwable, errorResponse);
	            // Stored before notifying so listeners can read it during notifyError.
	            errorObject = errorResponse;
	            notifyErrorListener();
	        }

			
			@Override
	        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	            super.onSuccess(statusCode, headers, response);
	            try {
					// With status true, listeners get notifyDataAdded first; the detail is then
					// cleared and refetched, so notifyDetailDataSetUpdated follows when that
					// second reply arrives. A missing status or id throws JSONException, which is
					// only printed, and no listener is told.
					if(response.getBoolean("status")){
						String customerId = response.getString("id");
						notifyDataAddListener();
						// reload the details of the newly created customer
						getDetailData().clearAll();
						getDetailData(customerId);
					}else{
						// A false status only shows a dialog on ct reading "Response: false"; no
						// listener is notified.
						showError("Error", "Response: " + response.getBoolean("status"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
		};
	}
	
	
	void initPutResponceHandler(){
		putResponceHandler = new JsonHttpResponseHandler(){
			
			@Override
	        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	            super.onFailure(statusCode, headers, responseString, throwable);
	            // Same rerouting as the add-customer handler: raw string failures go through
	            // HttpAsyncClient.errorBody into the JSON-object failure, so error listeners hear
	            // about them too.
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
					// True sends notifyDataEdited, false shows the dialog, and a missing status is
					// only printed.
					if(response.getBoolean("status")){
						notifyDataUpdateListener();
					}else{
						showError("Error", "Response: " + response.getBoolean("status"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
		};
	}
	
	
	
	void initpostSubResponceHandler(){
		
		postSubResponceHandler = new JsonHttpResponseHandler(){
			
			@Override
	        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	            super.onFailure(statusCode, headers, responseString, throwable);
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
					// True sends notifyDataAdded, false shows the dialog, and a missing status is
					// only printed.
					if(response.getBoolean("status")){
						notifyDataAddListener();
					}else{
						showError("Error", "Response: " + response.getBoolean("status"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
		};
	}	
	
	void initResponceHandler(){
		// No String failure is overridden here, so a list reply that is not JSON runs only the
		// library default and no listener is told.
		responceHandler = new JsonHttpResponseHandler(){
			
			@Override
	        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
	            super.onFailure(statusCode, headers, throwable, errorResponse);
	            errorObject = errorResponse;
	            notifyErrorListener();
	        }

			@Override
	        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
	            super.onFailure(statusCode, headers, throwable, errorResponse);
	        }
			
			@Override
	        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	            super.onSuccess(statusCode, headers, response);
	            try {
					
					// Each element of the data array becomes one CustomerListItemBean appended to
					// data; an empty array adds nothing.
					JSONArray array = response.getJSONArray("data");
					for (int i = 0; i < array.length(); i++){
						JSONObject obj = array.getJSONObject(i);
						Gson gson = new Gson();
						CustomerListItemBean b = gson.fromJson(obj.toString(), CustomerListItemBean.class);
						data.add(b);
					}
					
	            } catch (JSONException e) {
					e.printStackTrace();
				}
	            // This sits outside the try, so listeners are notified even when data is missing
	            // or parsing stops part-way, with whatever rows were appended before the error.
	            notifyDataListeners();
	        }
		};
	}

	void initDetailsRespoceHandler(){
		detailsResponceHandler = new JsonHttpResponseHandler(){
			
            @Override
	        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	            super.onFailure(statusCode, headers, responseString, throwable);
	            // A raw-string failure empties the detail and sends notifyDetailDataSetUpdated
	            // rather than notifyError, so a detail view sees an empty customer instead of an
	            // error.
	            detailData.clearAll();
	            notifyDataDetailListners();
	        }
			
			@Override
	        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			   super.onFailure(statusCode, headers, throwable, errorResponse);
	           errorObject = errorResponse;
	           notifyErrorListener();
	        }

			@Override
	        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
	            super.onFailure(statusCode, headers, throwable, errorResponse);
	        }
			
			@Override
	        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	            super.onSuccess(statusCode, headers, response);
		            try {
						Gson gson = new Gson();
										
						// Top-level customer fields come from the whole reply object.
						detailData.setCustomerDetails(gson.fromJson(response.toString(), CustomerDetailBean.class));
						
						// Each nested array is optional; isNull is true for both a missing key and
						// an explicit null, so either case skips that section.
						if( !response.isNull("address_info") ){
							JSONArray addressInfoArray = response.getJSONArray("address_info");
							for (int i = 0; i < addressInfoArray.length(); i++){
								detailData.addAddressInfo(gson.fromJson(addressInfoArray.getJSONObject(i).toString(), AddressInfoBean.class));
							}
						}
						
						if( !response.isNull("contact_info") ){
							JSONArray contactInfoArray = response.getJSONArray("contact_info");
							for (int i = 0; i < contactInfoArray.length(); i++){
								detailData.addContactInfo(gson.fromJson(contactInfoArray.getJSONObject(i).toString(), ContactsInfoBean.class));
							}
						}
						
						if( !response.isNull("recent_activities") ){
							JSONArray recentActivitiesArray = response.getJSONArray("recent_activities");
							for (int i = 0; i < recentActivitiesArray.length(); i++){
								detailData.addRecentActivity(gson.fromJson(recentActivitiesArray.getJSONObject(i).toString(), RecentActivityBean.class));
							}
						}
						
						if( !response.isNull("recent_contacts") ){
							JSONArray recentContactsArray = response.getJSONArray("recent_contacts");
							for (int i = 0; i < recentContactsArray.length(); i++){
								
								detailData.addRecentContactInfo(gson.fromJson( recentContactsArray.getJSONObject(i).toString() , RecentContactBean.class));
							}
						}
						
						if( !response.isNull("recent_opportunities") ){
							JSONArray recentOpportunitiesArray = response.getJSONArray("recent_opportunities");
							for (int i = 0; i < recentOpportunitiesArray.length(); i++){
								detailData.addRecentOpportunities(gson.fromJson(recentOpportunitiesArray.getJSONObject(i).toString(), OpportunitiesDetailBean.class));
							}
						}
						
						if( !response.isNull("recent_sales_quotations") ){
							JSONArray recentSalesQuotations = response.getJSONArray("recent_sales_quotations");
							for (int i = 0; i < recentSalesQuotations.length(); i++){
								detailData.addSalesQuotationInfo(gson.fromJson(recentSalesQuotations.getJSONObject(i).toString(), RecentSalesQuotationBean.class));
							}
						}

                        if( !response.isNull("recent_sales_orders") ){
                            JSONArray recentSaleOrderArray = response.getJSONArray("recent_sales_orders");

                            for (int i = 0; i < recentSaleOrderArray.length(); i++){
                                detailData.addRecentSalesOrder(gson.fromJson(recentSaleOrderArray.getJSONObject(i).toString(), RecentSalesOrderBean.class));
                            }
                        }
												
						// Sent only after every section is parsed; a JSONException in any section
						// stops parsing, leaves detailData partly filled and sends no
						// notification.
						notifyDataDetailListners();
					} catch (JSONException e) {
						e.printStackTrace();
					}
	        }
		};
	}

	/**
	 * Returns the live list rather than a copy, so callers see later appends.
	 */
	public ArrayList<CustomerListItemBean> getDataList() {
		return data;
	}
	
	/**
	 * Uses ct, the Context of the latest add or edit call; the OK button only dismisses the
	 * dialog.
	 */
	public  void showError(String title, String  msg){
		
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        };
        
        DialogsUtility.showDialog(ct, title, msg, okListener);
	}


	/**
	 * Null until the first JSON-object failure.
	 */
	public JSONObject getErrorObject() {
		return errorObject;
	}

	/**
	 * Always the same object; fetches change it in place.
	 */
	public CustomerBean getDetailData() {
		return detailData;
	}

}
