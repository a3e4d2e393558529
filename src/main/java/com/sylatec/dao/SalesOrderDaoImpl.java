/*
 * Loads and edits sales orders against the REST service and reports the results to registered
 * DataListener objects. List and search requests share responceHandler, which appends parsed
 * orders to data and raises notifyDataSetUpdated. getDetailData fills the shared detailData with
 * the order header and its lines, then raises notifyDetailDataSetUpdated. Line adds and edits are
 * sent with postSubResponceHandler and putResponceHandler, which check the reply's "status" flag
 * and either notify listeners or show a dialog on the stored context ct. All handlers are created
 * once in the constructor and reused.
 */
package com.sylatec.dao;

import android.content.Context;
import android.content.DialogInterface;

import com.sylatec.beans.RecentSalesOrderBean;
import com.sylatec.beans.SalesOrderDetailBean;
import com.sylatec.beans.SalesOrderLineBean;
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
 * Singleton DAO for sales orders. It owns the order list of the current customer, the order
 * currently opened with its lines, and one shared response handler per request kind. Orders
 * themselves are added and edited through CustomersDaoImpl; only their lines go through here.
 */
public class SalesOrderDaoImpl implements DaoInterface<DataListener, RecentSalesOrderBean> {
	/**
	 * Copy-on-write, so a listener can add or remove itself inside a notify callback without
	 * breaking the loop.
	 */
	private final CopyOnWriteArrayList<DataListener> listeners = 
            new CopyOnWriteArrayList<DataListener>();
	/**
	 * Paged order list. Each list response appends to it.
	 */
	private ArrayList<RecentSalesOrderBean> data;
	/**
	 * Used by editSaleOrderLine; a reply with a true status becomes notifyDataEdited.
	 */
	private JsonHttpResponseHandler putResponceHandler;
	private String putResponseData;
	
	/**
	 * Used by addSaleOrderLine; a reply with a true status becomes notifyDataAdded.
	 */
	private JsonHttpResponseHandler postSubResponceHandler;
	private String postSubResponseHandler;
	
	/**
	 * Shared by getData and searchData, so both append to the same data list.
	 */
	private JsonHttpResponseHandler responceHandler;
	/**
	 * Body of the most recent JSON-object failure from any handler. It is null if that failure
	 * carried no body.
	 */
	private JSONObject errorObject;
	/**
	 * Used only by getDetailData; its replies go into detailData.
	 */
	private JsonHttpResponseHandler detailsResponceHandler;
	/**
	 * Created once in the constructor and filled in place for the whole life of the DAO.
	 */
	private SalesOrderDetailBean detailData; 

	/**
	 * Created eagerly, so the constructor has already built all the handlers before any request is
	 * sent.
	 */
	private static SalesOrderDaoImpl instance = new SalesOrderDaoImpl();
	/**
	 * Context of the latest add or edit call. The status-false dialog is shown on it, so each such
	 * call sets it before sending.
	 */
	private Context ct;
	
	/**
	 * The null branch is a fallback, since instance is created when the class loads.
	 */
	public static SalesOrderDaoImpl getInstance(){
		if(instance == null)
			instance = new SalesOrderDaoImpl();
		return instance;
	}
   
	/**
	 * A new line only raises notifyDataAdded; the caller reloads the order itself.
	 */
	public void addSaleOrderLine(SalesOrderLineBean data, Context c){
		// Stored before sending because the reply arrives later, and showError reads ct at that
		// point rather than taking a context.
		ct = c;
		HttpAsyncClient.getInstance().addSalesOrderLine(DAXRestAPIContants.getSalesLineURL(),data,postSubResponceHandler, c);
	}
	
	/**
	 * The line is sent to "salesline/<rec_id>" and success raises notifyDataEdited.
	 */
	public void editSaleOrderLine(SalesOrderLineBean data, Context c){
		ct = c;
		// Stores the context first, as in addSaleOrderLine, so a status-false reply shows its
		// dialog on this caller's screen.
		HttpAsyncClient.getInstance().editSalesOrderLine(DAXRestAPIContants.getSalesLineURL(),data,putResponceHandler, c);
	}
	
	@Override
	public void addListner(DataListener object) {
		// Duplicates are accepted, so a listener registered twice receives each event twice.
		listeners.add(object);
	}

	@Override
	public void removeListner(DataListener object) {
		if(!listeners.isEmpty()){
			// Removes only the first matching entry.
			listeners.remove(object);
		}
	}

