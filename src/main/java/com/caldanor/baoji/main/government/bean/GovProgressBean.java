/*
 * Gson target for a progress record. Field names match the server's upper-case JSON keys exactly,
 * because Gson pairs keys with field names, so renaming a field breaks parsing.
 */
package com.caldanor.baoji.main.government.bean;

import java.util.List;

/** A progress record as the server sends it, with upper-case fields and its course entries. */
public class GovProgressBean {
    private String ITEM_NAME;
    /**
     * Both times are kept as text, for example "5" and "3".
     */
    private String LAW_TIME;
    private String TIME_LIMIT;
    /**
     * Null when the record has no COURSELIST key; otherwise the entries keep the order of the JSON
     * array.
     */
    private List<Course> COURSELIST;

    public String getITEM_NAME() {
        return ITEM_NAME;
    }

    public String getLAW_TIME() {
        return LAW_TIME;
    }

    public String getTIME_LIMIT() {
        return TIME_LIMIT;
    }

    public List<Course> getCOURSELIST() {
        return COURSELIST;
    }

    /** One step of the record's course: the node, the user who handled it and when. */
    public static class Course {
        private String CURRENT_NODE_NAME;
        private String USER_NAME;
        private String SEND_TIME;

        public String getCURRENT_NODE_NAME() {
            return CURRENT_NODE_NAME;
        }

        public String getUSER_NAME() {
            return USER_NAME;
        }

        public String getSEND_TIME() {
            return SEND_TIME;
        }
    }
}
