/*
 * Builds the form parameters for each server endpoint and hands them to a new RequestUtil, or to
 * RequestFileUtil for a file upload, which queues the request on the shared Volley queue and
 * reports back through the caller's listener. Most methods start from getReqParam or
 * getQryReqParam, which put the session token from App under "_token", and then add their own
 * fields. Methods that take a ready Map send it unchanged. Each URL is UrlConfig.BaseUrl plus a
 * relative path, and each anonymous TypeToken names the ResponseEntity payload to decode. Every
 * call returns at once, and results arrive later on the listener.
 */
package com.zalrato.village.http;

import com.google.gson.reflect.TypeToken;
import com.zalrato.village.app.App;
import com.zalrato.village.http.response.NullResult;
import com.zalrato.village.http.response.ResponseEntity;
import com.zalrato.village.http.response.r.UpdateResult;
import com.zalrato.village.model.Blog;
import com.zalrato.village.model.Customer;
import com.zalrato.village.model.Info;
import com.zalrato.village.model.InfoReply;
import com.zalrato.village.model.Label;
import com.zalrato.village.model.Letter;
import com.zalrato.village.model.VillageHead;
import com.zalrato.village.model.Villager;
import com.zalrato.village.model.VillagerInvite;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no per-request state: every method is static, builds its own map and request object, and
 * returns void before the reply arrives.
 */
public class PostManager {
	
	/**
	 * Invite status codes are kept as strings because every request field travels in a String map.
	 * ALL ("-1") is a filter for listing, not a state an invite takes.
	 */
	public static final String INVITE_STATUS_UNKWON="0";//未处理
	public static final String INVITE_STATUS_AGRESS="1";//同意
	public static final String INVITE_STATUS_AGRESS_NO="2";//不同意
	public static final String INVITE_STATUS_ALL="-1";//全部
	
	/**
	 * Returns a new map on every call that holds only "_token" from App.getToken(). Keys one
	 * caller adds therefore never carry over into another request.
	 */
	public static Map<String, String> getReqParam(){
		Map<String, String> param = new HashMap<String, String>();
		param.put("_token", App.getToken());
		return param;
	}
	
	/**
	 * Same as getReqParam plus the paging fields, both converted to decimal strings: pageSize 20
	 * and pageNumber 1 become "20" and "1". No range check is made, so zero or negative values are
	 * sent as given.
	 */
	private static Map<String, String> getQryReqParam(int pageSize, int pageNumber){
		Map<String, String> param = new HashMap<String, String>();
		param.put("_token", App.getToken());
		param.put("pageSize", String.valueOf(pageSize));
		param.put("pageNumber", String.valueOf(pageNumber));
		return param;
	}
	
	//app check:0
	public static void file_update(File f , RequestFileUtil.RequstReturnListener<String> listener){
		RequestFileUtil<String> rt = new RequestFileUtil<String>();
		rt.requestFile(UrlConfig.BaseUrl + "app/check/0", f, listener);
	}
	////image
	public static void updateImage(String sid, String bmp , RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener){
		Map<String, String> param = getReqParam();
		param.put("Filedata", bmp);
		RequestUtil<NullResult> rt = new RequestUtil<NullResult>();
		rt.requestjson(UrlConfig.BaseUrl + "image/add/"+sid, param, new TypeToken<ResponseEntity<NullResult>>(){}, listener);
	}
	//app check:0
	public static void app_check(RequestUtil.RequstReturnListener<ResponseEntity<UpdateResult>> listener){
		Map<String, String> param = getReqParam();
		RequestUtil<UpdateResult> rt = new RequestUtil<UpdateResult>();
		rt.requestjson(UrlConfig.BaseUrl + "app/check/0", param, new TypeToken<ResponseEntity<UpdateResult>>(){}, listener);
	}
	
