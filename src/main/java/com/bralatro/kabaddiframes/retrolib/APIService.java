/*
 * Declares the server's HTTP endpoints as a Retrofit interface. A Retrofit instance turns each
 * method into a Call, whose body Gson converts into the declared model or leaves raw as a
 * ResponseBody. A path that starts with a slash replaces any path in the base URL, while a path
 * without one resolves relative to it, so the two groups of methods differ when the base URL has a
 * path. Each @Query argument is appended to the fixed query already written in that method's path.
 */
package com.bralatro.kabaddiframes.retrolib;

import androidx.annotation.Keep;

import okhttp3.ResponseBody;

import com.bralatro.kabaddiframes.models.FrameListResponse;
import com.bralatro.kabaddiframes.model.AppItem;
import com.bralatro.kabaddiframes.model.CampaignList;
import com.bralatro.kabaddiframes.model.CategoryResponse;
import com.bralatro.kabaddiframes.model.DownloadList;
import com.bralatro.kabaddiframes.model.TextStatusResponse;
import com.bralatro.kabaddiframes.model.VideoStatusResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import java.util.ArrayList;

/**
 * Keeps code shrinking from removing or renaming this interface, because Retrofit reads its
 * methods through reflection.
 */
@Keep
public interface APIService {

    @GET("/AppSetting/apis/app.php?action=getCampaignList")
    Call<CampaignList> getCampaignList();

    @GET("/AppSetting/apis/app.php?action=getAppSetting")
    Call<ResponseBody> getAppSetting();

    @GET("AppSetting/apis/imagesapp.php?action=getAllStatusCategoryList")
    Call<CategoryResponse> getCategoryStatus(@Query("type") String type);

    @GET("AppSetting/apis/imagesapp.php?action=getTextStatusList")
    Call<TextStatusResponse> getTextStatusList(@Query("type") String type,
                                           @Query("cat_id") String categoryId);

    /**
     * The type is fixed in the path here, so only the category id varies.
     */
    @GET("AppSetting/apis/imagesapp.php?type=videostatus&action=getVideoStatusList")
    Call<VideoStatusResponse> getVideoStatusList(@Query("cat_id") String categoryId);

    /**
     * getImagesDpList and getFrameList call the same action and differ only in the model that Gson
     * parses the body into.
     */
    @GET("AppSetting/apis/imagesapp.php?action=getImagesList")
    Call<DownloadList> getImagesDpList(@Query("type") String type,
                                       @Query("cat_id") String categoryId);

    @GET("AppSetting/apis/imagesapp.php?action=getImagesList")
    Call<FrameListResponse> getFrameList(@Query("type") String type,
                                         @Query("cat_id") String categoryId);

    @GET("/AppSetting/apis/app.php?action=getMoreApp")
    Call<ArrayList<AppItem>> getMoreApps();

    @GET("/AppSetting/apis/app.php?action=addAppPushToken")
    Call<ResponseBody> addAppPushToken(@Query("push_token") String pushToken,
                                       @Query("device_id") String deviceToken,
                                       @Query("sdk_version") String sdkVersion,
                                       @Query("name") String packageName);

    @Streaming
    @GET
    Call<ResponseBody> downloadFileByUrl(@Url String fileUrl);
}
