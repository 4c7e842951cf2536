/*
 * Static request helpers for the personal-center screens: card lookups by card number, tasks and
 * points, favourites, nearby recharge points, registration, password reset by SMS code, token
 * checks and the message center. Every method follows one pattern: it builds a new HashMap of form
 * fields, passes each value through EncodingHandlerUtil.encodingParamsValue, adds "v" set to "1"
 * and "time" from SysUtils.getCurTime(), and hands map, endpoint and callback to
 * HttpUtil.postAddBodyParams. The class has no fields and no call depends on another, so the
 * methods can be called in any order. Each returns nothing, and the caller sees the server's
 * answer only through the RequestCallBack<String> it passed in.
 */
package com.gallerel.chengdu.bashi.apis;

import android.content.Context;

import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.bashi.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;

/** 个人中心
 */

public class PersonalApis {

    /** 消费频率查询
     * @param context 上下文
     * @param cardNo 卡号
     * @param callback 回调
     */
    public static void getQueryConsumption(Context context,String cardNo, RequestCallBack<String> callback){
        // The card number is the only field the caller supplies; the rest of this request is the
        // fixed "v" and the per-call "time".
        String urlStr = "http://n2.transit-app.example/BashiGoService/GetCardBalance";
        HashMap<String, String> requestparams = new HashMap<String, String>();
        // Every value, even a constant like "1", goes through encodingParamsValue before it is
        // put, so the server receives the encoded form; a value added without this call would
        // differ from every other field sent from this class.
        requestparams.put("cardno", EncodingHandlerUtil.encodingParamsValue(cardNo));
        requestparams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        // The timestamp is read while the map is built, so each request carries the time of its
        // own call rather than a shared value.
        requestparams.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        // Nothing is returned here; the result or failure of the request reaches the caller only
        // through callback.
        HttpUtil.postAddBodyParams(context, urlStr, requestparams, callback);
    }
    /** 更新用户任务查询记录
     * @param context 上下文
     * @param userId 用户id
     * @param taskid 任务id
     * @param listener　回调
     */
    public static void updateUserTaskRecord(Context context, String userId, String taskid, RequestCallBack<String> listener){
        // Sends the user id and task id under "userid" and "taskid"; updateUserTaskRecord in
        // PointsDataRequestApis sends the same four keys.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", EncodingHandlerUtil.encodingParamsValue(userId));
        params.put("taskid", EncodingHandlerUtil.encodingParamsValue(taskid));
        // The puts come in a different order than in getQueryConsumption, which changes nothing:
        // HashMap keeps no insertion order, so only the map's contents define the request.
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        String urlStr = "http://n2.transit-app.example/BashiGoService/UserTaskRecord";
        HttpUtil.postAddBodyParams(context, urlStr, params, listener);
    }

    /**
     * 根据用户位置取周边充值点
     * @param context 上下文
     * @param longitude 经度
     * @param latitude 纬度
     * @param callback 回调
     */
    public static void getNearRechargeShop(Context context, String longitude, String latitude, RequestCallBack<String> callback){
        // Coordinates arrive as strings and are encoded unchanged, so the caller decides their
        // format and precision, e.g. "104.06" for longitude; nothing checks range or order, so
        // swapped arguments would be sent under the wrong keys.
        String urlStr = "http://n2.transit-app.example/BashiGoService/GetRedFlagPointInfo";
        HashMap<String, String> requestparams = new HashMap<String, String>();
        requestparams.put("longitude", EncodingHandlerUtil.encodingParamsValue(longitude));
        requestparams.put("latitude",EncodingHandlerUtil.encodingParamsValue(latitude));
        requestparams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        requestparams.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        HttpUtil.postAddBodyParams(context, urlStr, requestparams, callback);
    }

    /**
     * 获取精彩瞬间抽奖物品消息
     * @param context
     * @param callback
     */
    public static void getWonderItemConfig(Context context, RequestCallBack<String> callback){
        // Takes no caller data: the body is only "v" and "time", so two calls differ only in their
        // timestamp.
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        String url = "https://n2.transit-app.example/BashiGoService/getWonderItemConfig";
        HttpUtil.postAddBodyParams(context, url, params, callback);
    }

