package com.caldanor.baoji.main.government.bean;

import com.caldanor.baoji.main.user.bean.WHBaseBean;

/** The server's answer to adding a favourite. */
public class WHCollectionBean extends WHBaseBean {
}
