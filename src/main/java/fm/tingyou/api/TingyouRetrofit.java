/*
 * Declares the server's REST endpoints as a Retrofit interface and exposes them as RxJava
 * observables. Every public method passes the raw call through on(), which runs the request on the
 * io scheduler and delivers on the main thread. The six list methods share one endpoint whose last
 * path segment names the list. Nothing is sent until an observable is subscribed, and each
 * subscription makes its own request; Gson maps JSON bodies onto the model classes by field name.
 */
package fm.tingyou.api;

import fm.tingyou.model.SearchParams;
import fm.tingyou.model.SpotDetail;
import fm.tingyou.model.SpotInfo;
import fm.tingyou.model.UserInfo;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The app's server API; every answer arrives on the main thread.
 */
public class TingyouRetrofit {

    private interface TingyouService {
        /**
         * list selects the path segment, e.g. "nearby" gives spots/nearby. lat, lon, keyword and
         * type are boxed, so a null leaves that query parameter out.
         */
        @GET("spots/{list}")
        Observable<SpotInfo> spots(@Path("list") String list, @Query("lat") Double lat,
                                   @Query("lon") Double lon, @Query("page") int page,
                                   @Query("per_page") int perPage, @Query("keyword") String keyword,
                                   @Query("type") Integer type);

        @GET("spots/detail")
        Observable<SpotDetail> detail(@Query("title") String title, @Query("page_url") String pageUrl);

        @GET("verify_code")
        Observable<UserInfo> verifyCode(@Query("type") int type, @Query("phone") String phone);

        /**
         * Form encoded: the fields go in the POST body, not in the url.
         */
        @FormUrlEncoded
        @POST("login")
        Observable<UserInfo> login(@Field("phone") String phone, @Field("code") String code);

        @FormUrlEncoded
        @POST("oauth2login")
        Observable<UserInfo> oauth2login(@Field("access_token") String accessToken,
                                         @Field("expires_in") String expiresIn,
                                         @Field("refresh_token") String refreshToken,
                                         @Field("openid") String openid, @Field("type") String type);
    }

    private final TingyouService service;

    /**
     * Package-private, so instances are made inside fm.tingyou.api, as TingyouFactory does.
     */
    TingyouRetrofit(String baseUrl) {
        // The Rx call adapter is what lets the interface return Observable; the Gson converter
        // turns JSON bodies into the model classes.
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(TingyouService.class);
    }

    /**
     * subscribeOn moves the network call off the caller's thread; observeOn posts results and
     * errors to the main thread, so subscribers may touch views directly.
     */
    private static <T> Observable<T> on(Observable<T> o) {
        return o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * sp's lat and lon are null when no location was set, and are then not sent.
     */
    private Observable<SpotInfo> list(String name, SearchParams sp, String keyword, Integer type) {
        return on(service.spots(name, sp.getLat(), sp.getLon(), sp.getPage(), sp.getPerPage(), keyword, type));
    }

    public Observable<SpotDetail> getSpotDetail(String title, String pageUrl) {
        return on(service.detail(title, pageUrl));
    }

    public Observable<UserInfo> getVerifyCode(int type, String phone) {
        return on(service.verifyCode(type, phone));
    }

    public Observable<UserInfo> login(String phone, String code) {
        return on(service.login(phone, code));
    }

    public Observable<UserInfo> oauth2login(String access_token, String expires_in, String refresh_token,
                                            String openid, String type) {
        return on(service.oauth2login(access_token, expires_in, refresh_token, openid, type));
    }

    public Observable<SpotInfo> getLast(SearchParams sp) {
        return list("latest", sp, null, null);
    }

    public Observable<SpotInfo> discovery(SearchParams sp) {
        return list("discovery", sp, null, null);
    }

    public Observable<SpotInfo> strategy(SearchParams sp) {
        return list("strategy", sp, null, null);
    }

    /**
     * AudioService's guide calls this with one result per page to pick a nearby spot.
     */
    public Observable<SpotInfo> spaceSearch(SearchParams sp) {
        return list("nearby", sp, null, null);
    }

    public Observable<SpotInfo> baikeSearch(SearchParams sp, int type) {
        // The only list that sends type; the other lists pass null, so it is omitted.
        return list("baike", sp, null, type);
    }

    public Observable<SpotInfo> search(String keyword, SearchParams sp) {
        // The only list that sends a keyword.
        return list("search", sp, keyword, null);
    }
}
