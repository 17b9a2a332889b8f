/*
 * Builds one Retrofit service lazily and shares it through getInstance. Its OkHttp client
 * redirects every request aimed at the placeholder host localhost to the BASE_SERVER_URL stored in
 * SharedUtil, read anew on each call. Typed calls therefore follow a server change without
 * rebuilding the client, while getparm's full @Url passes through unchanged. Replies are converted
 * by the scalars converter first and then by Gson, and are returned as RxJava 1 Observables.
 */
package com.valdebex.aidraw.api;

import com.valdebex.aidraw.entity.Aiimageentity;
import com.valdebex.aidraw.entity.Codeentity;
import com.valdebex.aidraw.entity.Imageidentity;
import com.valdebex.aidraw.entity.Myimageentity;
import com.valdebex.aidraw.entity.Posterentity;
import com.valdebex.aidraw.entity.Postertypeentity;
import com.valdebex.aidraw.entity.Textstrentity;
import com.valdebex.aidraw.entity.UserInfoentity;
import com.valdebex.aidraw.utils.SharedUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The one Retrofit client of the app. The encrypted call names its full URL (BASE_SERVER_URL +
 * path); the typed plain calls name only their path, which goes to the current BASE_SERVER_URL in
 * place of the placeholder base URL below.
 */
public class ApiRetrofit {

    /**
     * Created on the first getInstance call and then reused.
     */
    private static ApiRetrofit apiRetrofit;
    private final ApiService apiService;

    private ApiRetrofit() {
        // Each call gets 15 seconds to connect and 30 seconds to read the reply. The stored base
        // is joined directly to encodedPath, which begins with a slash: base B with path
        // /Apis/Aihuihua/getImgLog gives B/Apis/Aihuihua/getImgLog. BASE_SERVER_URL must be set
        // before any typed call, because with no stored value the string starts with null and
        // building the URL throws IllegalArgumentException.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                // A typed call's path goes to the server Yunminselecor stored, read at each call.
                .addInterceptor(chain -> chain.proceed("localhost".equals(chain.request().url().host())
                        ? chain.request().newBuilder().url(SharedUtil.getString("BASE_SERVER_URL") + chain.request().url().encodedPath()).build()
                        : chain.request()))
                .build();
        // The base URL exists only because Retrofit requires one, and its host is what the
        // interceptor matches. Scalars comes before Gson, so String replies such as getparm's stay
        // raw text.
        apiService = new Retrofit.Builder()
                .baseUrl("https://localhost/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * synchronized ensures the instance is created only once, even when several threads call this
     * at the same time.
     */
    public static synchronized ApiRetrofit getInstance() {
        if (apiRetrofit == null) {
            apiRetrofit = new ApiRetrofit();
        }
        return apiRetrofit;
    }

    public ApiService getApiService() {
        return apiService;
    }

    /**
     * Each method returns a cold Observable, so nothing is sent until the Observable is subscribed
     * to.
     */
    public interface ApiService {
        /** Posts the encrypted request; the reply is the raw text {"parm": "..."}. */
        @FormUrlEncoded
        @POST
        Observable<String> getparm(@Url String url, @Field("type") String type, @Field("parm") String parm);

        // The plain calls: form posts answered with plain JSON.
        @FormUrlEncoded
        @POST("Apis/Aihuihua/getAiTerms")
        Observable<Postertypeentity> getAiTerms(@Field("joinType") String joinType);

        @FormUrlEncoded
        @POST("Publicapi/User/maketryOuts")
        Observable<Codeentity> maketryOuts(@Field("userToken") String userToken);

        /**
         * One of two overloads on the same path; this one sends only joinType and term.
         */
        @FormUrlEncoded
        @POST("Apis/Aihuihua/getHomeImgs")
        Observable<Posterentity> getHomeImgs(@Field("joinType") String joinType, @Field("term") String term);

        /**
         * Same path as the overload above, with title added as a third form field.
         */
        @FormUrlEncoded
        @POST("Apis/Aihuihua/getHomeImgs")
        Observable<Posterentity> getHomeImgs(@Field("joinType") String joinType, @Field("term") String term, @Field("title") String title);

        @FormUrlEncoded
        @POST("Apis/Aihuihua/getPrompt")
        Observable<Textstrentity> getPrompt(@Field("userToken") String userToken, @Field("apiType") String apiType, @Field("text") String text, @Field("version") String version);

        /** The body is a form of the request's pairs (SignForInster.maptobody). */
        @POST("Apis/Aihuihua/getimagewx2")
        Observable<Imageidentity> getimagewx2(@Body RequestBody body);

        /**
         * Unlike getimagewx2, this call sends named form fields instead of a prebuilt body.
         */
        @FormUrlEncoded
        @POST("Apis/Aihuihua/getimagewx2ecy")
        Observable<Imageidentity> getimagewx2ecy(@Field("userToken") String userToken, @Field("apiType") String apiType, @Field("url") String url, @Field("type") String type, @Field("version") String version);

        @FormUrlEncoded
        @POST("Apis/Aihuihua/getimagesm")
        Observable<Aiimageentity> getimagesm(@Field("userToken") String userToken, @Field("openUid") String openUid);

        @FormUrlEncoded
        @POST("Publicapi/User/addUserHandleLog")
        Observable<Codeentity> addUserHandleLog(@Field("userToken") String userToken, @Field("logtype") String logtype, @Field("content") String content);

        @FormUrlEncoded
        @POST("Apis/Aihuihua/getImgLog")
        Observable<Myimageentity> getImgLog(@Field("userToken") String userToken);

        @FormUrlEncoded
        @POST("Newtool/Wtypro/getUserInfo")
        Observable<UserInfoentity> getUserInfo(@Field("userToken") String userToken, @Field("joinType") String joinType);
    }
}
