/*
 * Header details for one entry: its name, share URL, language fields and an isCollect flag.
 */
package com.rentavan.dropin.model.ency;

import com.rentavan.dropin.common.proguard.AvoidProguard;

public class EncyCollectResponseData implements AvoidProguard {
    public String name;
    public String encyShareUrl;
    public boolean chooseLang;
    public boolean isCollect;
    public int lang;
}
