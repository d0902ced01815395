/*
 * Pairs one system message with its adminName.
 */
package com.rentavan.dropin.model.messagecenter;

import com.rentavan.dropin.common.proguard.AvoidProguard;

public class MessageData implements AvoidProguard {

    public String adminName;
    public MessageBean message;
}
