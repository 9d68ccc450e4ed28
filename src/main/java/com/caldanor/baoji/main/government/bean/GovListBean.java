/*
 * Filled only by Gson from the JSON keys id, name and orgName, since it has no setters or
 * constructor; a blank orgName is kept as given.
 */
package com.caldanor.baoji.main.government.bean;

/** A government item of the list: its id, name and the organisation it belongs to. */
public class GovListBean {
    private int id;
    private String name;
    private String orgName;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrgName() {
        return orgName;
    }
}