	/**
	 * Sends only the token. With a NullResult payload, the caller learns the outcome from which
	 * listener method fires, and a -412 code first triggers the logout handling in RequestUtil.
	 */
	public static void checktoken(RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener){
		Map<String, String> param = getReqParam();
		RequestUtil<NullResult> rt = new RequestUtil<NullResult>();
		rt.requestjson(UrlConfig.BaseUrl + "villager/checktoken", param, new TypeToken<ResponseEntity<NullResult>>(){}, listener);
	}
	///villager/login
	public static void login(String name , String pwd , RequestUtil.RequstReturnListener<ResponseEntity<String>> listener){
		Map<String, String> param = new HashMap<String, String>();
		param.put("mobile",name);
		param.put("password",pwd);
		RequestUtil<String> rt = new RequestUtil<String>();
		rt.requestjson(UrlConfig.BaseUrl + "villager/login", param, new TypeToken<ResponseEntity<String>>(){}, listener);
	}
	///villager/logout
	public static void logout(String name , String pwd , RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener){
		Map<String, String> param = getReqParam();
		RequestUtil<NullResult> rt = new RequestUtil<NullResult>();
		rt.requestjson(UrlConfig.BaseUrl + "villager/logout", param, new TypeToken<ResponseEntity<NullResult>>(){}, listener);
	}
	///customer/my
	public static void customer_my(int pageSize, int pageNumber,RequestUtil.RequstReturnListener<ResponseEntity<List<Customer>>> listener){
		Map<String, String> param = getQryReqParam(pageSize,pageNumber);
		RequestUtil<List<Customer>> rt = new RequestUtil<List<Customer>>();
		rt.requestjson(UrlConfig.BaseUrl + "customer/my", param, new TypeToken<ResponseEntity<List<Customer>>>(){},listener);
	}
	///villager/checkmobile
	public static void checkmobile(String mobile, RequestUtil.RequstReturnListener<ResponseEntity<Boolean>> listener){
		Map<String, String> param = getReqParam();
		param.put("mobile", mobile);
		RequestUtil<Boolean> rt = new RequestUtil<Boolean>();
		rt.requestjson(UrlConfig.BaseUrl + "villager/checkmobile", param, new TypeToken<ResponseEntity<Boolean>>(){},listener);
	}
	///villager/registe
	public static void registe(Map<String,String> data,RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener ){
		RequestUtil<NullResult> rt = new RequestUtil<NullResult>();
		rt.requestjson(UrlConfig.BaseUrl + "villager/registe",data,new TypeToken<ResponseEntity<NullResult>>(){},listener);
	}
	///villager/get
	public static void villager_get(String id, RequestUtil.RequstReturnListener<ResponseEntity<Villager>> listener){
		Map<String, String> param = getReqParam();
		param.put("id", id);
		RequestUtil<Villager> rt = new RequestUtil<Villager>();
		rt.requestjson(UrlConfig.BaseUrl + "villager/get", param, new TypeToken<ResponseEntity<Villager>>(){},listener);
		
	}
	///label/my
	public static void label_my(RequestUtil.RequstReturnListener<ResponseEntity<List<Label>>> listener){
		label_my("",listener);
	}
	/**
	 * villagerId is always put into the map. HashMap accepts a null value, so a null id still
	 * reaches the request map.
	 */
	public static void label_my(String id,RequestUtil.RequstReturnListener<ResponseEntity<List<Label>>> listener){
		Map<String, String> param = getReqParam();
		param.put("villagerId", id);
		RequestUtil<List<Label>> rt = new RequestUtil<List<Label>>();
		rt.requestjson(UrlConfig.BaseUrl + "label/my", param, new TypeToken<ResponseEntity<List<Label>>>(){},listener);
	}
	///label/other
	public static void label_my_other(String id,RequestUtil.RequstReturnListener<ResponseEntity<List<Label>>> listener){
		Map<String, String> param = getReqParam();
		param.put("villagerId", id);
		RequestUtil<List<Label>> rt = new RequestUtil<List<Label>>();
		rt.requestjson(UrlConfig.BaseUrl + "label/other", param, new TypeToken<ResponseEntity<List<Label>>>(){},listener);
	}
	///label/save
	public static void label_save(Map<String,String> data,RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener){
		RequestUtil<NullResult> rt = new RequestUtil<NullResult>();
		rt.requestjson(UrlConfig.BaseUrl + "label/save", data, new TypeToken<ResponseEntity<NullResult>>(){},listener);
	}
	///label/delete
	public static void label_delete(String lid , RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener){
		Map<String, String> param = getReqParam();
		param.put("id", lid);
		RequestUtil<NullResult> rt = new RequestUtil<NullResult>();
		rt.requestjson(UrlConfig.BaseUrl + "label/delete", param, new TypeToken<ResponseEntity<NullResult>>(){},listener);
	}
	///label/setlabel
	public static void label_setlabel(String id,String labels ,RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener){
		Map<String, String> param = getReqParam();
		param.put("villagerId", id);
		param.put("label", labels);
		RequestUtil<NullResult> rt = new RequestUtil<NullResult>();
		rt.requestjson(UrlConfig.BaseUrl + "label/setlabel", param, new TypeToken<ResponseEntity<NullResult>>(){},listener);
	}
	///villager/my
	public static void villager_my(int pageSize, int pageNumber,RequestUtil.RequstReturnListener<ResponseEntity<List<VillageHead>>> listener){
		villager_my("",pageSize,pageNumber,listener);
	}
	/**
	 * Adds ownerId to the paging map, and the reply is one page of VillageHead entries.
	 */
	public static void villager_my(String id,int pageSize, int pageNumber,RequestUtil.RequstReturnListener<ResponseEntity<List<VillageHead>>> listener){
		Map<String, String> param = getQryReqParam(pageSize,pageNumber);
		param.put("ownerId", id);
		RequestUtil<List<VillageHead>> rt = new RequestUtil<List<VillageHead>>();
		rt.requestjson(UrlConfig.BaseUrl + "villager/my", param, new TypeToken<ResponseEntity<List<VillageHead>>>(){},listener);
	}
	///villager/neighbor
	public static void villager_neighbor(String id,int pageSize, int pageNumber,RequestUtil.RequstReturnListener<ResponseEntity<List<VillageHead>>> listener){
		Map<String, String> param = getQryReqParam(pageSize,pageNumber);
		param.put("villagerId", id);
		RequestUtil<List<VillageHead>> rt = new RequestUtil<List<VillageHead>>();
		rt.requestjson(UrlConfig.BaseUrl + "villager/neighbor", param, new TypeToken<ResponseEntity<List<VillageHead>>>(){},listener);
	}
	///villager/remove
	public static void villager_remove(Map<String,String> data,RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener){
		RequestUtil<NullResult> rt = new RequestUtil<NullResult>();
		rt.requestjson(UrlConfig.BaseUrl + "villager/remove", data, new TypeToken<ResponseEntity<NullResult>>(){},listener);
	}
	///villager/modify
	public static void villager_modify(Map<String,String> data,RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener){
		RequestUtil<NullResult> rt = new RequestUtil<NullResult>();
		rt.requestjson(UrlConfig.BaseUrl + "villager/modify", data, new TypeToken<ResponseEntity<NullResult>>(){},listener);
	}
	///villager/leave
	public static void villager_leave(Map<String,String> data,RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener){
		RequestUtil<NullResult> rt = new RequestUtil<NullResult>();
		rt.requestjson(UrlConfig.BaseUrl + "villager/leave", data, new TypeToken<ResponseEntity<NullResult>>(){},listener);
	}
	///villager/invite
	public static void villager_invite(Map<String,String> data,RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener){
		RequestUtil<NullResult> rt = new RequestUtil<NullResult>();
		rt.requestjson(UrlConfig.BaseUrl + "villager/invite", data, new TypeToken<ResponseEntity<NullResult>>(){},listener);
	}
	///villager/inviteme
	public static void villager_inviteme(String invite_status,int pageSize, int pageNumber ,RequestUtil.RequstReturnListener<ResponseEntity<List<VillagerInvite>>> listener){
		Map<String, String> param = getQryReqParam(pageSize, pageNumber);
		param.put("status", invite_status);
		RequestUtil<List<VillagerInvite>> rt = new RequestUtil<List<VillagerInvite>>();
		rt.requestjson(UrlConfig.BaseUrl + "villager/inviteme", param, new TypeToken<ResponseEntity<List<VillagerInvite>>>(){},listener);
	}
	///villager/dealinvite
	public static void villager_dealinvite(String inviteid ,String status,RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener){
		Map<String, String> param = getReqParam();
		param.put("inviteid", inviteid);
		param.put("status", status);
		RequestUtil<NullResult> rt = new RequestUtil<NullResult>();
		rt.requestjson(UrlConfig.BaseUrl + "villager/dealinvite", param, new TypeToken<ResponseEntity<NullResult>>(){},listener);
	}
	///letter/myletters
	public static void letterlist(int pageSize, int pageNumber ,RequestUtil.RequstReturnListener<ResponseEntity<List<Letter>>> listener){
		Map<String, String> param = getQryReqParam(pageSize, pageNumber);
		RequestUtil<List<Letter>> rt = new RequestUtil<List<Letter>>();
		rt.requestjson(UrlConfig.BaseUrl + "letter/myletters", param, new TypeToken<ResponseEntity<List<Letter>>>(){},listener);
	}
	///letter/subletters
	public static void lettersublist(String mainId,int pageSize, int pageNumber,RequestUtil.RequstReturnListener<ResponseEntity<List<Letter>>> listener){
		Map<String, String> param = getQryReqParam(pageSize, pageNumber);
		param.put("mainId", mainId);
		RequestUtil<List<Letter>> rt = new RequestUtil<List<Letter>>();
		rt.requestjson(UrlConfig.BaseUrl + "letter/subletters", param, new TypeToken<ResponseEntity<List<Letter>>>(){},listener);
	}
	///letter/send
	public static void letter_send(Map<String,String> data,RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener){
		RequestUtil<NullResult> rt = new RequestUtil<NullResult>();
		rt.requestjson(UrlConfig.BaseUrl + "letter/send", data, new TypeToken<ResponseEntity<NullResult>>(){},listener);
	}
	///pushletter/readed
	public static void letter_readedletter(String id,RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener){
		Map<String, String> param = getReqParam();
		param.put("id", id);
		RequestUtil<NullResult> rt = new RequestUtil<NullResult>();
		rt.requestjson(UrlConfig.BaseUrl + "pushletter/readed", param, new TypeToken<ResponseEntity<NullResult>>(){},listener);
		
	}
	///blog
	public static void bloglist(String id, int pageSize, int pageNumber,RequestUtil.RequstReturnListener<ResponseEntity<List<Blog>>> listener){
		Map<String, String> param = getQryReqParam(pageSize, pageNumber);
		param.put("villagerId", id);
		RequestUtil<List<Blog>> rt = new RequestUtil<List<Blog>>();
		rt.requestjson(UrlConfig.BaseUrl + "blog", param, new TypeToken<ResponseEntity<List<Blog>>>(){},listener);
	}
	///blog/save
	public static void blog_save(int id ,String content,RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener){
		Map<String, String> param = getReqParam();
		param.put("id", String.valueOf(id));
		param.put("content", content);
		RequestUtil<NullResult> rt = new RequestUtil<NullResult>();
		rt.requestjson(UrlConfig.BaseUrl + "blog/save", param, new TypeToken<ResponseEntity<NullResult>>(){},listener);
	}
	///blog/comment/save
	public static void blog_comment_save(String blogId , String content,RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener){
		Map<String, String> param = getReqParam();
		param.put("blogId", blogId);
		param.put("content", content);
		RequestUtil<NullResult> rt = new RequestUtil<NullResult>();
		rt.requestjson(UrlConfig.BaseUrl + "blog/comment/save", param, new TypeToken<ResponseEntity<NullResult>>(){},listener);
	}
	
