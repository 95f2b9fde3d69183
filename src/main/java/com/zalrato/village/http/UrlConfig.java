/*
 * Holds the server endpoints as strings, each built once by appending a path to BaseUrl when the
 * class is first loaded. BaseUrl comes from System.getProperty, so none of these fields are
 * compile-time constants. Callers read them at run time instead of inlining them. The
 * village.baseUrl property must be set before anything touches this class, because a later change
 * is never seen. Many paths take the form area/action, such as blog/comment/save.
 */
package com.zalrato.village.http;

/**
 * 地址配置类
 */
public class UrlConfig {

	private static final String subfix = "";

	/**
	 * Ends in a slash, so each path below is added without a leading one. Dropping either slash
	 * would corrupt every URL. The system property village.baseUrl points the app at another server.
	 */
	public static final String BaseUrl = System.getProperty("village.baseUrl", "https://api.hamlet.example/v2/api/");
	
	/**
	 * Blog endpoints are the bare blog path with its get, save and del actions, plus comment and
	 * reply sub-areas; comment has save, and reply has save and del.
	 */
	public static final String blog = BaseUrl + "blog";
	
	public static final String blog_comment = BaseUrl + "blog/comment";

	public static final String blog_comment_save = BaseUrl + "blog/comment/save";

	public static final String blog_del = BaseUrl + "blog/del";

	public static final String blog_get = BaseUrl + "blog/get";

	public static final String blog_reply = BaseUrl + "blog/reply";

	public static final String blog_reply_del = BaseUrl + "blog/reply/del";

	public static final String blog_reply_save = BaseUrl + "blog/reply/save";

	public static final String blog_save = BaseUrl + "blog/save";
	
	/**
	 * Villager endpoints sit under villager/. Checkmobile here builds the same URL as
	 * villager_checkmobile below, so both names reach one endpoint.
	 */
	public static final String checktoken = BaseUrl + "villager/checktoken";
	
	public static final String checkmobile = BaseUrl + "villager/checkmobile";
	
	/**
	 * Info endpoints follow the blog set but add info/agree and have no comment sub-area; replies
	 * have only the list path and save.
	 */
	public static final String info = BaseUrl + "info";
	
	public static final String info_agree = BaseUrl + "info/agree";

	public static final String info_del = BaseUrl + "info/del";

	public static final String info_get = BaseUrl + "info/get";

	public static final String info_reply = BaseUrl + "info/reply";

	public static final String info_reply_save = BaseUrl + "info/reply/save";

	public static final String info_save = BaseUrl + "info/save";

	public static final String label_add = BaseUrl + "label/add";

	public static final String label_delete = BaseUrl + "label/delete";

	public static final String label_my = BaseUrl + "label/my";

	public static final String label_other = BaseUrl + "label/other";

	public static final String label_save = BaseUrl + "label/save";

	public static final String label_setlabel = BaseUrl + "label/setlabel";

	public static final String letter_del = BaseUrl + "letter/del";

	public static final String letter_get = BaseUrl + "letter/get";

	public static final String letter_myletterlist = BaseUrl + "letter/myletterlist";

	public static final String letter_myletters = BaseUrl + "letter/myletters";

	public static final String letter_myletterwithsender = BaseUrl + "letter/myletterwithsender";

	/**
	 * Letter fields span two server areas. Most use letter/, but myreceived, mysend, pushletter,
	 * pushletter_del and pushletter_readed go under pushletter/, so the letter_ prefix does not
	 * show which path is hit.
	 */
	public static final String letter_myreceived = BaseUrl + "pushletter/myreceived";

	public static final String letter_mysend = BaseUrl + "pushletter/mysend";

	public static final String letter_pushletter = BaseUrl + "pushletter";

	public static final String letter_pushletter_del = BaseUrl + "pushletter/del";

	public static final String letter_pushletter_readed = BaseUrl + "pushletter/readed";

	public static final String letter_readedletter = BaseUrl + "letter/readedletter";

	public static final String letter_send = BaseUrl + "letter/send";

	public static final String letter_subletters = BaseUrl + "letter/subletters";

	public static final String letter_unreadcount = BaseUrl + "letter/unreadcount";
	
	/**
	 * Builds the same URL as url_user_logout further down.
	 */
	public static final String logout = BaseUrl + "villager/logout";

	/**
	 * Ends with the fileName query key and an equals sign, so a caller appends the file name
	 * directly, as in mageurl + name. The name goes in as given, so characters reserved in URLs
	 * pass through unchanged.
	 */
	public static final String mageurl = BaseUrl + "image?fileName=";

	public static final String message_essence = BaseUrl + "message/essence";

	public static final String message_head = BaseUrl + "message/head";

	public static final String message_last = BaseUrl + "message/last";

	public static final String message_realtime = BaseUrl + "message/realtime";

	public static final String message_send = BaseUrl + "message/send";

	public static final String message_setessence = BaseUrl + "message/setessence";
	
	/**
	 * get and villager_get both build the identical villager/get URL.
	 */
	public static final String get = BaseUrl + "villager/get";
	
	public static final String registe = BaseUrl + "villager/registe";
	
	public static final String villager_my = BaseUrl + "villager/my";

	public static final String villager_get = BaseUrl + "villager/get";
	
	public static final String villager_sign = BaseUrl + "villager/sign"; 
	
	/**
	 * Unlike the other paths, this one ends in a slash, so appending a segment yields
	 * image/add/segment.
	 */
	public static final String updateheadimageurl = BaseUrl + "image/add/";
	
	public static final String villager_checkmobile = BaseUrl + "villager/checkmobile";
	
	public static final String villager_zan = BaseUrl + "villager/zan";
	
	public static final String villager_is_zan = BaseUrl + "villager/iszaned";
	
	public static final String villager_issigned = BaseUrl + "villager/issigned";
	
	public static final String villager_invite = BaseUrl + "villager/invite";
	
	public static final String villager_myinvite = BaseUrl + "villager/myinvite";
	
	public static final String villager_setpsw = BaseUrl + "villager/setpsw";
	
	public static final String villager_search = BaseUrl + "villager/search";
	
	public static final String villager_neighbor = BaseUrl + "villager/neighbor";
	
	public static final String villager_modify = BaseUrl + "villager/modify";
	
	public static final String villager_leave = BaseUrl + "villager/leave";
	
	public static final String villager_remove = BaseUrl + "villager/remove";
	
	public static final String villager_inviteme = BaseUrl + "villager/inviteme";
	
	public static final String villager_dealinvite = BaseUrl + "villager/dealinvite";

	/**
	 * 用户信息登录接口
	 */
	public static final String url_user_login = BaseUrl + "villager/login";

	/**
	 * 用户信息注销接口
	 */
	public static final String url_user_logout = BaseUrl + "villager/logout";
	
	/**
	 * APP版本检查接口
	 */
	public static final String url_app_check = BaseUrl + "app/check/0";

	/**
	 * 文件上传地址
	 */
	public static final String url_file_upload = BaseUrl + "file/upload";
	/**
	 * 文件下载地址
	 */
	public static final String url_file_download = BaseUrl + "file/download";

	/**
	 * Customer endpoint under customer/my; like every field here, it uses whatever BaseUrl held at
	 * class load.
	 */
	public static final String url_customer_my = BaseUrl + "customer/my";


}
