/*
 * Holds thirty lists of MetadataListItemBean, one per kind of value list, such as gender,
 * currency, country code or job title. Items are added one at a time and each list is read back
 * whole. The constructor creates every list empty, and clearAll empties all thirty in place so the
 * same instance can be refilled. Every list has an add method and a getter that returns the live
 * list. Twenty-four lists also have a setter that swaps in a caller's list; simplePriority, noYes,
 * prognosis, probability, leadType and leadRatingType can only be added to.
 */
package com.sylatec.beans.login;

import java.util.ArrayList;

public class MetadataBean {
    /**
     * The fields are split over two declarations of the same type. Any name added here must also
     * be created in the constructor and cleared in clearAll; otherwise its add method throws
     * NullPointerException, or old items survive a clear.
     */
    private ArrayList<MetadataListItemBean> contactFor, gender, maritalStatus, addressPurpose, countryCode,
            lEAMTType, activityCategory, activityPlan, activityType, dispatched, sensitivityType, priorityType;
    private ArrayList<MetadataListItemBean> classificationGroup, customerGroup, salesUnits, itemsList,
            prospectType, currency, dlvMode, dlvTerm, leadRatingType, simplePriority, leadType,
            prognosis, probability, noYes, languages, jobTitle, sourceType, jobFunction;

    /**
     * Every list starts empty and non-null. The six lists without setters keep this same object
     * for the life of the bean.
     */
    public MetadataBean() {
        contactFor = new ArrayList<MetadataListItemBean>();
        gender = new ArrayList<MetadataListItemBean>();
        maritalStatus = new ArrayList<MetadataListItemBean>();
        addressPurpose = new ArrayList<MetadataListItemBean>();
        countryCode = new ArrayList<MetadataListItemBean>();
        lEAMTType = new ArrayList<MetadataListItemBean>();
        activityCategory = new ArrayList<MetadataListItemBean>();
        activityPlan = new ArrayList<MetadataListItemBean>();
        activityType = new ArrayList<MetadataListItemBean>();
        dispatched = new ArrayList<MetadataListItemBean>();
        sensitivityType = new ArrayList<MetadataListItemBean>();
        priorityType = new ArrayList<MetadataListItemBean>();
        classificationGroup = new ArrayList<MetadataListItemBean>();
        customerGroup = new ArrayList<MetadataListItemBean>();
        salesUnits = new ArrayList<MetadataListItemBean>();
        itemsList = new ArrayList<MetadataListItemBean>();
        prospectType = new ArrayList<MetadataListItemBean>();
        currency = new ArrayList<MetadataListItemBean>();
        dlvMode = new ArrayList<MetadataListItemBean>();
        dlvTerm = new ArrayList<MetadataListItemBean>();
        leadRatingType = new ArrayList<MetadataListItemBean>();
        simplePriority = new ArrayList<MetadataListItemBean>();
        leadType = new ArrayList<MetadataListItemBean>();
        prognosis = new ArrayList<MetadataListItemBean>();
        probability = new ArrayList<MetadataListItemBean>();
        noYes = new ArrayList<MetadataListItemBean>();
        languages = new ArrayList<MetadataListItemBean>();
        jobTitle = new ArrayList<MetadataListItemBean>();
        sourceType = new ArrayList<MetadataListItemBean>();
        jobFunction = new ArrayList<MetadataListItemBean>();
    }

    /**
     * Clears whatever list each field points to at call time, so a list passed in through a setter
     * is emptied for its caller as well. The clear order differs from the declaration order, which
     * has no effect because each list is separate.
     */
    public void clearAll() {
        contactFor.clear();
        gender.clear();
        maritalStatus.clear();
        addressPurpose.clear();
        countryCode.clear();
        lEAMTType.clear();
        sensitivityType.clear();
        dispatched.clear();
        activityCategory.clear();
        activityPlan.clear();
        activityType.clear();
        priorityType.clear();
        classificationGroup.clear();
        customerGroup.clear();
        salesUnits.clear();
        itemsList.clear();
        prospectType.clear();
        currency.clear();
        dlvTerm.clear();
        dlvMode.clear();
        leadRatingType.clear();
        leadType.clear();
        simplePriority.clear();
        probability.clear();
        prognosis.clear();
        noYes.clear();
        languages.clear();
        jobTitle.clear();
        sourceType.clear();
        jobFunction.clear();
    }

    /**
     * Appends without checks, so refilling without calling clearAll first doubles every entry.
     */
    public void addSimplePriority(MetadataListItemBean val) {
        simplePriority.add(val);
    }

    /**
     * No setter exists for this list, so a reference returned here stays tied to the bean;
     * clearAll empties that list rather than replacing it.
     */
    public ArrayList<MetadataListItemBean> getSimplePriorityr() {
        return simplePriority;
    }