	/**
	 * Type codes as strings, matching the type parameter of infolist and info_save. They are not
	 * final, so any code can reassign them.
	 */
	public static String info_type_1 = "1";
	public static String info_type_2 = "2";
	public static String info_type_3 = "3";
	
	///info
	public static void infolist(String id ,String type, int pageSize, int pageNumber,RequestUtil.RequstReturnListener<ResponseEntity<List<Info>>> listener){
		Map<String, String> param = getQryReqParam(pageSize, pageNumber);
		param.put("ownerId", id);
		param.put("type", type);
		RequestUtil<List<Info>> rt = new RequestUtil<List<Info>>();
		rt.requestjson(UrlConfig.BaseUrl + "info", param, new TypeToken<ResponseEntity<List<Info>>>(){},listener);
	}
	///info/save
	public static void info_save(String type,String createrId ,String content,RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener){
		Map<String, String> param = getReqParam();
		param.put("type", type);
		param.put("ownerId", createrId);
		param.put("content", content);
		param.put("targetId", createrId);
		RequestUtil<NullResult> rt = new RequestUtil<NullResult>();
		rt.requestjson(UrlConfig.BaseUrl + "info/save", param, new TypeToken<ResponseEntity<NullResult>>(){},listener);
	} 
	//info/reply
	public static void info_reply(String infoId,String content,RequestUtil.RequstReturnListener<ResponseEntity<List<InfoReply>>> listener){
		Map<String, String> param = getReqParam();
		param.put("infoId", infoId);
		RequestUtil<List<InfoReply>> rt = new RequestUtil<List<InfoReply>>();
		rt.requestjson(UrlConfig.BaseUrl + "info/reply", param, new TypeToken<ResponseEntity<List<InfoReply>>>(){},listener);
	}
	//info/reply/save
	public static void info_reply_save(String infoId,String content,RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener){
		Map<String, String> param = getReqParam();
		param.put("infoId", infoId);
		param.put("content", content);
		RequestUtil<NullResult> rt = new RequestUtil<NullResult>();
		rt.requestjson(UrlConfig.BaseUrl + "info/reply/save", param, new TypeToken<ResponseEntity<NullResult>>(){},listener);
	}
	
