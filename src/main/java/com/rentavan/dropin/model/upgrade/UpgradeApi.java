package com.rentavan.dropin.model.upgrade;

import com.rentavan.dropin.model.common.DataResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * version and type are both required query values. For example, version=1.3.0&type=3, where 3 is
 * the android value in the table above.
 */
public interface UpgradeApi {
    /*
    开发者文档上的接口说明：
    URL : /api/auth/versionUpgrade
    字段编号 字段名称 字段类型 数据说明 字段备注
    version
    版本号
    STRING
    传入当前版本号（例如 1.3.0）
    是
    type
    系统类型
    Number
    传入当前系统 1-SAAS,2-IOS APP,3-android APP,4-PC
    是
    返回结果的数据格式：
    返回示例：
    {
    “status”:200,
    “message”:””,
    “data”:{
    “lastVerStrNum”:”1.3.4”,
    “lastVerNum”:10000,
    ”tag”:”新增功能xxx\n修复BUGxxx\n。。。 。。。。”,
    “update”true,
    “url”:xxxxx
    }
    }
     */

    @GET("app/auth/versionUpgrade")
    Observable<DataResponse<UpgradeData>> getVersionUpgradeData(@QueryMap Map<String, Object> params);

}
