/*
 * Holds the server endpoint addresses as string constants, built once at class load by appending
 * paths to HTTP or HTTP_ROOT. Many end in "code=", "?" or another open query, so callers append a
 * value before requesting; others carry fixed parameters such as key=0 or a limit. The same class
 * also defines local storage directories under the external storage root, so request addresses and
 * file locations share one place.
 */
package com.fy.automaticdialing.common;

import android.os.Environment;

public class Urls {
    public static final String HTTP_ROOT = "https://dialer.example/";
    public static final String HTTP = "https://dialer.example//api";

    public static final String Login = HTTP + "/ZhongJian/UserLogin?key=0" ;//登录
    public static final String FORGET_PWD = HTTP + "/ZhongJian/VuZhaoPas?key=0" ;//忘记密码
    public static final String Register = HTTP + "/ZhongJian/UserReg?key=0";//注册
    public static final String GetCode = HTTP + "/ZhongJian/GetYzm?key=0";//获取验证码

    public static final String UPLOAD_DIALING_STATE = HTTP + "/Jm/SaveVuBoHao";//微信拨号上传状态
    /**
     * Ends with "?", so the caller supplies the whole query string.
     */
    public static final String UPLOAD_DIALING_STATE_ERROR = HTTP + "/Jm/SaveVuBoHaos?";//后台拨号上传状态
    public static final String GET_VERSION = HTTP + "/AppUp/GetInfo";//获取应用最新版本
    /**
     * Built on HTTP_ROOT rather than HTTP, so the package download address sits outside the api
     * path.
     */
    public static final String APK_PATH = HTTP_ROOT + "UpLoad/app.apk";



    public static final String RESEAT_NAME = HTTP + "/Jm/VuSetInfo?";//修改个人信息
    public static final String RESEAT_PWD = HTTP + "/Jm/VuSetPas?key=0" ;//修改密码
    public static final String LOGOUT_PWD = HTTP + "/Jm/VuZhaoDel?key=0";//注销账号
    public static final String EditPass =HTTP + "action=EditPass";//自主验证 更改密码

    /**
     * The trailing "code=" takes the caller's code value directly, for example LOAD_BANNER + "abc"
     * gives ".../Jm/VuLunBo?code=abc".
     */
    public static final String LOAD_BANNER = HTTP + "/Jm/VuLunBo?code=";//获取轮播列表
    public static final String GET_CUSTOM_LIST = HTTP + "/Jm/VuKhList?code=";//获取客户列表
    public static final String CUSTOM_ADD = HTTP + "/Jm/VuKhAddSave";//客户添加
    public static final String CUSTOM_EDIT = HTTP + "/Jm/VuKhEditUpSave";//客户修改
    public static final String CUSTOM_DELETE = HTTP + "/Jm/VuKhDelData";//客户删除
    public static final String CUSTOM_SET_TOP = HTTP + "/Jm/VuKhZhiDing";//客户置顶
    public static final String CUSTOM_SET_BOTTOM = HTTP + "/Jm/VuKhZhiDingQuXiao";//客户取消置顶
    public static final String GET_WORK_STATISTICS = HTTP + "/Jm/VuBaoBiao?code=";//获取工作统计中的月报，日报等信息。
    /**
     * The row limit of 10000 is fixed here and the code value is appended last, after "code=".
     */
    public static final String LOAD_WEB_PHONE_NUMBER = HTTP + "/Jm/VuHaoMaAll?limit=10000&code=";//加载网页获取的电话号码列表（获取客户手机等信息）

    public static final String TEST_GET = HTTP + "/Jm/test?";
    public static final String TEST_POST = HTTP + "/Jm/testp?";

    /**
     * The limit of 1000 is part of the constant, so callers that add more parameters must start
     * them with "&".
     */
    public static final String GET_GOODS = HTTP + "/Free/PeiZhiPage?limit=1000";//获取商品信息
    public static final String GET_USER_INFO = HTTP + "/Jm/VuGetInfo?code=";//获取用户信息
    public static final String GET_BONUS_DATA = HTTP + "/Jm/MyDatas?code=";//获取用户奖金数据
    public static final String HAND_CASH_ADVANCE = HTTP + "/Jm/MyTiXianAdd" ;//提交提现申请
    public static final String GET_PROFIT_LIST = HTTP + "/Jm/ShouYiList?code=";//收益列表
    public static final String GET_CASH_ADVANCE_LIST = HTTP + "/Jm/MyTiXianPage?code=";//提现列表
    public static final String GET_INVITE_LIST = HTTP + "/Jm/YaoQingList?code=";//邀请列表
    public static final String GET_SELECT_QUESTION = HTTP + "/Free/WenTiPage?limit=1000";
    public static final String UPLOAD_FEEDBACK = HTTP + "/Jm/UserMsgAdd";//意见反馈
    public static final String HAND_PHONE_NUM = HTTP + "/ZhiJie/TxlInto";//提交通讯录中的内容
    public static final String PAY_WECHAT = HTTP + "/ZhiJie/WxTongYiXiaDan?limit=1000";//微信支付
    public static final String PAY_ALIPAY = HTTP + "/ZhiJie/ZfbDingDan?limit=1000";//支付宝
    public static final String GetJsList = HTTP + "action=GetJsList";//获取企业业务员或与品牌专员

    public static final String ALIPAY_CUSTOM_ADD = HTTP + "/Jm/ZfTianJia" ;//支付宝客户管理中的添加时添加账户
    public static final String ALIPAY_CUSTOM_DELETE = HTTP + "/Jm/ZfShanChu" ;//支付宝客户管理中的删除账户
    public static final String ALIPAY_CUSTOM_EDIT = HTTP + "/Jm/ZfBianJi" ;//支付宝客户管理中的编辑账户
    public static final String GET_ALIPAY_CUSTOM_LIST = HTTP + "/Jm/ZfPage?code=";//支付宝客户列表获取
    public static final String GET_COMMON_QUESTION = HTTP + "/Free/WenTiIndex";

    /**
     * WEB_HELP and WEB_QUESTION hold no host, so a caller must prefix a root address and append
     * the did value.
     */
    public static final String WEB_HELP = "/VuBangZhu/Info?did=";
    public static final String WEB_QUESTION = "/VuBangZhu/cjwtInfo?did=";
    /**
     * Evaluated once when Urls is first loaded, so it reflects the storage directory at that
     * moment.
     */
    public static final String rootpath = Environment.getExternalStorageDirectory() + "/AutomaticDialing";//存储路径
    public static final String rootpath_image = rootpath + "/Image";//图片路径
    /**
     * Both subfolders hang off rootpath, for example rootpath + "/Image" for pictures.
     */
    public static final String ScreenShots = rootpath + "/ScreenShoots";//截图路径
}
