/*
 * Declares the Retrofit endpoints for accounts: reading a profile with or without a member id,
 * editing, deleting, nickname checks, registration, share reporting, member search, permission and
 * limit checks, blocking and liked items. Reads use GET with query values, while profile edits and
 * registration POST a prebuilt RequestBody. Every reply except reportMemberShare's is a
 * DataResponse envelope; that one yields the raw body as a String.
 */
package com.rentavan.dropin.model.user;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.RecordsPageData;
import com.rentavan.dropin.model.login.LoginResponseData;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface UserApi {

    @GET("app/auth/info")
    Observable<DataResponse<UserBean>> getUserInfo();

    //查询用户信息
    @GET("app/member/info")
    Observable<DataResponse<UserBean>> getMemberUserInfo(@Query("memberId") int memberId);

    /**
     * The headers label the body as JSON and ask for JSON back, so callers build it from JSON
     * text; register uses the same pair.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("app/auth/profile")
    Observable<DataResponse<String>> editUserInfo(@Body RequestBody body);


    /**
     * Deletion is issued as a GET whose parameters all come from the query map.
     */
    @GET("app/auth/delete")
    Observable<DataResponse<String>> authDelete(@QueryMap Map<String, Object> params);

    /*URL : /api/auth/checkNickname
    字段编号 字段名称 字段类型 数据说明 字段备注是否必填
    name
    用户昵称
    String
    注册时必填 是
    返回结果的数据格式：
    返回示例：
    {
    “status”:200,
    “message”:””
    }*/
    @GET("app/auth/checkNickname")
    Observable<DataResponse<String>> checkNickname(@QueryMap Map<String, Object> params);

    //注册
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("app/auth/register")
    Observable<DataResponse<LoginResponseData>> register(@Body RequestBody registerParams);

    //分享回调
    @GET("app/member/share")
    Observable<String> reportMemberShare();

    /**
     * nickName is sent under the query key nickname, and results come paged as a RecordsPageData
     * of UserBean.
     */
    @GET("app/member/memberMiniPage")
    Observable<DataResponse<RecordsPageData<UserBean>>> searchUser(@Query("nickname")String nickName, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /*权限校验接口（发布文章）
    URL : /api/auth/checkAddPermission
    字段编号 字段名称 字段类型 数据说明 字段备注是否必填
    params.typeId
    类型
    String
    1-文章;2-评论;3-问答; 是*/
    @GET("app/auth/checkAddPermission")
    Observable<DataResponse<String>> checkAddPermission(@Query("typeId") int typeId);

    //黑名单接口
    @GET("app/member/block")
    Observable<DataResponse<String>> blockMember(@Query("toMemberId") int toMemberId);

    /*
    /api/auth/checkUserHandleLimit
    字段编号 字段名称 字段类型 数据说明 字段备注是否必填
    params.type
    类型
    String
    3：发布问题；4：发布回答；2：评论 是
    data
    权限结果
    Boolean
    true可以进行该操作，false无法进行该操作*/

    @GET("app/auth/checkUserHandleLimit")
    Observable<DataResponse<String>> checkUserHandleLimit(@Query("type") String type);


    /**
     * Unlike searchUser, the result is a plain list of UserLikeBean with no page wrapper.
     */
    @GET("app/member/memberLike")
    Observable<DataResponse<List<UserLikeBean>>> queryMemberLike(@QueryMap Map<String, Object> params);
}
