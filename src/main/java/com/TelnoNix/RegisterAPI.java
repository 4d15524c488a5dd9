package com.TelnoNix;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Retrofit 1 form API of the shopping screens. Like GetResponce, it POSTs OPERATIONNAME, mcode,
 * deviceid and loginip form-encoded to the server address (the RestAdapter's endpoint); the reply
 * body is read by the caller.
 */
public interface RegisterAPI {

    /** Sub-categories of one parent category (OPERATIONNAME flipcartcatByParent). */
    @FormUrlEncoded
    @POST("/")
    void getCatagory(@Field("OPERATIONNAME") String operationname,
                     @Field("mcode") String mcode,
                     @Field("deviceid") String deviceid,
                     @Field("loginip") String loginip,
                     @Field("parentid") String parentid,
                     Callback<Response> callback);

    /** Products of one category (OPERATIONNAME flipcartproductbycatid). */
    @FormUrlEncoded
    @POST("/")
    void insertUser(@Field("OPERATIONNAME") String operationname,
                    @Field("mcode") String mcode,
                    @Field("deviceid") String deviceid,
                    @Field("loginip") String loginip,
                    @Field("catid") String catid,
                    Callback<Response> callback);
}
