/*
 * Serializable record for one encyclopedia entry. Its dataId and typeId match the parameters that
 * collectEncy and loadEncyCollectData take.
 */
package com.rentavan.dropin.model.ency;

import com.rentavan.dropin.common.proguard.AvoidProguard;

import java.io.Serializable;

public class EncyBean implements AvoidProguard, Serializable {
    public String name;
    public int dataId;
    public String descriptions;
    public int typeId;
    public String picture;
    public String url;
    public int hot;
    public String typeName;
    public int status;
    public String quotation;
}
