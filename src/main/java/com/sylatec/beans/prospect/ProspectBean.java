/*
 * Gathers one prospect's detail record with its related lists: addresses, contacts, two kinds of
 * recent activity, recent contacts, opportunities and sales quotations. Callers fill it through
 * the add methods and read the live lists back through the getters. clearAll empties every list
 * for reuse while keeping detail. Recent opportunities reuse the opportunity detail type rather
 * than a prospect-specific one.
 */
package com.sylatec.beans.prospect;

import com.sylatec.beans.AddressInfoBean;
import com.sylatec.beans.RecentActivityBean;
import com.sylatec.beans.RecentContactBean;
import com.sylatec.beans.RecentSalesQuotationBean;
import com.sylatec.beans.contacts.ContactsInfoBean;
import com.sylatec.beans.opportunities.OpportunitiesDetailBean;

import java.util.ArrayList;

public class ProspectBean {
    private ProspectDetailsBean detail = new ProspectDetailsBean();
    /**
     * recentActivitys holds the prospect-specific activity type and recentActivity holds the
     * shared one; they are separate lists, filled by different overloads.
     */
    private ArrayList<ProspectRecentActivityBean> recentActivitys = new ArrayList<ProspectRecentActivityBean>();
    private ArrayList<AddressInfoBean> address = new ArrayList<AddressInfoBean>();
    private ArrayList<ContactsInfoBean> contactInfo = new ArrayList<ContactsInfoBean>();
    private ArrayList<RecentActivityBean> recentActivity = new ArrayList<>();
    private ArrayList<RecentContactBean> recentContact = new ArrayList<>();
    private ArrayList<OpportunitiesDetailBean> recentOpportunity = new ArrayList<>();
    private ArrayList<RecentSalesQuotationBean> recentSalesQuotations = new ArrayList<>();


    public void addSalesQuotationInfo(RecentSalesQuotationBean val) { this.recentSalesQuotations.add(val);}
    /**
     * Java picks between this overload and the one taking ProspectRecentActivityBean by the
     * argument's static type, so the same method name lands in recentActivity or in
     * recentActivitys. A bare null literal does not compile here, because both overloads match and
     * neither is more specific.
     */
    public void addRecentActivity(RecentActivityBean val) {this.recentActivity.add(val);}
    public void addRecentContactInfo(RecentContactBean val) {this.recentContact.add(val);}
    public void addRecentOpportunities(OpportunitiesDetailBean val) {this.recentOpportunity.add(val);}


    public ProspectBean(){}
    public ProspectDetailsBean getDetail() {
        return detail;
    }
    public void setDetail(ProspectDetailsBean detail) {
        this.detail = detail;
    }
    public  ArrayList<ProspectRecentActivityBean> getRecentActivitysList() {
        return recentActivitys;
    }
    public void addRecentActivity(ProspectRecentActivityBean bean) {
        this.recentActivitys.add(bean);
    }
    public ArrayList<AddressInfoBean> getAddressList() {
        return address;
    }
    public void addAddress(AddressInfoBean bean) {
        this.address.add(bean);
    }
    public ArrayList<ContactsInfoBean> getContactInfoList() {
        return contactInfo;
    }
    public void addContactInfo(ContactsInfoBean bean) {
        this.contactInfo.add(bean);
    }

    public ArrayList<RecentSalesQuotationBean> getRecentSalesQuotations() {
        return recentSalesQuotations;
    }

    /**
     * Replaces the list object itself, so a list obtained earlier from getRecentSalesQuotations no
     * longer reflects this bean. Passing null makes addSalesQuotationInfo and clearAll throw
     * NullPointerException.
     */
    public void setRecentSalesQuotations(ArrayList<RecentSalesQuotationBean> recentSalesQuotations) {
        this.recentSalesQuotations = recentSalesQuotations;
    }

    public ArrayList<RecentActivityBean> getRecentActivity() {
        return recentActivity;
    }
    public ArrayList<RecentContactBean> getRecentContact() { return recentContact; }
    public ArrayList<OpportunitiesDetailBean> getRecentOpportunity() { return recentOpportunity; }

    public void clearAll(){
        this.recentActivitys.clear();
        this.address.clear();
        this.contactInfo.clear();
        this.contactInfo.clear();
        this.recentActivity.clear();
        this.recentContact.clear();
        this.recentOpportunity.clear();
        this.recentSalesQuotations.clear();
    }
}