    /**
     * 获取收藏
     * @param context
     * @param userId
     * @param callback
     */
    public static void GetUserMarkList(Context context ,String userId,RequestCallBack<String> callback){
        // Reads the favourites of one user, identified by the same "userid" key that AddUserMark
        // sends.
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("userid", EncodingHandlerUtil.encodingParamsValue(userId));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        String url = "http://n2.transit-app.example/BashiGoService/GetUserMarkList";
        HttpUtil.postAddBodyParams(context, url, params, callback);
    }
    /**
     * 添加收藏
     * @param context
     * @param userId
     * @param usermark 网点地点id
     * @param callback
     */
    public static void AddUserMark(Context context,String userId,String usermark,RequestCallBack<String> callback){
        // usermark is the outlet location id to store for userId; whether the add succeeded is
        // known only from callback.
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("userid", EncodingHandlerUtil.encodingParamsValue(userId));
        params.put("usermark",EncodingHandlerUtil.encodingParamsValue(usermark));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        String url = "http://n2.transit-app.example/BashiGoService/AddUserMark";
        HttpUtil.postAddBodyParams(context, url, params, callback);
    }

    /** 领取积分
     * @param context 上下文
     * @param userId 用户ID
     * @param points 领取积分
     * @param taskid 任务ID
     * @param useractionid 行为ID
     * @param listener 回调
     */
    public static void getReceivePoints(Context context, String userId, String points, String taskid, String useractionid, RequestCallBack<String> listener){
        // points is a string and is sent as given, together with the task id and the user action
        // id; getReceivePoints in PointsDataRequestApis sends the same six keys.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", EncodingHandlerUtil.encodingParamsValue(userId));
        params.put("points", EncodingHandlerUtil.encodingParamsValue(points));
        params.put("taskid",EncodingHandlerUtil.encodingParamsValue(taskid));
        params.put("useractionid", EncodingHandlerUtil.encodingParamsValue(useractionid));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        params.put("v",EncodingHandlerUtil.encodingParamsValue("1"));
        String urlStr = "http://n2.transit-app.example/BashiGoService/ReceivePoints";
        HttpUtil.postAddBodyParams(context, urlStr, params, listener);
    }

    /** 获取积分等级
     * @param context 上下文
     * @param userId 用户id
     * @param listener　回调
     */
    public static void getPointsLevel(Context context, String userId, RequestCallBack<String> listener){
        // Same fields as getPointsLevel in PointsDataRequestApis: "userid" plus the shared "time"
        // and "v".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", EncodingHandlerUtil.encodingParamsValue(userId));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        String urlStr = "http://n2.transit-app.example/BashiGoService/getPointsLevel";
        HttpUtil.postAddBodyParams(context, urlStr, params, listener);
    }

    /**
     * userTokenVerify（token验证）
     *
     * @param context
     * @param userid
     * @param token
     * @param listener
     */
    public static void userTokenVerify(Context context, String userid, String token, RequestCallBack<String> listener){
        // The user id and token go under the keys "r" and "d", not "userid" and "token";
        // PointsDataRequestApis.userTokenVerify uses the same pair, so a change to these names
        // must be made in both places.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("r", EncodingHandlerUtil.encodingParamsValue(userid));
        params.put("d",EncodingHandlerUtil.encodingParamsValue(token));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        String urlStr = "http://n2.transit-app.example/BashiGoService/UserTokenVerify";
        HttpUtil.postAddBodyParams(context, urlStr, params, listener);
    }

