package com.bralatro.kabaddiframes.retrolib;

import androidx.annotation.Keep;

import b.ad;

import com.bralatro.kabaddiframes.models.FrameListResponse;
import com.bralatro.kabaddiframes.model.AppItem;
import com.bralatro.kabaddiframes.model.CampaignList;
import com.bralatro.kabaddiframes.model.CategoryResponse;
import com.bralatro.kabaddiframes.model.DownloadList;
import com.bralatro.kabaddiframes.model.TextStatusResponse;
import com.bralatro.kabaddiframes.model.VideoStatusResponse;

import e.b_2;
import e.b.f;
import e.b.t;
import e.b.w;
import e.b.x;

import java.util.ArrayList;

@Keep
public interface APIService {

    @f(a = "/AppSetting/apis/app.php?action=getCampaignList")
    b_2<CampaignList> getCampaignList();

    @f(a = "/AppSetting/apis/app.php?action=getAppSetting")
    b_2<ad> getAppSetting();

    @f(a = "AppSetting/apis/imagesapp.php?action=getAllStatusCategoryList")
    b_2<CategoryResponse> getCategoryStatus(@t(a = "type") String type);

    @f(a = "AppSetting/apis/imagesapp.php?action=getTextStatusList")
    b_2<TextStatusResponse> getTextStatusList(@t(a = "type") String type,
                                           @t(a = "cat_id") String categoryId);

    /**
     * The type is fixed in the path here, so callers pass only cat_id.
     */
    @f(a = "AppSetting/apis/imagesapp.php?type=videostatus&action=getVideoStatusList")
    b_2<VideoStatusResponse> getVideoStatusList(@t(a = "cat_id") String categoryId);

    /**
     * Same action and parameter names as getFrameList. The two differ only in the class the reply
     * is read into.
     */
    @f(a = "AppSetting/apis/imagesapp.php?action=getImagesList")
    b_2<DownloadList> getImagesDpList(@t(a = "type") String type,
                                       @t(a = "cat_id") String categoryId);

    @f(a = "AppSetting/apis/imagesapp.php?action=getImagesList")
    b_2<FrameListResponse> getFrameList(@t(a = "type") String type,
                                         @t(a = "cat_id") String categoryId);

    @f(a = "/AppSetting/apis/app.php?action=getMoreApp")
    b_2<ArrayList<AppItem>> getMoreApps();

    /**
     * All four values travel under the names in their annotations, so the Java parameter names do
     * not matter. The package name goes out as "name".
     */
    @f(a = "/AppSetting/apis/app.php?action=addAppPushToken")
    b_2<ad> addAppPushToken(@t(a = "push_token") String pushToken,
                                       @t(a = "device_id") String deviceToken,
                                       @t(a = "sdk_version") String sdkVersion,
                                       @t(a = "name") String packageName);

    /**
     * The annotation has no path, so the whole address comes from the fileUrl argument.
     */
    @w
    @f
    b_2<ad> downloadFileByUrl(@x String fileUrl);
}