	/**
	 * The error body is stored before this runs, so a listener can read getErrorObject inside
	 * notifyError.
	 */
	@Override
	public void notifyErrorListener() {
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
	private SalesOrderDaoImpl(){
		// data must exist before any list reply arrives. Building it here, before getInstance can
		// return the object, ensures that.
		data = new ArrayList<RecentSalesOrderBean>();
		initResponceHandler();
		// detailData is likewise built here, so the detail handler always has an object to fill.
		detailData = new SalesOrderDetailBean();
		initDetailsRespoceHandler();
		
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
		// Paging is done by index and limit, and each page is appended after the earlier ones.
		HttpAsyncClient.getInstance().getList(DAXRestAPIContants.getSalesOrderURL(), index, limit, "", "","", responceHandler);
	}
		
	/**
	 * Same endpoint and handler as getData. The customer screen searches on "custaccount" to list
	 * one customer's orders.
	 */
	@Override
	public void searchData(int index, int limit, String field, String value, String filter) {
		// field, value and filter are passed to getList unchanged.
		HttpAsyncClient.getInstance().getList(DAXRestAPIContants.getSalesOrderURL(), index, limit, field, value,filter, responceHandler);
	}

	
	/**
	 * param is the sales_id. The detail handler only adds lines, so callers clear getDetailData
	 * first.
	 */
	@Override
	public void getDetailData(String param) {
		// getSalesOrderURL(param) builds the order's own URL from the id; the reply goes to
		// detailsResponceHandler.
		HttpAsyncClient.getInstance().getByID(DAXRestAPIContants.getSalesOrderURL(param), detailsResponceHandler);
		
	}

	@Override
	public void update(RecentSalesOrderBean object) {
	}

	@Override
	public void create(RecentSalesOrderBean object) {
	}
	
	
	/**
	 * Handler for line edits.
	 */
	void initPutResponceHandler(){
		putResponceHandler = new JsonHttpResponseHandler(){
			
			@Override
	        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	            super.onFailure(statusCode, headers, responseString, throwable);
	            // Text failure bodies are wrapped by errorBody with the status code and reenter
	            // the JSONObject overload, so they end in notifyError.
	            onFailure(statusCode, headers, throwable, HttpAsyncClient.errorBody(statusCode, responseString));
	        }
			
			@Override
	        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
	            // Array-shaped failures get only the library default handling; errorObject and
	            // listeners are left untouched.
	            super.onFailure(statusCode, headers, throwable, errorResponse);
	        }
			
			@Override
	        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
	            super.onFailure(statusCode, headers, throwable, errorResponse);
	            // Assigned before notifying, so listeners see this failure's body when they read
	            // getErrorObject.
	            errorObject = errorResponse;
	            notifyErrorListener();
	        }

			
			@Override
	        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	            super.onSuccess(statusCode, headers, response);
	            try {
					// The reply's "status" flag decides the outcome. A missing or non-boolean
					// "status" throws, and the exception is only printed, so neither a callback
					// nor a dialog follows.
					if(response.getBoolean("status")){
						notifyDataUpdateListener();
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
	 * Handler for new lines. No detail reload follows, so screens refresh on notifyDataAdded
	 * themselves.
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
						// A status-false reply for a new line shows the same "Response: false"
						// dialog on ct. Listeners get no callback.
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
		responceHandler = new JsonHttpResponseHandler(){
			
			@Override
	        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
	            super.onFailure(statusCode, headers, throwable, errorResponse);
	            // Stored first so a listener can show the server's message inside notifyError.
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
					for (int i = 0; i < array.length(); i++){
						JSONObject obj = array.getJSONObject(i);
						Gson gson = new Gson();
						RecentSalesOrderBean b = gson.fromJson(obj.toString(), RecentSalesOrderBean.class);
						// A parse failure stops the loop partway, and the orders already appended
						// stay in the list.
						data.add(b);
					}
					
	            } catch (JSONException e) {
					e.printStackTrace();
				}
	            // Outside the try, so listeners are told even when the reply had no "data" array.
	            notifyDataListeners();
	        }
		};
	}

	/**
	 * Handler for a single order with its lines.
	 */
	void initDetailsRespoceHandler(){
		detailsResponceHandler = new JsonHttpResponseHandler(){
			
            @Override
	        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	            // Text failures of a detail request get only the library default handling; they do
	            // not reach notifyError.
	            super.onFailure(statusCode, headers, responseString, throwable);
	        }
			
			@Override
	        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			   super.onFailure(statusCode, headers, throwable, errorResponse);
	           // Assigned before notifying, as in the other handlers.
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
										
						// Top-level fields are the order header; "sales_line" holds its lines.
						detailData.setSalesOrderDetails(gson.fromJson(response.toString(), RecentSalesOrderBean.class));
						
						// An absent or null "sales_line" adds no lines, but the header parsed
						// above is still applied.
						if( !response.isNull("sales_line") ){
							JSONArray salesLineArray = response.getJSONArray("sales_line");
							for (int i = 0; i < salesLineArray.length(); i++){
								detailData.addSalesOrderLine(gson.fromJson(salesLineArray.getJSONObject(i).toString(), SalesOrderLineBean.class));
							}
						}
												
						// Inside the try: if a line fails to parse, listeners get no detail
						// callback, although the lines before it were already added.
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
	public ArrayList<RecentSalesOrderBean> getDataList() {
		return data;
	}
	
	/**
	 * Uses whichever context the last add or edit call stored.
	 */
	public  void showError(String title, String  msg){
		
		// The button only dismisses the dialog; no retry or listener call follows.
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        };
        
        // Uses ct as last set, which may belong to an earlier screen if another call set it since.
        DialogsUtility.showDialog(ct, title, msg, okListener);
	}


	public JSONObject getErrorObject() {
		// Reflects whichever handler failed last, not necessarily the request the caller sent.
		return errorObject;
	}

	/**
	 * Returns the shared instance that the detail handler fills in place.
	 */
	public SalesOrderDetailBean getDetailData() {
		return detailData;
	}

}
