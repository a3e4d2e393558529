/*
 * Fetches contact lists and details and sends contact adds and edits through HttpAsyncClient. Each
 * response becomes callbacks on the registered DataListeners. Each request kind is bound to one
 * handler built in the constructor. List and search pages append to data, detail responses fill
 * detailData, and adds and edits only check the response's status flag. A failure stores the JSON
 * body in errorObject before notifying, while a status of false shows a dialog on the last stored
 * context. All of this state is shared by every caller of the singleton.
 */
package com.sylatec.dao;

import android.content.Context;
import android.content.DialogInterface;

import com.sylatec.beans.AddressInfoBean;
import com.sylatec.beans.RecentActivityBean;
import com.sylatec.beans.activities.ActivitiesDetailBean;
import com.sylatec.beans.contacts.ContactBean;
import com.sylatec.beans.contacts.ContactDetailBean;
import com.sylatec.beans.contacts.ContactListItemBean;
import com.sylatec.beans.contacts.ContactsInfoBean;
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
 * Singleton DAO for contacts. It owns the contact list, the current contact detail and one
 * shared response handler per request kind, so every response reaches the same registered
 * listeners.
 */
public class ContactsDaoImpl implements DaoInterface<DataListener, ContactDetailBean> {
	/**
	 * Copy-on-write, so a listener can add or remove itself inside a notify callback without
	 * breaking the loop.
	 */
	private final CopyOnWriteArrayList<DataListener> listeners = 
            new CopyOnWriteArrayList<DataListener>();
	/**
	 * Paged contact list. Each list response appends to it.
	 */
	private ArrayList<ContactListItemBean> data;
	private JsonHttpResponseHandler postResponceHandler;
	private String postResponseData;
	private JsonHttpResponseHandler putResponceHandler;
	private String putResponseData;
	
	private JsonHttpResponseHandler postSubResponceHandler;
	private String postSubResponseHandler;
	
	/**
	 * Serves both getData and searchData, so both append into the same list.
	 */
	private JsonHttpResponseHandler responceHandler;
	/**
	 * Body of the most recent JSON-object failure from any handler. It is null if that failure
	 * carried no body.
	 */
	private JSONObject errorObject;
	/**
	 * Fills the same ContactBean on every detail response. It never creates a new one.
	 */
	private JsonHttpResponseHandler detailsResponceHandler;
	private ContactBean detailData; 

	/**
	 * Created eagerly, so the constructor has already built all the handlers before any request is
	 * sent.
	 */
	private static ContactsDaoImpl instance = new ContactsDaoImpl();
	/**
	 * Context of the latest add or edit call. The status-false dialog is shown on it, so each such
	 * call sets it before sending.
	 */
	private Context ct;
	
	/**
	 * The field is set when the class loads, so the first call already finds an instance and
	 * returns it.
	 */
	public static ContactsDaoImpl getInstance(){
		if(instance == null)
			instance = new ContactsDaoImpl();
		return instance;
	}
   
	/**
	 * Sub-record adds (activity, address, contact info) share postSubResponceHandler and only
	 * raise notifyDataAdded.
	 */
	public void addActivity(ActivitiesDetailBean data, Context c){
		// ct is stored before sending so that a status-false reply shows its dialog on this
		// caller's context. A later add or edit replaces it, so a reply to an earlier request uses
		// the newer context.
		ct = c;
		HttpAsyncClient.getInstance().addActivity(DAXRestAPIContants.getActivityURL(),data,postSubResponceHandler, c);
	}
	
	/**
	 * Edits share putResponceHandler and raise notifyDataEdited on success. The contact is sent to
	 * "contact/<contact_id>".
	 */
	public void editContact(ContactDetailBean data, Context c){
		ct = c;
		HttpAsyncClient.getInstance().editContact(DAXRestAPIContants.getContactURL(),data,putResponceHandler, c);
	}
	
	
	public void editAddress(AddressInfoBean data, Context c){
		// Shares putResponceHandler with editContact. Listeners get notifyDataEdited for either
		// call and cannot tell from the callback which edit finished.
		ct = c;
		HttpAsyncClient.getInstance().editAddress(DAXRestAPIContants.getPostalAddressURL(),data,putResponceHandler, c);
	}
	
