/*
 * Serves account data by forwarding each UserApi call unchanged to a Retrofit proxy. Two proxies
 * of the same interface exist because they convert responses differently: every method uses sAPI
 * except reportMemberShare, which goes through sStringAPI so its body arrives as a String.
 */
package com.rentavan.dropin.model.user;

import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.RecordsPageData;
import com.rentavan.dropin.model.login.LoginResponseData;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class UserRepository implements UserApi {

    /**
     * Both proxies are built once at class initialization and shared by all instances.
     */
    private static final UserApi sAPI = new RxService().createObjectApi(UserApi.class);
    /**
     * reportMemberShare is typed as a plain String, which only the scalars converter can give.
     */
    private static final UserApi sStringAPI = new RxService().createStringApi(UserApi.class);

    @Override
    public Observable<DataResponse<UserBean>> getUserInfo() {
        return sAPI.getUserInfo();
    }

    @Override
    public Observable<DataResponse<UserBean>> getMemberUserInfo(int memberId) {
        return sAPI.getMemberUserInfo(memberId);
    }

    @Override
    public Observable<DataResponse<String>> editUserInfo(RequestBody body) {
        // body is forwarded untouched; the caller builds its JSON content.
        return sAPI.editUserInfo(body);
    }

    @Override
    public Observable<DataResponse<String>> authDelete(Map<String, Object> params) {
        return sAPI.authDelete(params);
    }

    @Override
    public Observable<DataResponse<String>> checkNickname(Map<String, Object> params) {
        return sAPI.checkNickname(params);
    }

    @Override
    public Observable<DataResponse<LoginResponseData>> register(RequestBody body) {
        return sAPI.register(body);
    }

    @Override
    public Observable<String> reportMemberShare() {
        // This is the only call routed through sStringAPI, and the caller gets the raw response
        // text unparsed.
        return sStringAPI.reportMemberShare();
    }

    @Override
    public Observable<DataResponse<RecordsPageData<UserBean>>> searchUser(String nickName, int pageNum, int pageSize) {
        return sAPI.searchUser(nickName, pageNum, pageSize);
    }

    @Override
    public Observable<DataResponse<String>> checkAddPermission(int typeId) {
        return sAPI.checkAddPermission(typeId);
    }

    @Override
    public Observable<DataResponse<String>> blockMember(int toMemberId) {
        // toMemberId goes out as the toMemberId query value, e.g. 15 sends toMemberId=15.
        return sAPI.blockMember(toMemberId);
    }

    @Override
    public Observable<DataResponse<String>> checkUserHandleLimit(String include) {
        // include is sent as the type query value, e.g. "2" sends type=2.
        return sAPI.checkUserHandleLimit(include);
    }

    @Override
    public Observable<DataResponse<List<UserLikeBean>>> queryMemberLike(Map<String, Object> params) {
        return sAPI.queryMemberLike(params);
    }
}