    public void addNoYes(MetadataListItemBean val) {
        noYes.add(val);
    }

    /**
     * Returns the live list, so sorting or removing through it changes what every later caller of
     * getNoYes sees.
     */
    public ArrayList<MetadataListItemBean> getNoYes() {
        return noYes;
    }

    public void addPrognosis(MetadataListItemBean val) {
        prognosis.add(val);
    }

    public ArrayList<MetadataListItemBean> getPrognosis() {
        return prognosis;
    }

    public void addProbability(MetadataListItemBean val) {
        probability.add(val);
    }

    public ArrayList<MetadataListItemBean> getProbability() {
        return probability;
    }

    public void addLeadType(MetadataListItemBean val) {
        leadType.add(val);
    }

    public ArrayList<MetadataListItemBean> getLeadType() {
        return leadType;
    }

    public void addLeadRatingType(MetadataListItemBean val) {
        leadRatingType.add(val);
    }

    public ArrayList<MetadataListItemBean> getLeadRatingType() {
        return leadRatingType;
    }

    /**
     * After setContactFor(list), this appends to the caller's list, and getContactFor returns that
     * same object.
     */
    public void addContactFor(MetadataListItemBean val) {
        contactFor.add(val);
    }

    public ArrayList<MetadataListItemBean> getContactFor() {
        return contactFor;
    }

    /**
     * Assigns the reference without copying, so the previous list is detached. For example, hold A
     * from getContactFor, call setContactFor(B), then addContactFor(x): B now holds x and A is
     * unchanged.
     */
    public void setContactFor(ArrayList<MetadataListItemBean> contactFor) {
        this.contactFor = contactFor;
    }

    public void addProspectType(MetadataListItemBean val) {
        prospectType.add(val);
    }

    /**
     * As with every setter here, the bean then shares the given list with the caller. Caller edits
     * show up in getProspectType, and clearAll empties the caller's list.
     */
    public void setProspectType(ArrayList<MetadataListItemBean> prospectType) {
        this.prospectType = prospectType;
    }

    public ArrayList<MetadataListItemBean> getProspectType() {
        return prospectType;
    }

    public void addCurrency(MetadataListItemBean val) {
        currency.add(val);
    }

    public void setCurrency(ArrayList<MetadataListItemBean> currency) {
        this.currency = currency;
    }

    public ArrayList<MetadataListItemBean> getCurrency() {
        return currency;
    }

    public void addDlvTerm(MetadataListItemBean val) {
        dlvTerm.add(val);
    }

    public void setDlvTerm(ArrayList<MetadataListItemBean> dlvTerm) {
        this.dlvTerm = dlvTerm;
    }

    public ArrayList<MetadataListItemBean> getDlvTerm() {
        return dlvTerm;
    }

    public void addDlvMode(MetadataListItemBean val) {
        dlvMode.add(val);
    }

    public void setDlvMode(ArrayList<MetadataListItemBean> dlvMode) {
        this.dlvMode = dlvMode;
    }

    public ArrayList<MetadataListItemBean> getDlvMode() {
        return dlvMode;
    }

    public void addClassificationGroup(MetadataListItemBean val) {
        classificationGroup.add(val);
    }

    public void setClassificationGroup(ArrayList<MetadataListItemBean> classificationGroup) {
        this.classificationGroup = classificationGroup;
    }

    public ArrayList<MetadataListItemBean> getClassificationGroup() {
        return classificationGroup;
    }

    public void addSalesUnits(MetadataListItemBean val) {
        salesUnits.add(val);
    }

    public void setSalesUnits(ArrayList<MetadataListItemBean> salesUnits) {
        this.salesUnits = salesUnits;
    }

    public ArrayList<MetadataListItemBean> getSalesUnits() {
        return salesUnits;
    }

    /**
     * Items keep insertion order, so get(0) on the returned list is the first item added since the
     * last clearAll or setItemsList.
     */
    public void addItemsList(MetadataListItemBean val) {
        itemsList.add(val);
    }

    public void setItemsList(ArrayList<MetadataListItemBean> itemsList) {
        this.itemsList = itemsList;
    }

    public ArrayList<MetadataListItemBean> getItemsList() {
        return itemsList;
    }

    public void addCustomerGroup(MetadataListItemBean val) {
        customerGroup.add(val);
    }

    public void setCustomerGroup(ArrayList<MetadataListItemBean> customerGroup) {
        this.customerGroup = customerGroup;
    }

    public ArrayList<MetadataListItemBean> getCustomerGroup() {
        return customerGroup;
    }

    public void addPriorityType(MetadataListItemBean val) {
        priorityType.add(val);
    }

    public void setPriorityType(ArrayList<MetadataListItemBean> priorityType) {
        this.priorityType = priorityType;
    }

    public ArrayList<MetadataListItemBean> getPriorityType() {
        return priorityType;
    }

