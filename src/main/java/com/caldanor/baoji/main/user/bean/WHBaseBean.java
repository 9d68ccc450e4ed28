/*
 * Gson target; state reads as 0 when the key is absent, which is the same as failure.
 */
package com.caldanor.baoji.main.user.bean;

/** The server's common answer: state 1 on success, 0 with a message otherwise. */
public class WHBaseBean {
    private int state;
    private String message;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }
}
