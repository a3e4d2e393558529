/*
 * Holds the five string values of a login result. It is built either from direct arguments or by
 * reading named keys from a JSONObject. serialize turns it into a Gson JSON string, and create
 * turns that string back into an object.
 */
package com.sylatec.beans.login;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSuccessResponce {
    private String auth_token;
    private String user_role;
    private String permissions;
    private String user_id;
    private String user_name;

    /**
     * The argument order differs from the field order, with permissions second and user_role last,
     * so swapped arguments still compile but land in the wrong fields.
     */
    public LoginSuccessResponce(String auth_token, String permissions, String user_id, String user_name, String user_role) {
        this.auth_token = auth_token;
        this.permissions = permissions;
        this.user_id = user_id;
        this.user_name = user_name;
        this.user_role = user_role;
    }

    public LoginSuccessResponce(JSONObject obj) {
        super();
        // A null object leaves all five fields null instead of throwing.
        if(obj!=null){
            // Keys are read in this order, and getString throws JSONException on a missing key,
            // which stops the rest. With no "user_id" key, auth_token and permissions are set
            // while user_id, user_name and user_role stay null. The constructor then returns
            // normally.
            try {
                auth_token = obj.getString("auth_token");
                permissions = obj.getString("permissions");
                user_id = obj.getString("user_id");
                user_name = obj.getString("user_name");
                user_role = obj.getString("user_role");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getUser_role() {
        return user_role;
    }

    public void setUser_role(String user_role) {
        this.user_role = user_role;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Gson writes each field under its Java field name, and by default it leaves out fields that
     * are null.
     */
    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Reads the format serialize produces by matching keys to field names, so
     * create(x.serialize()) gives back the same five values; keys absent from the string leave
     * their fields null.
     */
    public static LoginSuccessResponce create(String serializedData) {
        Gson gson = new Gson();
        return gson.fromJson(serializedData, LoginSuccessResponce.class);
    }

}