	public void addAddress (AddressInfoBean data, ArrayList<String> purpose,  Context c){
		ct = c;
		// The purpose list goes alongside the bean rather than inside it. The bean itself holds
		// only a single purpose string.
		HttpAsyncClient.getInstance().addAddress(DAXRestAPIContants.getPostalAddressURL(),data,purpose,postSubResponceHandler, c);
	}
	
	public void addContactInfo(ContactsInfoBean data, Context c){
		ct = c;
		HttpAsyncClient.getInstance().addContactInfo(DAXRestAPIContants.getContactInfoURL(),data,postSubResponceHandler, c);
	}

	/**
	 * Only a new contact goes through postResponceHandler, which also reloads the detail for the
	 * returned id.
	 */
	public void addContact(ContactDetailBean data, Context c){
		ct = c;
		HttpAsyncClient.getInstance().addContact(DAXRestAPIContants.getContactURL(),data,postResponceHandler, c);
	}
	
	@Override
	public void addListner(DataListener object) {
		// CopyOnWriteArrayList accepts duplicates, so a listener added twice gets every callback
		// twice. Each removeListner call takes out one occurrence.
		listeners.add(object);
	}

	@Override
	public void removeListner(DataListener object) {
		// Removing a listener that was never added leaves the list unchanged.
		if(!listeners.isEmpty()){
			listeners.remove(object);
		}
	}

