/*
 * Builds JSON request bodies from the app's bean objects and sends them to the REST middleware
 * through one shared AsyncHttpClient, with each reply delivered asynchronously to the caller's
 * JsonHttpResponseHandler. Callers take the single instance from getInstance and then call an add
 * method (POST of the body to the given URL), an edit method (PUT to the URL with a record id
 * appended), or a GET method for a price, a page of a list or one record. Every request method
 * reads the current token from DAXRestAPIContants just before sending and stores it as a header on
 * the shared client. errorBody builds an object in the middleware's error shape for replies that
 * were not JSON.
 */
package com.sylatec.network;

import android.content.Context;

import com.sylatec.beans.AddressInfoBean;
import com.sylatec.beans.QuotationLineBean;
import com.sylatec.beans.RecentSalesOrderBean;
import com.sylatec.beans.RecentSalesQuotationBean;
import com.sylatec.beans.SalesOrderAddBean;
import com.sylatec.beans.SalesOrderLineBean;
import com.sylatec.beans.activities.ActivitiesDetailBean;
import com.sylatec.beans.contacts.ContactDetailBean;
import com.sylatec.beans.contacts.ContactsInfoBean;
import com.sylatec.beans.customer.CustomerDetailBean;
import com.sylatec.beans.leads.LeadDetailBean;
import com.sylatec.beans.opportunities.OpportunitiesDetailBean;
import com.sylatec.beans.prospect.ProspectDetailsBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpAsyncClient {
	
	/**
	 * Lazily created singleton; getInstance is the only place it is assigned.
	 */
	private static HttpAsyncClient httpAsyncClient;
	/**
	 * One client serves every method; headers added with addHeader stay on it for later requests,
	 * so the Content-Type header set by a GET method is still present on later POST and PUT calls,
	 * and each method must refresh Authorization itself.
	 */
	private AsyncHttpClient client;
	/**
	 * Passed to setTimeout in the constructor, so it applies to every request made through the
	 * shared client.
	 */
	private static final int timeOut = 360000000;
	private static final String header_authorization = "Authorization";
	private static final String header_contentType = "Content-Type";
	private static final String header_contentType_value = "application/json";
	/**
	 * Query parameter names read by the server in getList; they must match exactly, including the
	 * all-lowercase filtertype.
	 */
	private static final String param_start = "start";
	private static final String param_limit = "limit";
	private static final String param_searchField = "searchField";
	private static final String param_searchValue = "searchValue";
	private static final String param_filterType = "filtertype";

	/**
	 * A failure reply in the middleware's error shape, for a reply that was no JSON object: the
	 * screens' notifyError show "Status " + ErrorCode + ": " + the first ErrorMessage.
	 */
	public static JSONObject errorBody(int statusCode, String message) {
		JSONObject error = new JSONObject();
		try {
			// The code is sent as text, so a status of 503 becomes "503".
			error.put("ErrorCode", "" + statusCode);
			// A one-element array, so code that reads the first ErrorMessage entry finds the given
			// message.
			error.put("ErrorMessage", new JSONArray().put(message));
		} catch (JSONException e) {
			// Only printed; the caller still gets the object with whatever was put before the
			// failure.
			e.printStackTrace();
		}
		return error;
	}

	/**
	 * Private so that instances come only from getInstance, which keeps the shared client and its
	 * headers unique.
	 */
	private HttpAsyncClient(){
		client = new AsyncHttpClient();
		client.setTimeout(timeOut);
	}

	public static HttpAsyncClient getInstance() {
		// The outer test skips locking once the instance exists; the inner test, under the class
		// lock, stops two threads that both saw null from each building a client.
		if(httpAsyncClient == null){
			synchronized (HttpAsyncClient.class) {
				if(httpAsyncClient == null){
					httpAsyncClient = new HttpAsyncClient();
				}
			}
		}
		return httpAsyncClient;
	} 
	
	/**
	 * POSTs a new postal address for a party; purpose holds the selected purpose ids and must not
	 * be null.
	 */
	public void addAddress(String url, AddressInfoBean data, ArrayList<String> purpose, JsonHttpResponseHandler handler, Context c){
		JSONObject jsonParams = new JSONObject();
		try {
			// An empty purpose list leaves purpose_ids out of the body entirely instead of sending
			// an empty array.
			if (purpose.size()>0) {
				jsonParams.put("purpose_ids", new JSONArray(purpose));
			}
			jsonParams.put("party","" + data.getParty());
			jsonParams.put("party_code", "" + data.getParty_code());
			jsonParams.put("city", "" + data.getCity());
			// Country is omitted when empty; getCountry must not return null, because equals on
			// null throws NullPointerException, which neither catch below handles.
			if(!data.getCountry().equals("")){
				jsonParams.put("country", "" + data.getCountry());
			}
			// parseBoolean yields true only for "true" in any letter case, and false for any other
			// text or null; the result is sent as the string "true" or "false", not as a JSON
			// boolean.
			jsonParams.put("is_primary", "" + Boolean.parseBoolean(data.getIs_primary()));
			jsonParams.put("is_private", "" + Boolean.parseBoolean(data.getIs_private()));
			jsonParams.put("name", "" + data.getName());
			jsonParams.put("street", "" + data.getStreet());
			jsonParams.put("state", "" + data.getState());
			jsonParams.put("zipcode", "" + data.getZipcode());
				
			// If building or serializing the body throws, the exception is only printed, so no
			// request is sent and the handler is never called.
			StringEntity entity = new StringEntity(jsonParams.toString());
			// The Context ties the request to the caller, so AsyncHttpClient can cancel it by that
			// Context. The Authorization header is set from the current token before sending.
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.post(c, url, entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * POSTs a new sales order carrying only the customer account and the requested dates; a null
	 * date leaves its key out.
	 */
	public void addSalesOrder(String url, SalesOrderAddBean data, JsonHttpResponseHandler handler, Context c){
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("customer_account", "" + data.getCustomer_account());
			if(data.getRequested_ship_date()!=null){
				jsonParams.put("requested_ship_date", "" + data.getRequested_ship_date());
			}
			if(data.getRequested_receipt_date()!=null){
				jsonParams.put("requested_receipt_date", "" + data.getRequested_receipt_date());
			}
			StringEntity entity = new StringEntity(jsonParams.toString());
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.post(c, url, entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Unlike sales orders, quotations send the account under cust_account and also carry the
	 * business relation account and quotation name.
	 */
	public void addSalesQuotation(String url, RecentSalesQuotationBean data, JsonHttpResponseHandler handler, Context c){
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("cust_account", "" + data.getCustomer_account());
			jsonParams.put("bus_rel_account", "" + data.getBus_rel_account());
			jsonParams.put("quotation_name", "" + data.getQuotation_name());
			if(data.getRequested_ship_date()!=null){
				jsonParams.put("requested_ship_date", "" + data.getRequested_ship_date());
			}
			if(data.getRequested_receipt_date()!=null){
				jsonParams.put("requested_receipt_date", "" + data.getRequested_receipt_date());
			}
			StringEntity entity = new StringEntity(jsonParams.toString());
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.post(c, url, entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * PUT to the order's own URL: a base url of "orders" and sales id "7" give "orders/7"; the
	 * body matches addSalesOrder.
	 */
	public void editSalesOrder(String url, RecentSalesOrderBean data, JsonHttpResponseHandler handler, Context c){
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("customer_account", "" + data.getCustomer_account());
			if(data.getRequested_ship_date()!=null){
				jsonParams.put("requested_ship_date", "" + data.getRequested_ship_date());
			}
			if(data.getRequested_receipt_date()!=null){
				jsonParams.put("requested_receipt_date", "" + data.getRequested_receipt_date());
			}
			StringEntity entity = new StringEntity(jsonParams.toString());
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.put(c, url+"/"+data.getSales_id(), entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * PUT to url plus "/" plus the quotation id; unlike addSalesQuotation the body has no
	 * bus_rel_account.
	 */
	public void editSalesQuotation(String url, RecentSalesQuotationBean data, JsonHttpResponseHandler handler, Context c){
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("cust_account", "" + data.getCustomer_account());
			jsonParams.put("quotation_name", "" + data.getQuotation_name());
			if(data.getRequested_ship_date()!=null){
				jsonParams.put("requested_ship_date", "" + data.getRequested_ship_date());
			}
			
			if(data.getRequested_receipt_date()!=null){
				jsonParams.put("requested_receipt_date", "" + data.getRequested_receipt_date());
			}
			StringEntity entity = new StringEntity(jsonParams.toString());
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.put(c, url+"/"+data.getQuotation_id(), entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * POSTs a new line for a sales order, linked by sales_id.
	 */
	public void addSalesOrderLine(String url, SalesOrderLineBean data, JsonHttpResponseHandler handler, Context c){
		JSONObject jsonParams = new JSONObject();
		try {
			// An empty string means the field was left blank, so discount, price and quantity are
			// omitted rather than sent as ""; a null value passes this test and is sent as the
			// text "null".
			if(!"".equals(data.getDiscount_percent())){
				jsonParams.put("discount_percent", "" + data.getDiscount_percent());
			}
			
			jsonParams.put("item_id", "" + data.getItem_id());
			jsonParams.put("item_name", "" + data.getItem_name());
			jsonParams.put("sales_category", "" + data.getSales_category());
			jsonParams.put("sales_id", "" + data.getSales_id());
			if(!"".equals(data.getSales_price())){
				jsonParams.put("sales_price", "" + data.getSales_price());
			}
			if(!"".equals(data.getSales_qty())){
				jsonParams.put("sales_qty", "" + data.getSales_qty());
			}
			jsonParams.put("sales_status", "" + data.getSales_status());
			jsonParams.put("sales_unit", "" + data.getSales_unit());
			
			StringEntity entity = new StringEntity(jsonParams.toString());
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.post(c, url, entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Same body as addSalesOrderLine, but keyed to the parent by quotation_id and without
	 * sales_category.
	 */
	public void addSalesQuotLine(String url, QuotationLineBean data, JsonHttpResponseHandler handler, Context c){
		JSONObject jsonParams = new JSONObject();
		
		try {
			if(!"".equals(data.getDiscount_percent())){
				jsonParams.put("discount_percent", "" + data.getDiscount_percent());
			}
			
			jsonParams.put("item_id", "" + data.getItem_id());
			jsonParams.put("item_name", "" + data.getItem_name());
			jsonParams.put("quotation_id", "" + data.getQuotation_id());
			if(!"".equals(data.getSales_price())){
				jsonParams.put("sales_price", "" + data.getSales_price());
			}
			if(!"".equals(data.getSales_qty())){
				jsonParams.put("sales_qty", "" + data.getSales_qty());
			}
			jsonParams.put("sales_status", "" + data.getSales_status());
			jsonParams.put("sales_unit", "" + data.getSales_unit());
			
			StringEntity entity = new StringEntity(jsonParams.toString());
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.post(c, url, entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * PUT to url plus "/" plus the line's rec_id; the body drops item_name, sales_category and
	 * sales_status, keeping item, order, unit and the optional amounts.
	 */
	public void editSalesOrderLine(String url, SalesOrderLineBean data, JsonHttpResponseHandler handler, Context c){
		JSONObject jsonParams = new JSONObject();
		
		try {
			if(!"".equals(data.getDiscount_percent())){
				jsonParams.put("discount_percent", "" + data.getDiscount_percent());
			}
			
			jsonParams.put("item_id", "" + data.getItem_id());
			jsonParams.put("sales_id", "" + data.getSales_id());
			if(!"".equals(data.getSales_price())){
				jsonParams.put("sales_price", "" + data.getSales_price());
			}
			if(!"".equals(data.getSales_qty())){
				jsonParams.put("sales_qty", "" + data.getSales_qty());
			}
			jsonParams.put("sales_unit", "" + data.getSales_unit());
			
			StringEntity entity = new StringEntity(jsonParams.toString());
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.put(c, url+"/"+data.getRec_id(), entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Quotation-line counterpart of editSalesOrderLine: PUT to url plus "/" plus rec_id, keyed to
	 * the quotation by quotation_id.
	 */
	public void editSaleQuotLine(String url, QuotationLineBean data, JsonHttpResponseHandler handler, Context c){
		JSONObject jsonParams = new JSONObject();
		
		try {
			if(!"".equals(data.getDiscount_percent())){
				jsonParams.put("discount_percent", "" + data.getDiscount_percent());
			}
			
			jsonParams.put("item_id", "" + data.getItem_id());
			jsonParams.put("quotation_id", "" + data.getQuotation_id());
			if(!"".equals(data.getSales_price())){
				jsonParams.put("sales_price", "" + data.getSales_price());
			}
			if(!"".equals(data.getSales_qty())){
				jsonParams.put("sales_qty", "" + data.getSales_qty());
			}
			
			jsonParams.put("sales_unit", "" + data.getSales_unit());
			
			StringEntity entity = new StringEntity(jsonParams.toString());
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.put(c, url+"/"+data.getRec_id(), entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * POSTs a contact detail for a party; the three flags go through parseBoolean, so anything but
	 * "true" in any case is sent as "false".
	 */
	public void addContactInfo(String url, ContactsInfoBean data, JsonHttpResponseHandler handler, Context c){
		JSONObject jsonParams = new JSONObject();
		
		try {
			jsonParams.put("party", "" + data.getParty());
			jsonParams.put("party_code", "" + data.getParty_code());
			jsonParams.put("contact_address", "" + data.getContact_address());
			jsonParams.put("is_primary", "" + Boolean.parseBoolean(data.getIs_primary()));
			jsonParams.put("is_private", "" + Boolean.parseBoolean(data.getIs_private()));
			jsonParams.put("is_mobile", "" + Boolean.parseBoolean(data.getIs_mobile()));
			jsonParams.put("type", "" + data.getType());
			jsonParams.put("description", "" + data.getDescription());
			jsonParams.put("extension", "" + data.getExtension());
			
			StringEntity entity = new StringEntity(jsonParams.toString());
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.post(c, url, entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * POSTs a new activity; fields left blank are mostly omitted, while purpose, priority,
	 * sensitivity, dispatch, notes and location are always sent.
	 */
	public void addActivity(String url, ActivitiesDetailBean data, JsonHttpResponseHandler handler, Context c){
		JSONObject jsonParams = new JSONObject();
		
		try {
			JSONArray assoc = new JSONArray();
			// The record the activity belongs to is sent as a one-element array whose id is rec_id
			// and whose type is rec_version; with an empty rec_id no association key is sent at
			// all.
			if(!"".equals(data.getRec_id())){
				JSONObject association = new JSONObject();
				association.put("id",data.getRec_id());
				association.put("type",data.getRec_version());
				assoc.put(association);
				jsonParams.put("activity_associations",assoc);
			}
			
			if(!"".equals(data.getCategory())){
				jsonParams.put("category", "" + data.getCategory());
			}
			if(!"".equals(data.getClosed())){
				jsonParams.put("closed_id", "" + data.getClosed());
			}
			jsonParams.put("purpose", "" + data.getPurpose());
			jsonParams.put("task_priority_id", "" + data.getTask_priority_id());
			if(!"".equals(data.getType())){
				jsonParams.put("type", "" + data.getType());
			}
			// Dates are tested for null here, whereas editActivity tests them for the empty
			// string.
			if(data.getStart_datetime()!=null){
				jsonParams.put("start_datetime", "" + data.getStart_datetime());
			}
			if(data.getEnd_datetime()!=null){
				jsonParams.put("end_datetime", "" + data.getEnd_datetime());
			}
			jsonParams.put("sensitivity_id", "" + data.getSensitivity());
			jsonParams.put("dispatched_id", "" + data.getDispatched_id());
			if(!"".equals(data.getPlan_id())){
				jsonParams.put("plan_id", "" + data.getPlan_id());
			}
			// Percentage always ends up in the body: a blank value is replaced by "0.0".
			if(!"".equals(data.getPercentage_completed())){
				jsonParams.put("percentage_completed", "" + data.getPercentage_completed());
			}else{jsonParams.put("percentage_completed", "0.0");} 
			jsonParams.put("notes", "" + data.getNotes());
			jsonParams.put("location", "" + data.getLocation());
			
			StringEntity entity = new StringEntity(jsonParams.toString());
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.post(c, url, entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * PUTs to url plus "/" plus the activity number, and also repeats rec_id, rec_version and
	 * activity_number in the body.
	 */
	public void editActivity(String url, ActivitiesDetailBean data, JsonHttpResponseHandler handler, Context c){
		JSONObject jsonParams = new JSONObject();
		
		try {
				jsonParams.put("rec_id","" + data.getRec_id());
				jsonParams.put("rec_version", "" + data.getRec_version());
				jsonParams.put("activity_number", "" + data.getActivity_number());
				// Unlike addActivity, category and closed_id are always sent here, even when
				// empty.
				jsonParams.put("category", "" + data.getCategory());
				jsonParams.put("purpose", "" + data.getPurpose());
				jsonParams.put("task_priority_id", "" + data.getTask_priority_id());
				jsonParams.put("closed_id", "" + data.getClosed());
				if(!"".equals(data.getType())){
					jsonParams.put("type", "" + data.getType());
				}
				// An empty date is omitted, but a null one passes this test and is sent as the
				// text "null".
				if(!"".equals(data.getStart_datetime())){
					jsonParams.put("start_datetime", "" + data.getStart_datetime());
				}
				if(!"".equals(data.getEnd_datetime())){
					jsonParams.put("end_datetime", "" + data.getEnd_datetime());
				}
				jsonParams.put("sensitivity_id", "" + data.getSensitivity());
				jsonParams.put("dispatched_id", "" + data.getDispatched_id());
				if(!"".equals(data.getPlan_id())){
					jsonParams.put("plan_id", "" + data.getPlan_id());
				}
				if(!"".equals(data.getPercentage_completed())){
					jsonParams.put("percentage_completed", "" + data.getPercentage_completed());
				}else{jsonParams.put("percentage_completed", "0.0");}
				jsonParams.put("notes", "" + data.getNotes());
				jsonParams.put("location", "" + data.getLocation());
			
			StringEntity entity = new StringEntity(jsonParams.toString());
			
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.put(c, url+"/"+data.getActivity_number(), entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * PUTs to url plus "/" plus rec_id; unlike addAddress, country is always sent, even when
	 * empty.
	 */
	public void editAddress(String url, AddressInfoBean data, JsonHttpResponseHandler handler, Context c){
		
		JSONObject jsonParams = new JSONObject();
		try {			
			jsonParams.put("party","" + data.getParty());
			jsonParams.put("party_code", "" + data.getParty_code());
			jsonParams.put("city", "" + data.getCity());
			jsonParams.put("country", "" + data.getCountry());
			jsonParams.put("is_primary", "" + Boolean.parseBoolean(data.getIs_primary()));
			jsonParams.put("is_private", "" + Boolean.parseBoolean(data.getIs_private()));
			jsonParams.put("name", "" + data.getName());
			jsonParams.put("street", "" + data.getStreet());
			jsonParams.put("state", "" + data.getState());
			jsonParams.put("zipcode", "" + data.getZipcode());
			// Put without the "" + conversion, so the value keeps its own JSON type, and org.json
			// removes the key when the value is null.
			jsonParams.put("logistics_postal_address_rec_id", data.getLogistics_postal_address_rec_id());
			jsonParams.put("rec_id","" + data.getRec_id());
			// The purpose goes as one value under purpose, not as the purpose_ids array used by
			// addAddress; getPurpose must not return null.
			if(!data.getPurpose().equals("")){
				jsonParams.put("purpose", data.getPurpose());
			}
			
			StringEntity entity = new StringEntity(jsonParams.toString());
			
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.put(c, url+"/"+data.getRec_id(), entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * POSTs a new contact person; when the bean carries a party rec_id, the contact is tied to
	 * that party with rec_version as the party type.
	 */
	public void addContact(String url, ContactDetailBean data, JsonHttpResponseHandler handler, Context c){
		
		JSONObject jsonParams = new JSONObject();
		try {
			// Both null and empty rec_id skip the party link, so the contact is created without
			// it.
			if (data.getRec_id()!=null&&!"".equals(data.getRec_id())) {
				jsonParams.put("contact_for_party_type", ""+data.getRec_version());
				jsonParams.put("contact_for_party_id", ""+data.getRec_id());
			}
			jsonParams.put("contact_for_id", ""+data.getContact_for_id());
			jsonParams.put("contact_for_name", ""+data.getContact_for_name());
			jsonParams.put("first_name", ""+data.getFirst_name());
			jsonParams.put("middle_name", ""+data.getMiddle_name());
			jsonParams.put("last_name", ""+data.getLast_name());
			jsonParams.put("job_function", ""+data.getJob_function());
			jsonParams.put("job_title", ""+data.getJob_title());
			jsonParams.put("language", ""+data.getLanguage());
			// A blank gender is sent as "0" instead of an empty string; marital status below
			// follows the same rule. getGender and getMarital_status must not return null.
			if (data.getGender().equals("")) {
				jsonParams.put("gender", "0");
			} else {
				jsonParams.put("gender", ""+data.getGender());
			}
			
			if (data.getMarital_status().equals("")) {
				jsonParams.put("marital_status", "0");
			} else {
				jsonParams.put("marital_status", ""+data.getMarital_status());
			}
			
			StringEntity entity = new StringEntity(jsonParams.toString());
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.post(c, url, entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * POSTs a new prospect; these keys use leading capitals, unlike most other bodies, and must
	 * match what the server reads.
	 */
	public void addProspects(String url, ProspectDetailsBean data, JsonHttpResponseHandler handler, Context c){
		
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("Name", ""+data.getName());
			jsonParams.put("Type", ""+data.getType());
			jsonParams.put("Status", ""+data.getStatus());
			jsonParams.put("Currency", ""+data.getCurrency());
			jsonParams.put("DlvModeId", ""+data.getDlvModeId());
			jsonParams.put("DlvTermId", ""+data.getDlvTermId());

			
			StringEntity entity = new StringEntity(jsonParams.toString());
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.post(c, url, entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * POSTs a new customer with its account number, name, record type and the two group names.
	 */
	public void addCustomer(String url, CustomerDetailBean data, JsonHttpResponseHandler handler, Context c){
		
		JSONObject jsonParams = new JSONObject();
		try {			
			jsonParams.put("account_number",""+data.getAccount_number());
			jsonParams.put("customer_name",""+data.getCustomer_name());
			jsonParams.put("record_type",""+data.getRecord_type());
			jsonParams.put("customer_classification_group_name",""+data.getCustomer_classification_group_name());
			jsonParams.put("customer_group_name",""+data.getCustomer_group_name());
			
			StringEntity entity = new StringEntity(jsonParams.toString());
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.post(c, url, entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * POSTs a new opportunity linked to a party through rec_id and rec_version.
	 */
	public void addOpportunity(String url, OpportunitiesDetailBean data, JsonHttpResponseHandler handler, Context c){
		
		JSONObject jsonParams = new JSONObject();
		try {
			// The party type is sent only when rec_version is not null, but the party id is always
			// sent, as "null" when rec_id is null.
			if(data.getRec_version()!=null){
				jsonParams.put("opportunity_for_party_type", ""+data.getRec_version());
			}			
			jsonParams.put("opportunity_for_party_id", ""+data.getRec_id());
			jsonParams.put("Name", ""+data.getName());
			jsonParams.put("Subject", ""+data.getSubject());
			// Blank prognosis and probability ids are left out; EstimatedRevenue below needs a
			// non-null value, since equals is called on it.
			if(!"".equals(data.getPrognosisId())){
				jsonParams.put("PrognosisId", ""+data.getPrognosisId());
			}
			if(!"".equals(data.getProbabilityId())){
				jsonParams.put("ProbabilityId", ""+data.getProbabilityId());
			}
			if(!data.getEstimatedRevenue().equals("")){
				jsonParams.put("EstimatedRevenue", ""+data.getEstimatedRevenue());
			}
			jsonParams.put("notes", ""+data.getNotes());
				
			StringEntity entity = new StringEntity(jsonParams.toString());
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.post(c, url, entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * POSTs a new lead; lead_for_party_id comes from rec_id, and every field is sent, with a null
	 * value becoming the text "null".
	 */
	public void addLeads(String url, LeadDetailBean data, JsonHttpResponseHandler handler, Context c){
		
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("lead_for_party_id", ""+data.getRec_id());
			jsonParams.put("Name", ""+data.getName());
			jsonParams.put("Subject", ""+data.getSubject());
			jsonParams.put("type", ""+data.getType());
			jsonParams.put("priority", ""+data.getPriority());
			jsonParams.put("rating", ""+data.getRating());
			jsonParams.put("notes", ""+data.getNotes());
			jsonParams.put("comments", ""+data.getComments());
			jsonParams.put("source_type_id", ""+data.getSource_type_id());
			jsonParams.put("source_ref", ""+data.getSource_ref());
			
			StringEntity entity = new StringEntity(jsonParams.toString());
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.post(c, url, entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same body as addLeads minus lead_for_party_id, PUT to url plus "/" plus the lead id.
	 */
	public void editLeads(String url, LeadDetailBean data, JsonHttpResponseHandler handler, Context c){
		
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("Name", ""+data.getName());
			jsonParams.put("Subject", ""+data.getSubject());
			jsonParams.put("type", ""+data.getType());
			jsonParams.put("priority", ""+data.getPriority());
			jsonParams.put("rating", ""+data.getRating());
			jsonParams.put("notes", ""+data.getNotes());
			jsonParams.put("comments", ""+data.getComments());
			jsonParams.put("source_type_id", ""+data.getSource_type_id());
			jsonParams.put("source_ref", ""+data.getSource_ref());
				
			StringEntity entity = new StringEntity(jsonParams.toString());
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.put(c, url+"/"+data.getLeadId(), entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * PUTs to url plus "/" plus the account number, which is also repeated in the body.
	 */
	public void editCustomer(String url, CustomerDetailBean data, JsonHttpResponseHandler handler, Context c){
		
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("account_number", ""+data.getAccount_number());
			jsonParams.put("customer_name", ""+data.getCustomer_name());
			jsonParams.put("record_type", ""+data.getRecord_type());
			jsonParams.put("customer_classification_group_name", ""+data.getCustomer_classification_group_name());
			jsonParams.put("customer_group_name", ""+data.getCustomer_group_name());
		
			
			StringEntity entity = new StringEntity(jsonParams.toString());
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.put(c, url+"/"+data.getAccount_number(), entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * PUTs to url plus "/" plus the opportunity id; the party link set by addOpportunity is not
	 * sent again.
	 */
	public void editOpportunity(String url, OpportunitiesDetailBean data, JsonHttpResponseHandler handler, Context c){
		
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("Name", ""+data.getName());
			jsonParams.put("Subject", ""+data.getSubject());
			if(!"".equals(data.getPrognosisId())){
				jsonParams.put("PrognosisId", ""+data.getPrognosisId());
			}
			if(!"".equals(data.getProbabilityId())){
				jsonParams.put("ProbabilityId", ""+data.getProbabilityId());
			}
			if(!data.getEstimatedRevenue().equals("")){
				jsonParams.put("EstimatedRevenue", ""+data.getEstimatedRevenue());
			}
			jsonParams.put("notes", ""+data.getNotes());
				
			StringEntity entity = new StringEntity(jsonParams.toString());
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.put(c, url+"/"+data.getOpportunityId(), entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds party_type to the addProspects fields and PUTs to url plus "/" plus the prospect's
	 * account.
	 */
	public void editProspect(String url, ProspectDetailsBean data, JsonHttpResponseHandler handler, Context c){
		
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("Name", ""+data.getName());
			jsonParams.put("Type", ""+data.getType());
			jsonParams.put("party_type", ""+data.getParty_type());
			jsonParams.put("Status", ""+data.getStatus());
			jsonParams.put("Currency", ""+data.getCurrency());
			jsonParams.put("DlvModeId", ""+data.getDlvModeId());
			jsonParams.put("DlvTermId", ""+data.getDlvTermId());
						
			StringEntity entity = new StringEntity(jsonParams.toString());
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.put(c, url+"/"+data.getAccount(), entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * PUTs to url plus "/" plus contact_id; unlike addContact, gender and marital status are sent
	 * as they are, with no "0" default for blanks.
	 */
	public void editContact(String url, ContactDetailBean contactDetail, JsonHttpResponseHandler handler, Context c){
		
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("contact_for_id", ""+contactDetail.getContact_for_id());
			jsonParams.put("first_name", ""+contactDetail.getFirst_name());
			jsonParams.put("middle_name", ""+contactDetail.getMiddle_name());
			jsonParams.put("last_name", ""+contactDetail.getLast_name());
			jsonParams.put("gender", ""+contactDetail.getGender());
			jsonParams.put("marital_status", ""+contactDetail.getMarital_status());
			jsonParams.put("owner_name", ""+contactDetail.getOwner_name());
			jsonParams.put("profession", ""+contactDetail.getProfession());
			jsonParams.put("department", ""+contactDetail.getDepartment());
			jsonParams.put("office_location", ""+contactDetail.getOffice_location());
			jsonParams.put("record_type", ""+contactDetail.getRecord_type());
			jsonParams.put("job_title", ""+contactDetail.getJob_title());
			jsonParams.put("job_function", ""+contactDetail.getJob_function());
			jsonParams.put("language", ""+contactDetail.getLanguage());
			
			StringEntity entity = new StringEntity(jsonParams.toString());
			client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
			client.put(c, url+"/"+contactDetail.getContact_id(), entity, header_contentType_value, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * GETs the price for one item and unit as query parameters itemId and unit; no Context is
	 * passed, so the request is not tied to a caller Context the way the POST and PUT requests
	 * are.
	 */
	public void getProductPrice(String url, String itemId, String unit, JsonHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		params.add("itemId",""+itemId);
		params.add("unit",""+unit);
		client.addHeader(header_contentType, header_contentType_value);
		client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
		client.get(url, params, handler);
	}
	
	/**
	 * GETs one page of a list filtered by search field, search value and filter type; pageIndex is
	 * sent unchanged as start, so pageIndex 2 with dataLimit 20 gives start=2 and limit=20, and
	 * any conversion to an offset is left to the server.
	 */
	public void getList(String url, int pageIndex, int dataLimit,String field,String value, String filterValue, JsonHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		params.add(param_start,""+pageIndex);
		params.add(param_limit,""+dataLimit);
		params.add(param_searchField,field);
		params.add(param_searchValue,value);
		params.add(param_filterType,filterValue);
		client.addHeader(header_contentType, header_contentType_value);
		client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
		client.get(url, params, handler);
	}
	
	/**
	 * GETs a single record; url must already end with the record's id, since nothing is appended
	 * here.
	 */
	public void getByID(String url, JsonHttpResponseHandler handler){
		client.addHeader(header_contentType, header_contentType_value);
		client.addHeader(header_authorization,DAXRestAPIContants.getAuthToken());
		client.get(url,handler);
	}	

}
