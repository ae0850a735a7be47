package com.fenmeno.cycling.giant.api;

public class Api
{
    public static final String SEND_CODE = "/api/appmember/member/sendRegistCode";  //2	属主	注册时发送验证码
    public static final String SEND_FORGET_CODE = "/api/appmember/member/sendEditPasswordCode";  //	属主	忘记密码时发送验证码
    public static final String Province_Url="/public/areaprovince.json";
    public static final String City_Url="/public/areacity.json";
    public static final String REGISTER = "/api/appmember/member/regist";   //2	属主	注册
    public static final String LOGIN = "/api/appmember/member/login";    //2	属主	登录
    public static final String TOKEN_LOGIN = "/api/appmember/member/tokenLogin";
    public static final String LOGOUT = "/api/appmember/member/logout";    //2	属主	退出登录
    public static final String GET_USER_INFO = "/api/appmember/member/get";   //2	随车主	获取会员信息
    public static final String SEND_CHANGE_CODE = "/api/appmember/member/sendEditMobilephoneCode"; //	属主	向原有号码发送验证码
    public static final String CHANGE_MOBILE = "/api/appmember/member/editMobilephone";   //2	属主	修改手机号码
    public static final String CHANGE_PASSWORD = "/api/appmember/member/editPassword";    //2	属主	修改密码
    public static final String CHANGE_USER = "/api/appmember/member/edit";    //2	随车主	会员信息修改
    public static final String STATISTICS_DAY = "/api/appmember/gprstrip/countByDay";     //2	随车主	行程统计（按日）
    public static final String STATISTICS_MONTH = "/api/appmember/gprstrip/countByMonth";     //2	随车主	行程统计（按月）
    public static final String HISTORY = "/api/appmember/trip/queryByVehicle";  //2	随车主	按车查询历史行程
    public static final String GET_TRACE = "/api/appmember/trip/trace/get";  //2	随车主	获取行程轨迹
    public static final String CHANGE_RIDE_NAME = "/api/appmember/trip/title/edit";     //2	随车主	修改行程
    public static final String BIND_BIKE = "/api/appmember/vehicle/bind";     //2	属主	绑定车辆
    public static final String SET_DEFAULT = "/api/appmember/vehicle/setdef";     //2	随车主	设置默认车辆
    public static final String QUERY_CAR = "/api/appmember/vehicle/query";      //2	随车主	查询车辆信息
    public static final String GET_LOCATION = "/api/appmember/vehicle/realtimeinfo";      //2	随车主	获取车辆位置
    public static final String SET_RAIL = "/api/appmember/vehicle/fencedistance/edit";      //2	属主	修改电子围栏
    public static final String START_RIDE = "/api/appmember/trip/start";      //2	随车主	行程开始
    public static final String CURRENT_RIDE = "/api/appmember/trip/current";      //2	随车主	获取进行中的行程
    public static final String END_RIDE = "/api/appmember/trip/stop";      //2	随车主	行程结束
    public static final String GET_MESSAGE_UNREAD = "/api/appmember/notice/unreadcount";      //2	随车主	消息数查询
    public static final String GET_MESSAGE_LIST = "/api/appmember/notice/query";      //2	随车主	消息列表
    public static final String DELETE_MESSAGE = "/api/appmember/notice/deleteAll";      //2	随车主	消息列表清空
    public static final String CLEAR_MESSAGE = "/api/appmember/notice/readall";      //2	随车主	消息列表阅读标志清空
    public static final String SET_MESSAGE_READ = "/api/appmember/notice/read";      //2	随车主	消息列表阅读标志置1
    public static final String GET_SHOP_LIST = "/api/appmember/store/query";      //2	随车主	服务网点列表
    public static final String GET_MONEY = "/api/appmember/service/rule";      //2	属主	服务计费规则
    public static final String Push_GET = "/api/appmember/notice/pushconfig/get";      //2	随车主	获取消息推送设置
    public static final String SAVE_CONFIG = "/api/appmember/notice/pushconfig/set";      //2	随车主	消息推送设置
    public static final String CONFIG = "/api/appmember/open/config";      //2	属主	获取系统配置信息
    public static final String APPVersion_Url="/api/appmember/open/version";   //2	属主	检查app有新版本
    public static final String CheckToken_Url="/api/appmember/member/checkToken";    //2	属主	验证转让码是否有效
    public static final String Attorn_Url="/api/appmember/vehicle/attorn";
}