	/**
	 * The error body is stored before this runs, so a listener can read getErrorObject inside
	 * notifyError.
	 */
	@Override
	public void notifyErrorListener() {
		// The loop walks a snapshot of the list. A listener removed during it still gets this
		// call, and one added during it waits for the next notification.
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
	 * Handlers are built once here and reused for every request of their kind.
	 */
	private ContactsDaoImpl(){
		// data is assigned only here, so the reference returned by getDataList stays the live list
		// for the singleton's life.
		data = new ArrayList<ContactListItemBean>();
		initResponceHandler();
		detailData = new ContactBean();
		initDetailsRespoceHandler();
		
		postResponseData = "";
		initPostResponceHandler();
		
		postSubResponseHandler = "";
		initpostSubResponceHandler();
		
		putResponseData = "";
		initPutResponceHandler();
		
	}

	/**
	 * Empty field, value and filter ask for the unfiltered list. Results are appended to
	 * getDataList.
	 */
	@Override
	public void getData(int index, int limit) {
		HttpAsyncClient.getInstance().getList(DAXRestAPIContants.getContactURL(), index, limit, "", "","", responceHandler);
	}
		
	/**
	 * Same endpoint and handler as getData, so search hits are appended to the same list.
	 */
	@Override
	public void searchData(int index, int limit, String field, String value, String filter) {
		HttpAsyncClient.getInstance().getList(DAXRestAPIContants.getContactURL(), index, limit, field, value,filter, responceHandler);
	}

	
	/**
	 * param is the contact_id. The detail handler only adds to detailData's lists, so callers
	 * clear getDetailData first.
	 */
	@Override
	public void getDetailData(String param) {
		HttpAsyncClient.getInstance().getByID(DAXRestAPIContants.getContactURL(param), detailsResponceHandler);
		
	}

	@Override
	public void update(ContactDetailBean object) {
	}

	@Override
	public void create(ContactDetailBean object) {
	}
	
	

	
	/**
	 * Handler for addContact responses.
	 */
	void initPostResponceHandler(){
		postResponceHandler = new JsonHttpResponseHandler(){
			
			@Override
	        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	            super.onFailure(statusCode, headers, responseString, throwable);
	            // A text failure body is turned into a JSONObject by HttpAsyncClient.errorBody and
	            // handed to the JSONObject overload below. That way it also ends in errorObject
	            // and notifyError.
	            onFailure(statusCode, headers, throwable, HttpAsyncClient.errorBody(statusCode, responseString));
	        }
			
			@Override
	        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
	            // A JSON-array failure body goes only to super. No listener is notified, and
	            // errorObject keeps its previous value.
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
					// org.json's getBoolean throws JSONException when "status" is missing or is
					// neither a boolean nor the text true or false. The catch below only logs it,
					// so no listener hears of that reply.
					if(response.getBoolean("status")){
						// A missing "id" also throws here, before notifyDataAdded, so a reply with
						// status true but no id raises no callback.
						String contactId = response.getString("id");
						// ContactAddFragment builds the new list row from the reloaded detail, in
						// notifyDetailDataSetUpdated.
						notifyDataAddListener();
						// Cleared first because the detail handler appends to the lists. Without
						// the clear, the new contact's addresses would follow those of the contact
						// shown before.
						getDetailData().clearAll();
						getDetailData(contactId);
					}else{
						// This branch runs only when status is false, so the message always reads
						// "Response: false".
						showError("Error", "Response: " + response.getBoolean("status"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
		};
	}
	
	
	/**
	 * Handler for all edit requests.
	 */
	void initPutResponceHandler(){
		putResponceHandler = new JsonHttpResponseHandler(){
			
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
					if(response.getBoolean("status")){
						// Only the status flag is read, and no list or detail data is refreshed
						// here.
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
	
	
	
	/**
	 * Handler for all sub-record adds. No detail reload follows, so screens refresh on
	 * notifyDataAdded themselves.
	 */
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
	
	/**
	 * Handler for list and search pages.
	 */
	void initResponceHandler(){
		// This handler has no text-body failure override. A plain-text failure reaches only super
		// and raises no callback.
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
					
					// Items from each page are appended. Nothing here clears the list, so a fresh
					// search needs getDataList cleared first.
					JSONArray array = response.getJSONArray("data");
					// If "data" is missing, the lookup above throws before the loop runs. If item
					// 3 of 10 is not an object, items 0 to 2 stay appended. In both cases the
					// catch only logs.
					for (int i = 0; i < array.length(); i++){
						JSONObject obj = array.getJSONObject(i);
						Gson gson = new Gson();
						ContactListItemBean b = gson.fromJson(obj.toString(), ContactListItemBean.class);
						data.add(b);
					}
					
	            } catch (JSONException e) {
					e.printStackTrace();
				}
	            // This call sits outside the try, so listeners hear of every success reply, even
	            // when parsing stopped part way or added nothing.
	            notifyDataListeners();
	        }
		};
	}

	/**
	 * Handler for a single contact's detail.
	 */
	void initDetailsRespoceHandler(){
		detailsResponceHandler = new JsonHttpResponseHandler(){
			
            @Override
	        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	            // A plain-text failure empties the detail and raises the detail callback, so
	            // screens show an empty record instead of an error.
	            super.onFailure(statusCode, headers, responseString, throwable);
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
										
						// Top-level fields map to ContactDetailBean. Each nested array is then
						// added section by section.
						detailData.setContactDetail(gson.fromJson(response.toString(), ContactDetailBean.class));
						
						// isNull is true both for a missing key and for a JSON null, so either
						// case skips the section. An empty array adds nothing.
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
								detailData.addActivitiesInfo(gson.fromJson(recentActivitiesArray.getJSONObject(i).toString(), RecentActivityBean.class));
							}
						}
												
						// Reached only if every section parsed. A JSONException leaves detailData
						// partly filled and sends no callback.
						notifyDataDetailListners();
					} catch (JSONException e) {
						e.printStackTrace();
					}
	        }
		};
	}

	/**
	 * Returns the live list, so changes made by callers are seen by later appends.
	 */
	public ArrayList<ContactListItemBean> getDataList() {
		return data;
	}
	
	/**
	 * Uses whichever context the last add or edit call stored.
	 */
	public  void showError(String title, String  msg){
		
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        };
        
        // showError is reached from the add and edit handlers, and their calls always set ct
        // before sending. A direct call before any add or edit passes a null context.
        DialogsUtility.showDialog(ct, title, msg, okListener);
	}


	public JSONObject getErrorObject() {
		// errorObject is assigned only in the failure handlers. After a later success it still
		// holds the last failure's body.
		return errorObject;
	}

	/**
	 * Returns the shared instance that the detail handler fills in place.
	 */
	public ContactBean getDetailData() {
		return detailData;
	}

}
