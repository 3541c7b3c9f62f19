/*
 * GameApi is a Retrofit interface: GameServices builds its implementation, and each method's path
 * is added to the server base URL. FormUrlEncoded posts send their Field values as a form body,
 * while GET calls put their Query values in the URL. The answer JSON is converted into the named
 * model, so callers read isSuccess before using it.
 */
package com.brarero.fivepopgame.service;

import com.brarero.fivepopgame.service.models.BannerModel;
import com.brarero.fivepopgame.service.models.BaseModel;
import com.brarero.fivepopgame.service.models.FriendsModel;
import com.brarero.fivepopgame.service.models.LevelLogModel;
import com.brarero.fivepopgame.service.models.LevelVersionModel;
import com.brarero.fivepopgame.service.models.LevelsModel;
import com.brarero.fivepopgame.service.models.UserFacebookModel;
import com.brarero.fivepopgame.service.models.UserRegisterModel;
import com.brarero.fivepopgame.service.models.UserSyncModel;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * The game server's endpoints. A call with a callback is asynchronous: the answer reaches the
 * callback on the main thread. The calls without one, for the queued jobs, run on the calling
 * thread, return the answer and throw RetrofitError when the request fails. key is the app's API
 * key, token the player's user token.
 */
public interface GameApi {

    /**
     * platform is sent as a plain integer code alongside the device id when a player is first
     * registered.
     */
    @FormUrlEncoded
    @POST("/user/register")
    void userRegister(@Field("key") String key, @Field("deviceId") String deviceId,
                      @Field("platform") int platform, Callback<UserRegisterModel> callback);

    /**
     * Sends the player's level, its update time and bomb count in a single form post.
     */
    @FormUrlEncoded
    @POST("/user/sync")
    void sync(@Field("key") String key, @Field("token") String token, @Field("levelId") String levelId,
              @Field("updatedAt") String updatedAt, @Field("bomb") int bomb, Callback<UserSyncModel> callback);

    /**
     * The three Facebook calls send the same three fields and differ only in path: link, deny and
     * confirm.
     */
    @FormUrlEncoded
    @POST("/user/facebook")
    void facebook(@Field("key") String key, @Field("token") String token,
                  @Field("facebookToken") String facebookToken, Callback<UserFacebookModel> callback);

    @FormUrlEncoded
    @POST("/user/facebook/deny")
    void facebookDeny(@Field("key") String key, @Field("token") String token,
                      @Field("facebookToken") String facebookToken, Callback<UserFacebookModel> callback);

    @FormUrlEncoded
    @POST("/user/facebook/confirm")
    void facebookConfirm(@Field("key") String key, @Field("token") String token,
                         @Field("facebookToken") String facebookToken, Callback<UserFacebookModel> callback);

    /**
     * Both values travel in the query string of the URL.
     */
    @GET("/user/friends")
    void friends(@Query("key") String key, @Query("token") String token, Callback<FriendsModel> callback);

    /**
     * Posts a level time; the answer is read as a FriendsModel, not a BaseModel.
     */
    @FormUrlEncoded
    @POST("/level/times")
    void times(@Field("levelId") String levelId, @Field("key") String key, @Field("token") String token,
               @Field("time") int time, Callback<FriendsModel> callback);

    @GET("/level/version")
    void levelVersion(@Query("key") String key, Callback<LevelVersionModel> callback);

    @GET("/levels")
    void levels(@Query("key") String key, Callback<LevelsModel> callback);

    /**
     * Asynchronous form of the bomb post, for screens that wait on the callback.
     */
    @FormUrlEncoded
    @POST("/user/bomb")
    void bomb(@Field("key") String key, @Field("token") String token, @Field("bomb") int bomb,
              Callback<BaseModel> callback);

    /**
     * Blocking form of the same post for queued jobs; it returns the parsed answer or throws.
     */
    @FormUrlEncoded
    @POST("/user/bomb")
    BaseModel bomb(@Field("key") String key, @Field("token") String token, @Field("bomb") int bomb);

    /**
     * Blocking call: Retrofit sends popSegment as one form field per list element, and the boolean
     * goes as its text form.
     */
    @FormUrlEncoded
    @POST("/level/log")
    LevelLogModel levelLog(@Field("key") String key, @Field("token") String token, @Field("date") String date,
                  @Field("levelId") String levelId, @Field("point") int point, @Field("time") int time,
                  @Field("isSuccess") boolean isSuccess, @Field("ball") int ball, @Field("pop") int pop,
                  @Field("popSegment") ArrayList<String> popSegment, @Field("bomb") int bomb,
                  @Field("brick") int brick, @Field("joker") int joker, @Field("sessionKey") String sessionKey);

    /**
     * Blocking event report, each field sent as form text.
     */
    @FormUrlEncoded
    @POST("/event")
    BaseModel event(@Field("key") String key, @Field("token") String token, @Field("date") String date,
               @Field("category") String category, @Field("action") String action, @Field("label") String label);

    @GET("/banner")
    void getBanner(@Query("key") String key, @Query("token") String token, Callback<BannerModel> callback);

    /**
     * The banner id shown to the player is sent first, before the key and token.
     */
    @FormUrlEncoded
    @POST("/banner/seen")
    void postBannerId(@Field("bannerId") int bannerId, @Field("key") String key, @Field("token") String token,
                      Callback<BaseModel> callback);

    @FormUrlEncoded
    @POST("/claim/claimed")
    void postClaimId(@Field("claimId") int claimId, @Field("key") String key, @Field("token") String token,
                     Callback<BaseModel> callback);

    /**
     * pushId is a string, unlike the integer ids of the banner and claim posts.
     */
    @FormUrlEncoded
    @POST("/push/opened")
    void pushOpened(@Field("pushId") String pushId, @Field("key") String key, @Field("token") String token,
                    Callback<BaseModel> callback);
}