    public void addSensitivityType(MetadataListItemBean val) {
        sensitivityType.add(val);
    }

    public void setSensitivityType(ArrayList<MetadataListItemBean> sensitivityType) {
        this.sensitivityType = sensitivityType;
    }

    public ArrayList<MetadataListItemBean> getSensitivityType() {
        return sensitivityType;
    }

    public void addDispatched(MetadataListItemBean val) {
        dispatched.add(val);
    }

    public void setDispatched(ArrayList<MetadataListItemBean> dispatched) {
        this.dispatched = dispatched;
    }

    public ArrayList<MetadataListItemBean> getDispatched() {
        return dispatched;
    }

    public void addActivityCategory(MetadataListItemBean val) {
        activityCategory.add(val);
    }

    public void setActivityCategory(ArrayList<MetadataListItemBean> activityCategory) {
        this.activityCategory = activityCategory;
    }

    public ArrayList<MetadataListItemBean> getActivityCategory() {
        return activityCategory;
    }

    public void addActivityPlan(MetadataListItemBean val) {
        activityPlan.add(val);
    }

    public void setActivityPlan(ArrayList<MetadataListItemBean> activityPlan) {
        this.activityPlan = activityPlan;
    }

    public ArrayList<MetadataListItemBean> getActivityPlan() {
        return activityPlan;
    }

    public void addActivityType(MetadataListItemBean val) {
        activityType.add(val);
    }

    public void setActivityType(ArrayList<MetadataListItemBean> activityType) {
        this.activityType = activityType;
    }

    public ArrayList<MetadataListItemBean> getActivityType() {
        return activityType;
    }

    public void addLEAMTType(MetadataListItemBean val) {
        lEAMTType.add(val);
    }

    public void setLEAMTType(ArrayList<MetadataListItemBean> lEAMTType) {
        this.lEAMTType = lEAMTType;
    }

    public ArrayList<MetadataListItemBean> getLEAMTType() {
        return lEAMTType;
    }

    public void addGender(MetadataListItemBean val) {
        gender.add(val);
    }

    /**
     * Passing one list object to two setters, such as setGender and setMaritalStatus, makes both
     * fields share it. An item added through either add method then shows in both getters.
     */
    public void setGender(ArrayList<MetadataListItemBean> gender) {
        this.gender = gender;
    }

    public ArrayList<MetadataListItemBean> getGender() {
        return gender;
    }

    public void addAddressPurpose(MetadataListItemBean val) {
        addressPurpose.add(val);
    }

    public void setAddressPurpose(ArrayList<MetadataListItemBean> addressPurpose) {
        this.addressPurpose = addressPurpose;
    }

    public ArrayList<MetadataListItemBean> getAddressPurpose() {
        return addressPurpose;
    }

    public void addMaritalStatus(MetadataListItemBean val) {
        maritalStatus.add(val);
    }

    public void setMaritalStatus(ArrayList<MetadataListItemBean> maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public ArrayList<MetadataListItemBean> getMaritalStatus() {
        return maritalStatus;
    }

    public void addCountryCode(MetadataListItemBean val) {
        countryCode.add(val);
    }

    public void setCountryCode(ArrayList<MetadataListItemBean> countryCode) {
        this.countryCode = countryCode;
    }

    public ArrayList<MetadataListItemBean> getCountryCode() {
        return countryCode;
    }

    /**
     * Like every setter, this accepts null; getLanguages then returns null, and addLanguages or
     * clearAll throws NullPointerException.
     */
    public void setLanguages(ArrayList<MetadataListItemBean> languages) {
        this.languages = languages;
    }

    public ArrayList<MetadataListItemBean> getLanguages() {
        return languages;
    }

    public void addLanguages(MetadataListItemBean val) {
        languages.add(val);
    }

    public void setJobTitle(ArrayList<MetadataListItemBean> jobTitle) {
        this.jobTitle = jobTitle;
    }

    public ArrayList<MetadataListItemBean> getJobTitle() {
        return jobTitle;
    }

    public void addJobTitle(MetadataListItemBean val) {
        jobTitle.add(val);
    }

    public void setSourceType(ArrayList<MetadataListItemBean> sourceType) {
        this.sourceType = sourceType;
    }

    public ArrayList<MetadataListItemBean> getSourceType() {
        return sourceType;
    }

    public void addSourceType(MetadataListItemBean val) {
        sourceType.add(val);
    }

    public void setJobFunction(ArrayList<MetadataListItemBean> jobFunction) {
        this.jobFunction = jobFunction;
    }

    public ArrayList<MetadataListItemBean> getJobFunction() {
        return jobFunction;
    }

    /**
     * Appends to whichever list jobFunction refers to now, which may be one supplied through
     * setJobFunction.
     */
    public void addJobFunction(MetadataListItemBean val) {
        jobFunction.add(val);
    }

}
