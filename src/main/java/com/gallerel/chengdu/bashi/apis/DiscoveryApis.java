/*
 * Builds and sends the app's discovery-area requests: lists, labels, records, praise, comments,
 * reposts, shares, points, token checks, the Lmz calls and a bus line list. Each static method
 * fills a fresh HashMap whose every value, including the fixed "v" of "1" and a current "time"
 * string, passes through EncodingHandlerUtil.encodingParamsValue, then hands the map and a fixed
 * endpoint to HttpUtil. getDiscoveryList alone goes through requestDataWithLoadView, passing the
 * loading header, the empty-state view and DiscoveryData.class so the reply comes back typed. The
 * other methods use postAddBodyParams and leave the raw String reply to the caller's
 * RequestCallBack.
 */
package com.gallerel.chengdu.bashi.apis;

import android.content.Context;
import android.view.View;

import com.gallerel.chengdu.bashi.bean.DiscoveryData;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.bashi.interfaces.INetworkCallback;
import com.gallerel.chengdu.bashi.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.view.DynamicBox;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;

/**
 * Holds only static request builders and no fields; each call builds its own parameter map, so
 * calls share nothing through this class and may be made in any order.
 */
public class DiscoveryApis {
    /**
     * 获取发现列表
     *
     * @param tip_top_view
     * @param no_data_view
     */
    public static void getDiscoveryList(Context context,
                                           DynamicBox tip_top_view,//提示信息View头部
                                           View no_data_view,//如果为空显示的view
                                           INetworkCallback<DiscoveryData> callBack) {
        String urlStr = "http://n2.transit.example/BashiGoService/FoundList";
        // HashMap keeps no insertion order, so the order of the put calls below has no bearing on
        // how the parameters are laid out; only the key strings matter, and they are
        // case-sensitive.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        // The time string is read at the moment the map is built, so each request carries the time
        // it was made rather than a value cached earlier.
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
        params.put("p", EncodingHandlerUtil.encodingParamsValue("1"));
        // The int version code becomes decimal text by concatenating an empty string, e.g. 23
        // becomes "23" before encoding; this request is the only one that sends "appv" and "p".
        params.put("appv", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getLocalVersionCode(context) + ""));//版本号
        // The only call in the class that passes views and a result class: HttpUtil receives
        // DiscoveryData.class so callBack is typed to DiscoveryData rather than a raw String, and
        // the header and empty views go along with it.
        HttpUtil.requestDataWithLoadView(context, tip_top_view, no_data_view, DiscoveryData.class, urlStr, params, callBack);
    }

    /**
     * 获取骑行看标签语
     *
     * @param context
     * @param moduletype 类型
     * @param callBack
     */
    public static void getRidingLookLable(Context context, String moduletype,
                                          RequestCallBack<String> callBack) {
        String urlStr = "http://n2.transit.example/BashiGoService/GetMarkList";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
        // moduletype is encoded as given, under the same key that getRidingLookContentList uses
        // alongside its markid.
        params.put("moduletype", EncodingHandlerUtil.encodingParamsValue(moduletype));
        // The reply reaches callBack as a raw String; parsing it is left to the caller.
        HttpUtil.postAddBodyParams(context, urlStr, params, callBack);
    }

    /**
     * 获取骑行看内容
     *
     * @param context
     * @param pageindex  页码
     * @param pagesize   页面大小
     * @param markid     标签语Id
     * @param moduletype 类型
     * @param callBack
     */
    public static void getRidingLookContentList(Context context,
                                                int pageindex, int pagesize, String markid, String moduletype,
                                                RequestCallBack<String> callBack) {
        String urlStr = "http://n2.transit.example/BashiGoService/GetContentInfoList";
        HashMap<String, String> params = new HashMap<String, String>();
        // Page values go out as decimal text via String.valueOf, e.g. pageindex 2 and pagesize 10
        // become "2" and "10"; no range check is made here, so zero or negative values are sent
        // unchanged.
        params.put("pageindex", EncodingHandlerUtil.encodingParamsValue(String.valueOf(pageindex)));
        params.put("pagesize", EncodingHandlerUtil.encodingParamsValue(String.valueOf(pagesize)));
        params.put("markid", EncodingHandlerUtil.encodingParamsValue(markid));
        params.put("moduletype", EncodingHandlerUtil.encodingParamsValue(moduletype));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        HttpUtil.postAddBodyParams(context, urlStr, params, callBack);
    }

    /**
     * 获取Draw记录
     *
     * @param context
     * @param pageindex  页码
     * @param pagesize   页面大小
     * @param callBack
     */
    public static void getDrawRecords(Context context,
                                      int pageindex, int pagesize,
                                      RequestCallBack<String> callBack) {
        String urlStr = "http://n2.transit.example/BashiGoService/GetDrawRecords";
        HashMap<String, String> params = new HashMap<String, String>();
        // Same paging pair as getRidingLookContentList, but with no label or module filter.
        params.put("pageindex", EncodingHandlerUtil.encodingParamsValue(String.valueOf(pageindex)));
        params.put("pagesize", EncodingHandlerUtil.encodingParamsValue(String.valueOf(pagesize)));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        HttpUtil.postAddBodyParams(context, urlStr, params, callBack);
    }

    /**
     * 获取音乐记录
     *
     * @param context
     * @param pageindex  页码
     * @param pagesize   页面大小
     * @param callBack
     */
    public static void getMusicRecords(Context context,
                                      int pageindex, int pagesize,
                                      RequestCallBack<String> callBack) {
        String urlStr = "http://n2.transit.example/BashiGoService/GetMusicRecords";
        HashMap<String, String> params = new HashMap<String, String>();
        // Identical in shape to getDrawRecords; only the endpoint differs.
        params.put("pageindex", EncodingHandlerUtil.encodingParamsValue(String.valueOf(pageindex)));
        params.put("pagesize", EncodingHandlerUtil.encodingParamsValue(String.valueOf(pagesize)));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        HttpUtil.postAddBodyParams(context, urlStr, params, callBack);
    }

    /**
     * 获取发现平台项目
     *
     * @param context
     * @param callBack
     */
    public static void getDiscoveryPlatform(Context context,
                                            RequestCallBack<String> callBack) {
        // Carries only the two common fields, v and time, since this request takes no caller
        // arguments.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
        String urlStr = "http://n2.transit.example/BashiGoService/DiscoveryPlatform";
        HttpUtil.postAddBodyParams(context, urlStr, params, callBack);
    }

    /**
     * 点赞列表
     *
     * @param context
     * @param userId     用户Id
     * @param type       类型
     * @param typeId     id
     * @param callBack
     */
    public static void GetDiscoveryPraise(Context context,
                                          String userId,
                                          int type,
                                          int typeId,
                                          RequestCallBack<String> callBack) {
        String urlStr = "http://n2.transit.example/BashiGoService/GetDiscoveryPraise";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", EncodingHandlerUtil.encodingParamsValue(String.valueOf(type)));
        // typeId goes out under the key "id", not "typeId"; together with "type" it forms the pair
        // the three praise calls share.
        params.put("id", EncodingHandlerUtil.encodingParamsValue(String.valueOf(typeId)));
        params.put("userid", EncodingHandlerUtil.encodingParamsValue(userId));
        // The device IMEI from SystemUtil is added next to the caller's userId, so a praise
        // request names both the user and the device.
        params.put("imei", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getImei(context)));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        HttpUtil.postAddBodyParams(context, urlStr, params, callBack);
    }

    /**
     * 发现点赞
     *
     * @param context
     * @param userId     用户Id
     * @param type       类型
     * @param typeId     id
     * @param callBack
     *
     */
    public static void AddDiscoveryPraise(Context context,
                                          String userId,
                                          int type,
                                          int typeId,
                                          RequestCallBack<String> callBack) {
        // Same keys as GetDiscoveryPraise and CanselDiscoveryPraise; the three differ only in
        // endpoint, so a change to the key set has to be repeated in all three to keep them
        // matching.
        String urlStr = "http://n2.transit.example/BashiGoService/AddDiscoveryPraise";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", EncodingHandlerUtil.encodingParamsValue(String.valueOf(type)));
        params.put("id", EncodingHandlerUtil.encodingParamsValue(String.valueOf(typeId)));
        params.put("userid", EncodingHandlerUtil.encodingParamsValue(userId));
        params.put("imei", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getImei(context)));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        HttpUtil.postAddBodyParams(context, urlStr, params, callBack);
    }

    /**
     * 取消发现点赞
     *
     * @param context
     * @param userId     用户Id
     * @param type       类型
     * @param typeId     id
     * @param callBack
     *
     */
    public static void CanselDiscoveryPraise(Context context,
                                          String userId,
                                          int type,
                                          int typeId,
                                          RequestCallBack<String> callBack) {
        // Sends the very keys AddDiscoveryPraise sends, with the same sources for imei and time,
        // to its own endpoint.
        String urlStr = "http://n2.transit.example/BashiGoService/CanselDiscoveryPraise";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", EncodingHandlerUtil.encodingParamsValue(String.valueOf(type)));
        params.put("id", EncodingHandlerUtil.encodingParamsValue(String.valueOf(typeId)));
        params.put("userid", EncodingHandlerUtil.encodingParamsValue(userId));
        params.put("imei", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getImei(context)));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        HttpUtil.postAddBodyParams(context, urlStr, params, callBack);
    }

    /**
     * 获取音乐列表
     *
     * @param typeId     id
     */
    public static void GetMusicList(Context context,
                                    int typeId,
                                    RequestCallBack<String> callBack) {
        String urlStr = "http://n2.transit.example/BashiGoService/GetMusicList";
        HashMap<String, String> params = new HashMap<String, String>();
        // The int typeId is sent under "id", as in the praise calls.
        params.put("id", EncodingHandlerUtil.encodingParamsValue(String.valueOf(typeId)));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        HttpUtil.postAddBodyParams(context, urlStr, params, callBack);
    }

    /**
     * 获取回复
     *
     * @param contentinfoid 内容id
     */
    public static void GetContentInfoReplayList(Context context,
                                    int contentinfoid,
                                    RequestCallBack<String> callBack) {
        String urlStr = "http://n2.transit.example/BashiGoService/GetContentInfoReplayList";
        HashMap<String, String> params = new HashMap<String, String>();
        // One content id in decimal, e.g. 105 becomes "105"; no paging fields are sent here,
        // unlike the record lists.
        params.put("contentinfoid", EncodingHandlerUtil.encodingParamsValue(String.valueOf(contentinfoid)));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        HttpUtil.postAddBodyParams(context, urlStr, params, callBack);
    }


    /**
     * 获取发现评论列表
     *
     * @param type
     * @param id
     * @param callBack
     */
    public static void GetDiscoveryCommentList(Context context,
                                                     int type,
                                                     int id,
                                                     RequestCallBack<String> callBack) {

        String urlStr = "http://n2.transit.example/BashiGoService/GetDiscoveryCommentList";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", EncodingHandlerUtil.encodingParamsValue(String.valueOf(type)));
        params.put("id", EncodingHandlerUtil.encodingParamsValue(String.valueOf(id)));
        // The timestamp here comes from SysUtils.getCurTime, a different helper from the
        // SystemUtil one used by the methods above.
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        HttpUtil.postAddBodyParams(context, urlStr, params, callBack);
    }

    /**
     * 评论骑行看
     *
     * @param context
     * @param contentinfoid      评论内容id
     * @param parentID       如果是回复别人评论，传入别人的评论id
     * @param commentContent 评论内容
     * @param actionType     动作类型
     */
    public static void AddContentInfoComment(Context context, int contentinfoid, int parentID, String commentContent, int actionType, RequestCallBack<String> callBack) {
        // The only endpoint in this class written with https; every other request uses http.
        String urlStr = "https://n2.transit.example/BashiGoService/AddContentInfoComment";
        HashMap<String, String> mHashMap = new HashMap<String, String>();
        mHashMap.put("contentinfoid", EncodingHandlerUtil.encodingParamsValue(String.valueOf(contentinfoid)));
        // parentID is always sent because it is an int, so a caller with no comment to reply to
        // still has to supply some value.
        mHashMap.put("parentID", EncodingHandlerUtil.encodingParamsValue(String.valueOf(parentID)));
        // userID is read from StorageUtil.getToken rather than taken as an argument, so whatever
        // token is stored at call time is sent; keys here use capitalised forms such as "userID"
        // and "parentID", which differ from the lower-case "userid" of other calls.
        mHashMap.put("userID", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(context)));
        mHashMap.put("content", EncodingHandlerUtil.encodingParamsValue(commentContent));
        mHashMap.put("actionType", EncodingHandlerUtil.encodingParamsValue(String.valueOf(actionType)));
        mHashMap.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
        mHashMap.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        HttpUtil.postAddBodyParams(context, urlStr, mHashMap, callBack);
    }

    /**
     * 添加发现评论
     *  @param type
     * @param id
     * @param commentContent
     * @param callBack
     */
    public static void AddDiscoveryComment(Context context,
                                                     int type,
                                                     int id,
                String commentContent,
                String userid,
                                                     RequestCallBack<String> callBack) {

        String urlStr = "http://n2.transit.example/BashiGoService/AddDiscoveryComment";
        HashMap<String, String> mHashMap = new HashMap<String, String>();
        mHashMap.put("type", EncodingHandlerUtil.encodingParamsValue(String.valueOf(type)));
        mHashMap.put("id", EncodingHandlerUtil.encodingParamsValue(String.valueOf(id)));
        mHashMap.put("userid", EncodingHandlerUtil.encodingParamsValue(userid));
        // Comment text goes under "commentContent", whereas AddContentInfoComment sends its text
        // under "content"; userid here comes from the caller, not from storage.
        mHashMap.put("commentContent", EncodingHandlerUtil.encodingParamsValue(commentContent));
        mHashMap.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
        mHashMap.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        HttpUtil.postAddBodyParams(context, urlStr, mHashMap, callBack);
    }

    /**
     * 转发接口
     *  @param context
     * @param type
     * @param id
     * @param mRequestCallBack
     */
    public static void RetransSend(Context context,
                                   int type,
                                   int id,
                                   RequestCallBack<String> mRequestCallBack) {

        String urlStr = "http://n2.transit.example/BashiGoService/RetransSend";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", EncodingHandlerUtil.encodingParamsValue(String.valueOf(type)));
        params.put("id", EncodingHandlerUtil.encodingParamsValue(String.valueOf(id)));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        // Keeps the type and id pair used by the praise and comment-list calls, without any user
        // or device fields.
        HttpUtil.postAddBodyParams(context, urlStr, params,mRequestCallBack);
    }

    /**
     * 分享活动
     *
     * @param activeId
     */
    public static void shareActivity(Context context,
                                     String activeId) {
        String urlStr = "http://n2.transit.example/BashiGoService/ShareActivity";
        HashMap<String, String> params = new HashMap<String, String>();
        // activeId is already a String; String.valueOf on a null reference yields the text "null",
        // which is then encoded and sent.
        params.put("id", EncodingHandlerUtil.encodingParamsValue(String.valueOf(activeId)));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        // The method takes no callback, so the caller learns nothing of the outcome through it.
        HttpUtil.postAddBodyParams(context, urlStr, params, null);
    }

    /**
     * 获取用户积分
     *
     * @param userId
     * @param listener
     */
    public static void getPointsLevel(Context context, String userId, RequestCallBack<String> listener) {
        HashMap<String, String> parmas = new HashMap<String, String>();
        // userid is the only caller value; the timestamp again comes from SysUtils.
        parmas.put("userid", EncodingHandlerUtil.encodingParamsValue(userId));
        parmas.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        parmas.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        String urlStr = "http://n2.transit.example/BashiGoService/getPointsLevel";
        HttpUtil.postAddBodyParams(context, urlStr, parmas, listener);
    }

    /**
     * 校验用户token
     *
     * @param userid
     * @param token
     * @param listener
     */
    public static void userTokenVerify(Context context, String userid, String token, RequestCallBack<String> listener) {
        HashMap<String, String> parmas = new HashMap<String, String>();
        // The user id travels under the key "r" and the token under "d"; swapping the two String
        // arguments would send each under the other's key with nothing here to catch it.
        parmas.put("r", EncodingHandlerUtil.encodingParamsValue(userid));
        parmas.put("d", EncodingHandlerUtil.encodingParamsValue(token));
        parmas.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        parmas.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        String urlStr = "http://n2.transit.example/BashiGoService/UserTokenVerify";
        HttpUtil.postAddBodyParams(context, urlStr, parmas, listener);
    }

    /**
     * Takes pagesize before pageindex, the reverse of getRidingLookContentList and the record
     * methods; both are ints, so swapped arguments compile and ask for the wrong page.
     */
    public static void getLmzMusicList(Context context, String uid, String aid, int pagesize, int pageindex, RequestCallBack<String> listener) {
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("uid", EncodingHandlerUtil.encodingParamsValue(uid));
        parmas.put("aid", EncodingHandlerUtil.encodingParamsValue(aid));
        // The ints become text by concatenating an empty string, e.g. pagesize 20 gives "20" and
        // pageindex 1 gives "1".
        parmas.put("pagesize", EncodingHandlerUtil.encodingParamsValue(pagesize + ""));
        parmas.put("pageindex", EncodingHandlerUtil.encodingParamsValue(pageindex + ""));
        parmas.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        parmas.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        String urlStr = "http://n2.transit.example/BashiGoService/GetLmzMusicList";
        HttpUtil.postAddBodyParams(context, urlStr, parmas, listener);
    }

    /**
     * Sends only uid plus the common v and time fields.
     */
    public static void getLmzAnchorList(Context context, String uid, RequestCallBack<String> listener) {
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("uid", EncodingHandlerUtil.encodingParamsValue(uid));
        parmas.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        parmas.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        String urlStr = "http://n2.transit.example/BashiGoService/GetLmzAnchorList";
        HttpUtil.postAddBodyParams(context, urlStr, parmas, listener);
    }

    /**
     * Comment text, uid, mid and aid are all Strings encoded as given; no length or emptiness
     * check is made before sending.
     */
    public static void addLmzMusicComment(Context context, String uid, String mid, String aid, String comment, RequestCallBack<String> listener) {
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("comment", EncodingHandlerUtil.encodingParamsValue(comment));
        parmas.put("uid", EncodingHandlerUtil.encodingParamsValue(uid));
        parmas.put("mid", EncodingHandlerUtil.encodingParamsValue(mid));
        parmas.put("aid", EncodingHandlerUtil.encodingParamsValue(aid));
        parmas.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        parmas.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        String urlStr = "http://n2.transit.example/BashiGoService/AddLmzMusicComment";
        HttpUtil.postAddBodyParams(context, urlStr, parmas, listener);
    }

    /**
     * Same pagesize-then-pageindex order as getLmzMusicList, keyed by uid and mid instead of uid
     * and aid.
     */
    public static void getLmzMusicCommentList(Context context, String uid, String mid, int pagesize, int pageindex, RequestCallBack<String> listener) {
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("uid", EncodingHandlerUtil.encodingParamsValue(uid));
        parmas.put("mid", EncodingHandlerUtil.encodingParamsValue(mid));
        parmas.put("pagesize", EncodingHandlerUtil.encodingParamsValue(pagesize + ""));
        parmas.put("pageindex", EncodingHandlerUtil.encodingParamsValue(pageindex + ""));
        parmas.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        parmas.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        String urlStr = "http://n2.transit.example/BashiGoService/GetLmzMusicCommentList";
        HttpUtil.postAddBodyParams(context, urlStr, parmas, listener);
    }

    /**
     * Same uid and mid pair as addLmzMusicPraise; only the endpoint differs.
     */
    public static void getLmzMusicInfo(Context context, String uid, String mid, RequestCallBack<String> listener) {
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("uid", EncodingHandlerUtil.encodingParamsValue(uid));
        parmas.put("mid", EncodingHandlerUtil.encodingParamsValue(mid));
        parmas.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        parmas.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        String urlStr = "http://n2.transit.example/BashiGoService/GetLmzMusicInfo";
        HttpUtil.postAddBodyParams(context, urlStr, parmas, listener);
    }

    public static void addLmzMusicPraise(Context context, String uid, String mid, RequestCallBack<String> listener) {
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("uid", EncodingHandlerUtil.encodingParamsValue(uid));
        parmas.put("mid", EncodingHandlerUtil.encodingParamsValue(mid));
        parmas.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        parmas.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        String urlStr = "http://n2.transit.example/BashiGoService/AddLmzMusicPraise";
        HttpUtil.postAddBodyParams(context, urlStr, parmas, listener);
    }

    /**
     * 获取机场公交线路列表
     * @param context
     * @param listener
     */
    public static void GetJiChangBusLineListResult(Context context, RequestCallBack<String> listener) {
        // No caller arguments, so the map holds just the common v and time fields, with time taken
        // from SysUtils.
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        parmas.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        String urlStr = "http://n2.transit.example/BashiGoService/GetJiChangBusLineListResult";
        HttpUtil.postAddBodyParams(context, urlStr, parmas, listener);
    }
}
