/*
 * Groups one lead's detail object with four lists: addresses, contacts, recent activities and
 * recent contacts. Add methods fill the lists, and getters expose them as the live lists. The
 * constructor creates the detail object too, so getDetail returns a non-null object unless
 * setDetail is given null.
 */
package com.sylatec.beans.leads;

import com.sylatec.beans.AddressInfoBean;
import com.sylatec.beans.RecentActivityBean;
import com.sylatec.beans.RecentContactBean;
import com.sylatec.beans.contacts.ContactsInfoBean;

import java.util.ArrayList;

public class LeadBean {
    private LeadDetailBean detail;

    private ArrayList<AddressInfoBean> address;
    private ArrayList<ContactsInfoBean> contact;
    private ArrayList<RecentActivityBean> recentActivity;
    private ArrayList<RecentContactBean> recentContact;

    /**
     * The lists have no setters, so after this constructor they are never null and never replaced.
     */
    public LeadBean() {
        detail = new LeadDetailBean();
        address = new ArrayList<AddressInfoBean>();
        contact = new ArrayList<ContactsInfoBean>();
        recentActivity = new ArrayList<RecentActivityBean>();
        recentContact = new ArrayList<RecentContactBean>();
    }

    /**
     * Leaves detail as it is and empties only the four lists, in place.
     */
    public void clearAll() {
        address.clear();
        contact.clear();
        recentActivity.clear();
        recentContact.clear();
    }

    public void addRecentActivity(RecentActivityBean val) {
        recentActivity.add(val);
    }

    public void addRecentContactInfo(RecentContactBean val) {
        recentContact.add(val);
    }

    public void addAddress(AddressInfoBean bean) {
        address.add(bean);
    }

    public void addContactInfo(ContactsInfoBean bean) {
        contact.add(bean);
    }

    public LeadDetailBean getDetail() {
        return detail;
    }

    public void setDetail(LeadDetailBean detail) {
        this.detail = detail;
    }

    /**
     * Returns the stored list itself, so adding to it has the same effect as calling addAddress.
     */
    public ArrayList<AddressInfoBean> getAddressList() {
        return address;
    }

    public ArrayList<ContactsInfoBean> getContactInfoList() {
        return contact;
    }

    public ArrayList<RecentActivityBean> getRecentActivity() {
        return recentActivity;
    }

    public ArrayList<RecentContactBean> getRecentContact() {
        return recentContact;
    }
}
