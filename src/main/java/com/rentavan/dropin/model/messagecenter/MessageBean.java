/*
 * One system message with its text, creation time, type code and jumpInfo target.
 */
package com.rentavan.dropin.model.messagecenter;

import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.rentavan.dropin.model.common.JumpInfoBean;

public class MessageBean implements AvoidProguard {

    public int id;
    public String message;
    public String createTime;
    public int type;
    //跳转连接
    public JumpInfoBean jumpInfo;
}
