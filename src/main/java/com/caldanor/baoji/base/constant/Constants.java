/*
 * Holds shared fixed text; for now only the evaluation screen's title.
 */
package com.caldanor.baoji.base.constant;

public class Constants {
    /** Title of the write-evaluation screen. */
    public static final String EVALUATE_TITLE = "写评价";
}