	public static final int MESSAGE_TYPE_NORMAL = 0;//普通群聊消息类型
	public static final int MESSAGE_TYPE_ESSENCE = 1;//精华消息类型
	
	//message/send
	public static void message_send(String ownerId,String content,RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener){
		Map<String, String> param = getReqParam();
		param.put("ownerId", ownerId);
		param.put("content", content);
		RequestUtil<NullResult> rt = new RequestUtil<NullResult>();
		rt.requestjson(UrlConfig.BaseUrl + "message/send", param, new TypeToken<ResponseEntity<NullResult>>(){},listener);
	}
	//message/last
	public static void message_last(String vid,int count,RequestUtil.RequstReturnListener<ResponseEntity<List<InfoReply>>> listener){
		Map<String, String> param = getReqParam();
		param.put("headerId", vid);
		param.put("count", String.valueOf(count));
		RequestUtil<List<InfoReply>> rt = new RequestUtil<List<InfoReply>>();
		rt.requestjson(UrlConfig.BaseUrl + "message/last", param, new TypeToken<ResponseEntity<List<InfoReply>>>(){},listener);
	}
	//message/realtime
	public static void message_realtime(String vid, String lastCreate , RequestUtil.RequstReturnListener<ResponseEntity<List<InfoReply>>> listener){
		Map<String, String> param = getReqParam();
		param.put("headerId", vid);
		param.put("lastCreate", lastCreate);
		RequestUtil<List<InfoReply>> rt = new RequestUtil<List<InfoReply>>();
		rt.requestjson(UrlConfig.BaseUrl + "message/realtime", param, new TypeToken<ResponseEntity<List<InfoReply>>>(){},listener);
	}
	//message/head
	public static void message_head(String vid,int count, RequestUtil.RequstReturnListener<ResponseEntity<List<InfoReply>>> listener){
		Map<String, String> param = getReqParam();
		param.put("headerId", vid);
		param.put("count", String.valueOf(count));
		RequestUtil<List<InfoReply>> rt = new RequestUtil<List<InfoReply>>();
		rt.requestjson(UrlConfig.BaseUrl + "message/head", param, new TypeToken<ResponseEntity<List<InfoReply>>>(){},listener);
	}
	//message/essence
	public static void message_essence(String vid,RequestUtil.RequstReturnListener<ResponseEntity<List<InfoReply>>> listener){
		Map<String, String> param = getReqParam();
		param.put("headerId", vid);
		RequestUtil<List<InfoReply>> rt = new RequestUtil<List<InfoReply>>();
		rt.requestjson(UrlConfig.BaseUrl + "message/essence", param, new TypeToken<ResponseEntity<List<InfoReply>>>(){},listener);
	}
	//message/setessence
	public static void message_setessence(String id, int state , RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener){
		Map<String, String> param = getReqParam();
		param.put("id", id);
		param.put("state", String.valueOf(state));
		RequestUtil<NullResult> rt = new RequestUtil<NullResult>();
		rt.requestjson(UrlConfig.BaseUrl + "message/setessence", param, new TypeToken<ResponseEntity<NullResult>>(){},listener);
		
	}
	
	
}
