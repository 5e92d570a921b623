/*
 * Builds, once per process, the Retrofit client that turns each method of Api into an HTTP POST
 * against the base URL read from resources. Callers take getInstance(), pass a map from
 * RequestBuilder.build and subscribe. Gson serialises the map into the JSON body and parses the
 * reply into the method's entity type.
 */
package app.api;

import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.R;
import com.lm.rolls.an.network.entity.AliPayEntity;
import com.lm.rolls.an.network.entity.BaseEntity;
import com.lm.rolls.an.network.entity.GoodsListEntity;
import com.lm.rolls.an.network.entity.HeartEntity;
import com.lm.rolls.an.network.entity.KeyValueEntity;
import com.lm.rolls.an.network.entity.LoginEntity;
import com.lm.rolls.an.network.entity.QueryProEntity;
import com.lm.rolls.an.network.entity.WXPayEntity;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The app's one backend client. The base URL is the string resource api_base_url, so the address
 * lives in the resources, not here. Every call posts the JSON map built by RequestBuilder.build.
 */
public class ApiClient {

    /**
     * Each method returns an RxJava Observable, so no request is sent until it is subscribed.
     * Callers choose the threads with subscribeOn and observeOn, as PayHelper does.
     */
    public interface Api {
        @POST("api/onlineParams")
        Observable<KeyValueEntity> getOnlineParams(@Body Map<String, Object> params);

        @POST("api/user/pro")
        Observable<QueryProEntity> queryUserPro(@Body Map<String, Object> params);

        @POST("api/user/logOff")
        Observable<BaseEntity> logOff(@Body Map<String, Object> params);

        @POST("api/goods/list")
        Observable<GoodsListEntity> getGoodsList(@Body Map<String, Object> params);

        @POST("api/pay/ali")
        Observable<AliPayEntity> requestAliPay(@Body Map<String, Object> params);

        @POST("api/pay/wx")
        Observable<WXPayEntity> requestWxPay(@Body Map<String, Object> params);

        @POST("api/user/login")
        Observable<LoginEntity> login(@Body Map<String, Object> params);

        @POST("api/user/heartbeat")
        Observable<HeartEntity> heartbeat(@Body Map<String, Object> params);

        /**
         * Reports a paid order (orderId, goodsCode, payChannel) so the server grants its period.
         */
        @POST("api/pay/report")
        Observable<BaseEntity> reportPay(@Body Map<String, Object> params);
    }

    /**
     * It is volatile so that a thread seeing a non-null value also sees the fully built proxy,
     * which the double-checked lock in getInstance depends on.
     */
    private static volatile Api sApi;

    public static Api getInstance() {
        // The first check skips the lock once the client exists. The second, inside the lock,
        // stops two threads that both saw null from building two clients.
        if (sApi == null) {
            synchronized (ApiClient.class) {
                if (sApi == null) {
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .build();
                    sApi = new Retrofit.Builder()
                            .baseUrl(MyApp.getContext().getString(R.string.api_base_url))
                            .client(client)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .build()
                            .create(Api.class);
                }
            }
        }
        return sApi;
    }
}
