package com.caldanor.baoji.main.user.bean;

/**
 * The user info getUserInfoByToken answers with. The screens only tell whether it came (the server
 * answers null for a user it doesn't know), so none of its fields is read.
 */
public class UserCacheInfoBean {
}
