/*
 * A write-only holder: only setters are declared, so none of the four string fields can be read
 * back through this class. All of them start as null.
 */
package com.sylatec.beans;

/**
 * A relationship between two parties, read as "partyA is relationshipAtoB of partyB". Filled by
 * ContactBean.addRelationshipJSON; nothing reads it back yet.
 */
public class RelationshipBean {
	private String parent_id;
	private String partyA;
	private String partyB;
	private String relationshipAtoB;

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public void setPartyA(String partyA) {
		this.partyA = partyA;
	}

	public void setPartyB(String partyB) {
		this.partyB = partyB;
	}

	public void setRelationshipAtoB(String relationshipAtoB) {
		this.relationshipAtoB = relationshipAtoB;
	}
}
