/*
 * Turns each client action into a JSON parameter object, sends it through RequestClient under a
 * dotted method ID, and maps the response text to a bean with JsonHelper.json2Bean. Most methods
 * follow the same path: build a JsonObject, leave out fields whose argument holds a sentinel (-1,
 * null or empty), serialize, request, convert. A few methods never reach the network and only
 * return URLs: getPayParams signs its own URL through the private buildUrl, while the image URL
 * helpers join a path with no signature. All members are static and share only AppConfig.appId,
 * which is read when URLs are signed.
 */
package com.garrorix.zkxlib.api;

import com.google.gson.JsonObject;
import com.garrorix.zkxlib.AppConfig;
import com.garrorix.zkxlib.beans.Area;
import com.garrorix.zkxlib.beans.Category;
import com.garrorix.zkxlib.beans.City;
import com.garrorix.zkxlib.beans.Dish;
import com.garrorix.zkxlib.beans.Image;
import com.garrorix.zkxlib.beans.Merchant;
import com.garrorix.zkxlib.beans.OrderID;
import com.garrorix.zkxlib.beans.SearchSuggests;
import com.garrorix.zkxlib.beans.StateCode;
import com.garrorix.zkxlib.beans.User;
import com.garrorix.zkxlib.crypto.CryptoUtil;
import com.garrorix.zkxlib.crypto.SignUtil;
import com.garrorix.zkxlib.json.JsonHelper;
import com.garrorix.zkxlib.net.RequestClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public final class ZkxApi {

    /**
     * 转义参数.
     * Json格式转义 (',\'),(&,\uFF06),(?,\uFF1F),(+,'')
     * @return string
     */
    private static String escapeParam(String param) {
        // The replacements run in order: single quotes get a backslash, ampersand and question
        // mark become their fullwidth forms, and plus signs are dropped, so a'b+c becomes a\'bc.
        // The argument must be non-null because replace is called on it directly.
        return param.replace("'", "\\'").replace("&", "\uFF06").replace("?", "\uFF1F").
            replace("+", "");
    }

    /**
     * 用户登录.
     * 
     * @param DUID
     *            设备唯一标识
     * @param cityID
     *            城市ID
     * @param siteID
     *            产品ID
     * @param handNo
     *            手机号码
     * @param pwd
     *            登录密码
     * @param lng
     *            GPS百度经度
     * @param lat
     *            GPS百度纬度
     * @return 用户对象 or null
     */
    public static User login(String DUID, int cityID, int siteID, String handNo,
        String pwd, double lng, double lat) {
        // Phone number and password are turned into UTF-8 bytes and passed through
        // CryptoUtil.encode before they are added, so the server receives the encoded text; the
        // other fields go in as given.
        JsonObject jo = new JsonObject();
        try {
            jo.addProperty("DUID", DUID);
            jo.addProperty("cityID", cityID);
            jo.addProperty("siteID", siteID);
            // A null handNo or pwd throws NullPointerException here, before any request is made.
            jo.addProperty("handNo", CryptoUtil.encode(handNo.getBytes("UTF-8")));
            jo.addProperty("password", CryptoUtil.encode(pwd.getBytes("UTF-8")));
            jo.addProperty("lng", lng);
            jo.addProperty("lat", lat);
        } catch (UnsupportedEncodingException e) {
            // If the encoding lookup failed, the properties added so far stay and the request
            // below is still sent with the rest missing.
            e.printStackTrace();
        }
        return JsonHelper.json2Bean(RequestClient.request("U.S1.2", jo.toString()), User.class);
    }

    /**
     * 获取菜单列表.
     * 
     * @param merID
     *            商户ID
     * @param userID
     *            用户ID
     * @param catID
     *            分类ID
     * @return 菜单信息对象 or null
     */
    public static Dish getDishes(int merID, long userID, int catID) {
        // All three IDs are always sent; unlike searchMerchants, there is no sentinel for leaving
        // catID out.
        JsonObject jo = new JsonObject();
        jo.addProperty("userID", userID);
        jo.addProperty("merID", merID);
        jo.addProperty("catID", catID);
        return JsonHelper.json2Bean(RequestClient.request("M.1.3", jo.toString()), Dish.class);
    }

    /**
     * 创建订单记录菜单
     * 
     * @param userID
     *            用户ID
     * @param menuIDs
     *            用户选择的菜单ID
     * @param flag
     *            作为orderID参数发送
     * @param merID
     *            商户ID
     * @return 订单唯一ID对象 or null
     */
    public static OrderID createOrder(long userID, String menuIDs, int flag,
        int merID) {
        JsonObject jo = new JsonObject();
        jo.addProperty("userID", userID);
        jo.addProperty("menuIDs", menuIDs);
        // The flag argument is stored under the key orderID, and menuIDs goes out as one string
        // exactly as the caller formatted it.
        jo.addProperty("orderID", flag);
        jo.addProperty("merID", merID);
        return JsonHelper.json2Bean(RequestClient.request("M.1.8", jo.toString()), OrderID.class);
    }

    /**
     * L.0.1.用户点评
     * 
     * @param userID
     *            用户ID
     * @param merID
     *            商户ID
     * @param star
     *            点评星级
     * @param image
     *            图片URL地址
     * @param content
     *            点评内容(文字部分)
     * @param lng
     *            经度
     * @param lat
     *            纬度
     * @return 状态码对象
     */
    public static StateCode addReview(long userID, int merID, int star,
        String image, String content, double lng, double lat) {
        // Content is escaped and each newline becomes an ideographic space (U+3000), so
        // "good\nfood" is sent as good, U+3000, food.
        if (null != content && content.length() > 0) {
            content = escapeParam(content).replace("\n", "\u3000");
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("userID", userID);
        jo.addProperty("merID", merID);
        jo.addProperty("lng", lng);
        jo.addProperty("lat", lat);
        jo.addProperty("star", star);
        // A null image leaves imgUrls out, while an empty string is still sent.
        if (null != image) {
            jo.addProperty("imgUrls", image);
        }
        // Checked again after escaping because escapeParam drops plus signs: content "+++" passes
        // the first test, becomes empty, and is then left out entirely.
        if (null != content && content.length() != 0) {
            jo.addProperty("content", content);
        }
        return JsonHelper.json2Bean(RequestClient.request("L.0.1", jo.toString()), StateCode.class);
    }

    /**
     * P.L.5 支付信息
     * 
     * @param userID
     *            用户ID
     * @param tradeNo
     *            唯一标识
     * @return 支付信息URL
     */
    public static String getPayParams(long userID, String tradeNo) {
        // The JSON is built by hand with single-quoted values and tradeNo is inserted unchanged,
        // so tradeNo must not contain a quote; userID 7 and tradeNo T1 give
        // {'userID':'7','tradeNo':'T1'}.
        StringBuilder reqParams = new StringBuilder(64);
        reqParams.append("{'userID':'").append(userID);
        reqParams.append("','tradeNo':'").append(tradeNo).append("'}");
        // Nothing is requested here: the signed URL is returned for the caller to open, and it is
        // null if signing threw.
        return buildUrl("P.L.5", reqParams.toString(), "JSON");
    }

    /**
     * 封装Url
     * @param methodID 接口类型
     * @param jsonParams json格式参数
     * @param dataFormat 返回数据格式
     * @return 含appId和签名的URL, 出错时为null
     */
    private static String buildUrl(String methodID, String jsonParams,
        String dataFormat) {
        // Stays null if any step below throws, and that null is what getPayParams returns.
        String qryStr = null;
        try {
            // 签名内容: methodID#202#参数#密钥
            StringBuilder sb = new StringBuilder(200);
            sb.append(methodID).append("#202#").append(jsonParams).append("#YOUR_SIGN_SECRET");
            // The signature covers the method ID, the fixed 202 segment, the raw JSON and the key
            // suffix, so changing jsonParams after this point would make it stop matching.
            String sign = SignUtil.sign(sb.toString().getBytes("UTF-8"));
            sb = new StringBuilder(6);
            // The path repeats the signed pieces as methodID/202/appId/sign/format, so P.L.5 with
            // appId 100 reads P.L.5/202/100, then the signature and JSON. Unlike
            // RequestClient.buildUrl, the signature keeps SignUtil's case and the JSON follows the
            // question mark without URL encoding.
            qryStr = sb.append("http://").append("api.deals.example").append("/").
                append(methodID).append("/").append("202").append("/").
                append(AppConfig.appId).append("/").append(sign).append("/").
                append(dataFormat).append("?").append(jsonParams).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return qryStr;
    }

    /**
     * M.0.1智能搜索
     * 
     * @param cityID
     *            城市ID
     * @param userID
     *            用户ID
     * @param key
     *            关键字
     * @return 智能搜索对象 or null
     */
    public static SearchSuggests searchSuggests(int cityID, long userID,
        String key) {
        JsonObject jo = new JsonObject();
        jo.addProperty("cityID", cityID);
        jo.addProperty("userID", userID);
        // Only the keyword is escaped, and a null key throws from escapeParam before any request.
        jo.addProperty("key", escapeParam(key));
        return JsonHelper.json2Bean(RequestClient.request("M.0.1", jo.toString()), SearchSuggests.class);
    }

    /**
     * S.P.1 获取图片
     * 
     * @param name
     *            图片名
     * @return 图片URL
     */
    public static String getJpgUrl(String name) {
        // This URL is neither signed nor tied to appId: it is the S.P.1 path plus name and .jpg,
        // with name inserted without encoding.
        StringBuilder url = new StringBuilder("http://");
        url.append("api.deals.example");
        url.append("/").append("S.P.1/").append(name).append(".jpg");
        return url.toString();
    }

    /**
     * S.P.8 获取二维码
     * 
     * @param userID
     *            用户ID
     * @return 二维码图片URL
     */
    public static String getPngUrl(int userID) {
        // Follows the same unsigned pattern as getJpgUrl, keyed by user ID, so user 42 maps to
        // S.P.8/42.png.
        StringBuilder url = new StringBuilder("http://");
        url.append("api.deals.example");
        url.append("/").append("S.P.8/").append(userID).append(".png");
        return url.toString();
    }

    /**
     * 获取分类信息.
     * 
     * @param cityID
     *            城市ID
     * @return 分类信息对象 or null
     */
    public static Category getCategories(int cityID) {
        JsonObject jo = new JsonObject();
        jo.addProperty("cityID", cityID);
        // pid 0 and isTree 1 are fixed here exactly as in getAreas, so only cityID varies between
        // calls.
        jo.addProperty("pid", 0);
        jo.addProperty("isTree", 1);
        return JsonHelper.json2Bean(RequestClient.request("S.0.1", jo.toString()), Category.class);
    }

    /**
     * S.0.3商圈区域查询.
     * 
     * @param cityID
     *            城市ID
     * @return 商圈区域对象 or null
     */
    public static Area getAreas(int cityID) {
        JsonObject jo = new JsonObject();
        jo.addProperty("cityID", cityID);
        jo.addProperty("pid", 0);
        jo.addProperty("isTree", 1);
        return JsonHelper.json2Bean(RequestClient.request("S.0.3", jo.toString()), Area.class);
    }

    /**
     * S.0.9通过百度经纬度找到最近的城市.
     * 
     * @param lng
     *            百度经度
     * @param lat
     *            百度纬度
     * @return 城市对象 or null
     */
    public static City getCity(double lng, double lat) {
        JsonObject jo = new JsonObject();
        jo.addProperty("lng", lng);
        jo.addProperty("lat", lat);
        return JsonHelper.json2Bean(RequestClient.request("S.0.9", jo.toString()), City.class);
    }

    /**
     * M.0.2经纬度搜索商户.
     * 
     * @param cityID
     *            城市ID
     * @param userID
     *            用户ID
     * @param key
     *            关键字
     * @param lng
     *            经度
     * @param lat
     *            纬度
     * @param areaID
     *            商圈ID(-1为不传)
     * @param catID
     *            分类ID(-1为不传)
     * @param start
     *            起始位置
     * @param order
     *            列表排序(-1为不传)
     * @param outs
     *            分页参数(空为不传)
     * @return 商户信息对象 or null
     */
    public static Merchant searchMerchants(int cityID, long userID, String key,
        double lng, double lat, int areaID, int catID, int start, int order,
        String outs) {
        JsonObject jo = new JsonObject();
        jo.addProperty("cityID", cityID);
        jo.addProperty("userID", userID);
        // The page size is fixed at eight rows, and paging moves only through start and the
        // optional outs value.
        jo.addProperty("rows", 8);
        jo.addProperty("start", start);
        jo.addProperty("lng", lng);
        jo.addProperty("lat", lat);
        // key must be non-null because it goes through escapeParam; pass an empty string for no
        // keyword.
        jo.addProperty("key", escapeParam(key));
        // Each -1 sentinel leaves its field out of the object rather than sending -1, so areaID -1
        // with catID 5 sends catID only.
        if (-1 != areaID) {
            jo.addProperty("areaID", areaID);
        }
        if (-1 != catID) {
            jo.addProperty("catID", catID);
        }
        if (-1 != order) {
            jo.addProperty("order", order);
        }
        // outs is left out both when null and when empty.
        if (null != outs && !"".equals(outs)) {
            jo.addProperty("outs", outs);
        }
        return JsonHelper.json2Bean(RequestClient.request("M.0.2", jo.toString()), Merchant.class);
    }

    /**
     * M.1.9 删除订单
     * 
     * @param userID
     *            用户ID
     * @param orderIDs
     *            订单ID
     * @return 状态码对象
     */
    public static StateCode deleteOrders(long userID, String orderIDs) {
        JsonObject jo = new JsonObject();
        jo.addProperty("userID", userID);
        // orderIDs is sent as one string in whatever format the caller built, with no splitting or
        // checking.
        jo.addProperty("orderIDs", orderIDs);
        return JsonHelper.json2Bean(RequestClient.request("M.1.9", jo.toString()), StateCode.class);
    }

    /**
     * U.0.2 (修改用户资料)
     * 
     * @param userID
     *            用户ID
     * @param icoPath
     *            头像地址
     * @param DUID
     *            设备唯一标示ID
     * @param nickName
     *            昵称
     * @param sex
     *            性别(-1为不传)
     * @param birth
     *            生日
     * @param qq
     *            QQ号
     * @param mobile
     *            手机号码
     * @param email
     *            电子邮箱
     * @return 状态码对象
     */
    public static StateCode updateProfile(long userID, String icoPath,
        String DUID, String nickName, int sex, String birth, String qq,
        String mobile, String email) {
        JsonObject jo = new JsonObject();
        // userID is the only field always present; every other field is added only when not null
        // (for sex, not -1), so a call carries just the supplied values.
        jo.addProperty("userID", userID);
        if (null != DUID) {
            jo.addProperty("DUID", DUID);
        }
        if (null != icoPath) {
            jo.addProperty("icoPath", icoPath);
        }
        if (null != nickName) {
            // The key is nickname in lower case, and birth is sent as birthday; keep these keys
            // when renaming parameters.
            jo.addProperty("nickname", nickName);
        }
        if (-1 != sex) {
            jo.addProperty("sex", sex);
        }
        if (null != birth) {
            jo.addProperty("birthday", birth);
        }
        if (null != qq) {
            jo.addProperty("qq", qq);
        }
        if (null != mobile) {
            jo.addProperty("mobile", mobile);
        }
        if (null != email) {
            jo.addProperty("email", email);
        }
        return JsonHelper.json2Bean(RequestClient.request("U.0.2", jo.toString()), StateCode.class);
    }

    /**
     * M.0.4附近商户.
     * 
     * @param cityID
     *            城市ID
     * @param userID
     *            用户ID
     * @param lng
     *            经度
     * @param lat
     *            纬度
     * @param catID
     *            分类ID(-1为不传)
     * @param range
     *            距离(-1为不传)
     * @param rows
     *            每次返回条数
     * @param start
     *            起始位置
     * @param order
     *            列表排序(-1为不传)
     * @param outs
     *            分页参数(空为不传)
     * @return 附近商户对象 or null
     */
    public static Merchant getNearbyMerchants(int cityID, long userID,
        double lng, double lat, int catID, int range, int rows, int start,
        int order, String outs) {
        JsonObject jo = new JsonObject();
        jo.addProperty("cityID", cityID);
        jo.addProperty("userID", userID);
        // Unlike searchMerchants, the page size comes from rows and no keyword is sent.
        jo.addProperty("rows", rows);
        jo.addProperty("start", start);
        jo.addProperty("lng", lng);
        jo.addProperty("lat", lat);        
        if (-1 != catID) {
            jo.addProperty("catID", catID);
        }
        if (-1 != order) {
            jo.addProperty("order", order);
        }
        if (-1 != range) {
            jo.addProperty("range", range);
        }
        if (null != outs && !"".equals(outs)) {
            jo.addProperty("outs", outs);
        }
        Merchant m = JsonHelper.json2Bean(RequestClient.request("M.0.4", jo.toString()), Merchant.class);
        // A missing list in the reply is replaced with an empty ArrayList so callers can iterate
        // without a null check; a null Merchant is still returned as null.
        if (m != null && m.list == null) {
            m.list = new ArrayList<>();
        }
        return m;
    }

    /**
     * S.F.1图片上传.
     * 
     * @param userID
     *            用户id
     * @param ext
     *            图片后缀
     * @param cls
     *            图片类别
     * @param data
     *            图片的字节数组
     * @return 图片上传结果对象 or null
     */
    public static Image uploadImage(long userID, String ext, int cls,
        byte[] data) {
        JsonObject jo = new JsonObject();
        jo.addProperty("userID", userID);
        jo.addProperty("ext", ext);
        jo.addProperty("cls", cls);
        // Goes through RequestClient.upload, which signs only the JSON parameters and posts data
        // as the body, so the image bytes play no part in the signature.
        return JsonHelper.json2Bean(RequestClient.upload("S.F.1", jo.toString(), data), Image.class);
    }

    /**
     * U.0.3修改登录密码.
     * 
     * @param userID
     *            用户ID
     * @param oldpwd
     *            原密码
     * @param newpwd
     *            新密码
     * @return 状态码对象 or null
     */
    public static StateCode changePassword(long userID, String oldpwd,
        String newpwd) {
        JsonObject jo = new JsonObject();
        jo.addProperty("userID", userID);
        // Unlike login, both passwords are added as given, without CryptoUtil.encode.
        jo.addProperty("oldPW", oldpwd);
        jo.addProperty("newPW", newpwd);
        return JsonHelper.json2Bean(RequestClient.request("U.0.3", jo.toString()), StateCode.class);
    }

    /**
     * L.1.2报错.
     * 
     * @param userID
     *            用户ID
     * @param cityID
     *            城市ID
     * @param objID
     *            对象ID
     * @param objType
     *            对象类型
     * @param objName
     *            对象名称
     * @param content
     *            报错内容
     * @param tel
     *            联系电话
     * @return 状态码对象
     */
    public static StateCode submitReport(long userID, int cityID, int objID,
        int objType, String objName, String content, String tel) {
        JsonObject jo = new JsonObject();
        jo.addProperty("userID", userID);
        jo.addProperty("cityID", cityID);
        jo.addProperty("objID", objID);
        jo.addProperty("objType", objType);
        jo.addProperty("objName", objName);
        // tag is always 0, and unlike addReview, content is added without passing through
        // escapeParam.
        jo.addProperty("tag", 0);
        jo.addProperty("content", content);
        jo.addProperty("tel", tel);
        return JsonHelper.json2Bean(RequestClient.request("L.1.2", jo.toString()), StateCode.class);
    }
}