    /**
     * NewUser（注册）
     *
     * @param context
     * @param tel
     * @param code
     * @param pwd
     * @param listener
     */
    public static void register(Context context, String tel, String code, String pwd, RequestCallBack<String> listener){
        // Besides the caller's phone number, code and password, the request always carries "type"
        // set to "0"; this method gives callers no way to change it.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tel", EncodingHandlerUtil.encodingParamsValue(tel));
        params.put("code",EncodingHandlerUtil.encodingParamsValue(code));
        params.put("pwd", EncodingHandlerUtil.encodingParamsValue(pwd));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        params.put("type", EncodingHandlerUtil.encodingParamsValue("0"));
        String urlStr = "http://n2.transit-app.example/BashiGoService/NewUser";
        HttpUtil.postAddBodyParams(context, urlStr, params, listener);
    }

    /**
     * 发送手机验证码
     *
     * @param context
     * @param tel
     * @param listener
     */
    public static void sendIdentifingCode(Context context, String tel, RequestCallBack<String> listener){
        // The phone number goes under "tel"; the reset-password methods below send the same kind
        // of value under "telphone", so the key names are not interchangeable.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tel", EncodingHandlerUtil.encodingParamsValue(tel));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        String urlStr = "http://n2.transit-app.example/BashiGoService/VCode";
        HttpUtil.postAddBodyParams(context, urlStr, params, listener);
    }
    /**
     * 发送短信验证码用于修改密码
     * @param context
     * @param tel
     * @param listener
     */
    public static void sendIdentifingCodeForResetPwd(Context context,String tel,RequestCallBack<String> listener){
        // All three reset-password methods send the phone number under "telphone", so the same
        // phone string should be passed to each of them.
        HashMap<String,String> param  = new HashMap<String, String>();
        param.put("telphone", EncodingHandlerUtil.encodingParamsValue(tel));
        param.put("time",EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        param.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        String url = "http://n2.transit-app.example/BashiGoService/SendYZMToTelForResetPwd";
        HttpUtil.postAddBodyParams(context,url,param,listener);
    }
    /**
     * 校验修改密码验证码
     * @param context
     * @param tel
     * @param code
     * @param listener
     */
    public static void CheckIdentifingCodeForResetPwd(Context context,String tel,String code,RequestCallBack<String> listener){
        // Sends the code the user entered with the phone number; no check happens locally, the
        // outcome arrives through listener.
        HashMap<String,String> param  = new HashMap<String, String>();
        param.put("telphone",EncodingHandlerUtil.encodingParamsValue(tel));
        param.put("code",EncodingHandlerUtil.encodingParamsValue(code));
        param.put("time",EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        param.put("v",EncodingHandlerUtil.encodingParamsValue("1"));
        String url = "http://n2.transit-app.example/BashiGoService/CheckYZMForResetPwd";
        HttpUtil.postAddBodyParams(context,url,param,listener);
    }

    /**
     * 修改密码
     * @param context
     * @param tel
     * @param newpwd
     * @param listener
     */
    public static void UpdPwdForResetPwd(Context context,String tel,String newpwd,RequestCallBack<String> listener){
        // Only the phone number and the new password are sent; no verification code is part of
        // this request.
        HashMap<String,String> param  = new HashMap<String, String>();
        param.put("telphone",EncodingHandlerUtil.encodingParamsValue(tel));
        param.put("newpwd",EncodingHandlerUtil.encodingParamsValue(newpwd));
        param.put("time",EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        param.put("v",EncodingHandlerUtil.encodingParamsValue("1"));
        String url = "http://n2.transit-app.example/BashiGoService/UpdPwdForResetPwd";
        HttpUtil.postAddBodyParams(context,url,param,listener);
    }
    /**
     * 消息中心发消息给好友
     * @param context 上下文
     * @param uidfrom 发送人ID
     * @param uidto  接受人ID
     * @param msginfo  消息内容
     * @param listener 回调
     */
    public static void sendMessageToFriend(Context context,String uidfrom,String uidto,String msginfo,RequestCallBack<String> listener){
        // Sender and receiver ids go under "uidfrom" and "uidto"; nothing here checks them, so
        // swapped arguments would address the message the other way.
        HashMap<String,String> param  = new HashMap<String, String>();
        param.put("uidfrom",EncodingHandlerUtil.encodingParamsValue(uidfrom));
        param.put("uidto",EncodingHandlerUtil.encodingParamsValue(uidto));
        // The message text is encoded like every other field, so text with spaces or non-ASCII
        // characters goes through the same step.
        param.put("msginfo",EncodingHandlerUtil.encodingParamsValue(msginfo));
        param.put("time",EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        param.put("v",EncodingHandlerUtil.encodingParamsValue("1"));
        String url = "http://n2.transit-app.example/BashiGoService/AddUserMessage";
        HttpUtil.postAddBodyParams(context, url, param, listener);
    }
    /**
     * 消息详情
     * @param context 上下文
     * @param uidfrom 发送人ID
     * @param uidto  接受人ID
     * @param listener 回调
     */
    public static void getMessageList(Context context,String uidfrom,String uidto,RequestCallBack<String> listener){
        // Uses the same "uidfrom"/"uidto" pair as sendMessageToFriend to name the two users whose
        // messages are fetched.
        HashMap<String,String> param  = new HashMap<String, String>();
        param.put("uidfrom",EncodingHandlerUtil.encodingParamsValue(uidfrom));
        param.put("uidto",EncodingHandlerUtil.encodingParamsValue(uidto));
        param.put("time",EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        param.put("v",EncodingHandlerUtil.encodingParamsValue("1"));
        String url = "http://n2.transit-app.example/BashiGoService/GetUserMessageByTwoUserId";
        HttpUtil.postAddBodyParams(context, url, param, listener);
    }
    /**
     * 屏蔽或取消屏蔽用户
     * @param context 上下文
     * @param uidfrom
     * @param uidto
     * @param status 屏蔽状态
     * @param listener 回调
     */
    public static void shieldOrCancelFriend(Context context , String uidfrom, String uidto ,int status,RequestCallBack<String> listener){
        HashMap<String,String> param  = new HashMap<String, String>();
        param.put("uidfrom",EncodingHandlerUtil.encodingParamsValue(uidfrom));
        param.put("uidto",EncodingHandlerUtil.encodingParamsValue(uidto));
        // status is an int turned into its decimal string, e.g. 1 becomes "1"; which value shields
        // and which cancels is left to the caller and the server.
        param.put("status",EncodingHandlerUtil.encodingParamsValue(String.valueOf(status)));
        param.put("time",EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        param.put("v",EncodingHandlerUtil.encodingParamsValue("1"));
        String url = "http://n2.transit-app.example/BashiGoService/AddUserShield";
        HttpUtil.postAddBodyParams(context, url, param, listener);
    }
    /**
     * 举报用户
     * @param context 上下文
     * @param uidfrom
     * @param uidto
     * @param reporttype 举报类型
     * @param listener 回调
     */
    public static void ReportFriend(Context context, String uidfrom, String uidto , int reporttype, RequestCallBack<String> listener){
        HashMap<String,String> param  = new HashMap<String, String>();
        param.put("uidfrom",EncodingHandlerUtil.encodingParamsValue(uidfrom));
        param.put("uidto",EncodingHandlerUtil.encodingParamsValue(uidto));
        // reporttype is converted the same way as status in shieldOrCancelFriend, e.g. 2 is sent
        // as "2".
        param.put("reporttype",EncodingHandlerUtil.encodingParamsValue(String.valueOf(reporttype)));
        param.put("time",EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        param.put("v",EncodingHandlerUtil.encodingParamsValue("1"));
        String url = "http://n2.transit-app.example/BashiGoService/AddUserReport";
        HttpUtil.postAddBodyParams(context, url, param, listener);
    }


    /**
     * 获取消息列表
     * @param context 上下文
     * @param userId 用户ID
     * @param pi 第几页
     * @param ps 每页数量
     * @param listener 回调
     */
    public static void getMessageCenterList(Context context,String userId,int pi,int ps,RequestCallBack<String> listener){
        HashMap<String,String> param  = new HashMap<String, String>();
        param.put("time",EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        param.put("v",EncodingHandlerUtil.encodingParamsValue("1"));
        // The user id goes under "uid" here, not "userid" as in the task and points methods.
        param.put("uid",EncodingHandlerUtil.encodingParamsValue(userId));
        // pi and ps become strings by concatenation with "", the same text String.valueOf gives,
        // e.g. page 1 of size 20 sends "1" and "20"; there is no range check, so zero or negative
        // values are sent as they are.
        param.put("pi",EncodingHandlerUtil.encodingParamsValue(pi+""));
        param.put("ps",EncodingHandlerUtil.encodingParamsValue(ps+""));
        String url = "http://n2.transit-app.example/BashiGoService/MessageCenter";
        HttpUtil.postAddBodyParams(context, url, param, listener);
    }

    /**
     * 获取用户消息未读数量
     * @param context 上下文
     * @param userId 用户ID
     * @param listener 回调
     */
    public static void getMessageUser(Context context,String userId,RequestCallBack<String> listener){
        HashMap<String,String> param  = new HashMap<String, String>();
        param.put("time",EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        param.put("v",EncodingHandlerUtil.encodingParamsValue("1"));
        // Asks for the unread count with only "uid" besides the shared fields.
        param.put("uid",EncodingHandlerUtil.encodingParamsValue(userId));
        String url = "http://n2.transit-app.example/BashiGoService/MessageUser";
        HttpUtil.postAddBodyParams(context, url, param, listener);
    }

    /**
     * 消息中心_系统消息
     * @param context 上下文
     * @param userId 用户ID
     * @param listener 回调
     */
    public static void getSystemMessageCenterList(Context context,String userId,int pi,int ps,RequestCallBack<String> listener){
        // Same five fields as getMessageCenterList, paging pair included, but posted to the
        // system-message list.
        HashMap<String,String> param  = new HashMap<String, String>();
        param.put("time",EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        param.put("v",EncodingHandlerUtil.encodingParamsValue("1"));
        param.put("uid",EncodingHandlerUtil.encodingParamsValue(userId));
        param.put("pi",EncodingHandlerUtil.encodingParamsValue(pi+""));
        param.put("ps",EncodingHandlerUtil.encodingParamsValue(ps+""));
        String url = "http://n2.transit-app.example/BashiGoService/SysMessageList";
        HttpUtil.postAddBodyParams(context, url, param, listener);
    }

    /**
     * 消息中心_删除系统消息
     * @param context
     * @param userId
     * @param midId
     * @param listener
     */
    public static void deleteSystemMessage(Context context,String userId,String midId,RequestCallBack<String> listener){
        HashMap<String,String> param  = new HashMap<String, String>();
        param.put("time",EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        param.put("v",EncodingHandlerUtil.encodingParamsValue("1"));
        param.put("uid",EncodingHandlerUtil.encodingParamsValue(userId));
        // The message id passed as midId is sent under "mid" next to the owner's "uid".
        param.put("mid",EncodingHandlerUtil.encodingParamsValue(midId));
        String url = "http://n2.transit-app.example/BashiGoService/DeleteMessage";
        HttpUtil.postAddBodyParams(context, url, param, listener);
    }

    /**
     * 删除某个好友的所有消息
     * @param context
     * @param userId
     * @param frienduid
     * @param listener
     */
    public static void DeleteUserMessage(Context context,String userId,String frienduid,RequestCallBack<String> listener){
        HashMap<String,String> param  = new HashMap<String, String>();
        param.put("time",EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        param.put("v",EncodingHandlerUtil.encodingParamsValue("1"));
        // Unlike deleteSystemMessage, this names the current user under "uidfrom" and the friend
        // under "uidto", the same keys getMessageList uses for a pair of users.
        param.put("uidfrom",EncodingHandlerUtil.encodingParamsValue(userId));
        param.put("uidto",EncodingHandlerUtil.encodingParamsValue(frienduid));
        String url = "http://n2.transit-app.example/BashiGoService/DeleteUserMessage";
        HttpUtil.postAddBodyParams(context, url, param, listener);
    }

}
