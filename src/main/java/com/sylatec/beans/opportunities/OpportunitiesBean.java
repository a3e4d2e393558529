/*
 * Groups one opportunity's detail record with its address, contact, recent-activity and
 * recent-contact lists, so a caller fills it through the add methods and reads everything back
 * from one object. Each list is created at declaration and has no setter, so the list getters
 * never return null. They hand out the live list, so changes made through them show up here.
 * clearAll empties the four lists for reuse but keeps the current detail.
 */
package com.sylatec.beans.opportunities;

import com.sylatec.beans.AddressInfoBean;
import com.sylatec.beans.RecentActivityBean;
import com.sylatec.beans.RecentContactBean;
import com.sylatec.beans.contacts.ContactsInfoBean;

import java.util.ArrayList;

public class OpportunitiesBean {
    /**
     * Starts as an empty detail, so getDetail returns non-null until setDetail replaces it,
     * possibly with null.
     */
    private OpportunitiesDetailBean detail = new OpportunitiesDetailBean();

    private ArrayList<AddressInfoBean> addressInfoList = new ArrayList<AddressInfoBean>();
    private ArrayList<ContactsInfoBean> contactInfoList = new ArrayList<ContactsInfoBean>();
    private ArrayList<RecentActivityBean> recentActivity = new ArrayList<>();
    private ArrayList<RecentContactBean> recentContacts = new ArrayList<>();

    public OpportunitiesBean(){

    }

    public void clearAll(){
        this.addressInfoList.clear();
        this.contactInfoList.clear();
        this.recentActivity.clear();
        this.recentContacts.clear();

    }

    public void addRecentActivity(RecentActivityBean val) {this.recentActivity.add(val);}
    public OpportunitiesDetailBean getDetail() {
        return detail;
    }
    public void setDetail(OpportunitiesDetailBean detail) {
        this.detail = detail;
    }
    public  ArrayList<AddressInfoBean> getAddressInfoList() {
        return addressInfoList;
    }
    public ArrayList<ContactsInfoBean> getContactInfoList() {
        return contactInfoList;
    }
    public void addAddressInfo(AddressInfoBean bean) {
        this.addressInfoList.add(bean);
    }
    public void addContactInfo(ContactsInfoBean bean) {
        this.contactInfoList.add(bean);
    }

    public ArrayList<RecentActivityBean> getRecentActivity() {
        return recentActivity;
    }
    public void addRecentContacts(RecentContactBean val) { this.recentContacts.add(val); }
    public ArrayList<RecentContactBean> getRecentContacts() { return recentContacts;}
}
