/*
 * Turns JSON response strings into the app's bean objects, with one public method per response
 * shape. Flat shapes go straight through fastjson's JSON.parseObject. Nested shapes are walked
 * with org.json and filled by the private getBean, which copies each matching key into the
 * declared field of the same name by reflection. A nested parser builds the outer bean and fills
 * its top-level fields, then creates one child bean per element of the "data" array and fills
 * sub-objects such as sender, receiver, owner or villager from their own JSON objects. JSON errors
 * are printed and swallowed, so most methods hand back a partly filled bean instead of throwing;
 * getTousuInfo returns null instead.
 */
package com.zalrato.village.util;

import com.alibaba.fastjson.JSON;
import com.zalrato.village.bean.BroadCastFanhui;
import com.zalrato.village.bean.ChatBarInfo;
import com.zalrato.village.bean.InViteme;
import com.zalrato.village.bean.MyBlogList;
import com.zalrato.village.bean.MyLable;
import com.zalrato.village.bean.MyLableData;
import com.zalrato.village.bean.MySixinList;
import com.zalrato.village.bean.MySixinList_Reply;
import com.zalrato.village.bean.MyVillager;
import com.zalrato.village.bean.MyVillager_Data;
import com.zalrato.village.bean.QsixinReceiver;
import com.zalrato.village.bean.QunsinxiSender;
import com.zalrato.village.bean.Qunsixin;
import com.zalrato.village.bean.QunsixinData;
import com.zalrato.village.bean.TargetInfo_Data;
import com.zalrato.village.bean.TousuInfo;
import com.zalrato.village.bean.Tousu_data;
import com.zalrato.village.bean.Tousu_fanhui;
import com.zalrato.village.bean.UserInfo;
import com.zalrato.village.bean.UserInfo_Data;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 解析返回的数据
public class DataParser {

    /**
     * 我的日志列表
     * @param ret
     * @return
     */
    public static MyBlogList getMyBlogList(String ret) {
        MyBlogList mybloglist = JSON.parseObject(ret, MyBlogList.class);
        return mybloglist;
    }

    /**
     * 邀请我的列表
     * @param ret
     * @return
     */
    public static InViteme getInviteMeList(String ret) {
        InViteme invetelist = JSON.parseObject(ret, InViteme.class);
        return invetelist;
    }

    /**
     * 我的私信列表
     * @param ret
     * @return
     */
    public static MySixinList getMySixinList(String ret){
        MySixinList list = JSON.parseObject(ret, MySixinList.class);
        return list;
    }
    /**
     * 我的私信列表
     * @param ret
     * @return
     */
    public static MySixinList_Reply getMySixinListRply(String ret){
        MySixinList_Reply list = JSON.parseObject(ret, MySixinList_Reply.class);
        return list;
    }
    /**
     * 聊吧查看所有评论信息
     * @param ret
     * @return
     */
    public static ChatBarInfo getResultObject(String ret){
        ChatBarInfo chatbarInfo = JSON.parseObject(ret, ChatBarInfo.class);
        return chatbarInfo;
    }

    /**
     * Parses a top-level JSON array with no target type, so each element is whatever fastjson maps
     * it to, and the caller must cast the returned List.
     */
    public static Object getResultArray(String ret){
        List list = JSON.parseArray(ret, Object.class);
        return list;
    }

    /**
     * 解析本人的资料
     * @param ret
     * @return
     */
    public static List<UserInfo> getSeltInfo(String ret) {
        List<UserInfo> list_user=new ArrayList<UserInfo>();
        try {
            JSONObject jsonObj = new JSONObject(ret);
            // A missing or non-object "data" throws here, so the method returns an empty list
            // rather than a list holding a half-built user.
            JSONObject data = jsonObj.getJSONObject("data");

            UserInfo user=new UserInfo();
            UserInfo_Data userinfo=new UserInfo_Data();
            // getBean fills the bean it is given in place, so attaching userinfo before it is
            // filled still leaves the user holding the filled data.
            user.setInfo_Data(userinfo);
            getBean(data, userinfo);
            // Only the top-level keys that match UserInfo's own declared fields are copied; the
            // nested "data" object reaches the user only through setInfo_Data.
            getBean(jsonObj, user);
            list_user.add(user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list_user;

    }
    /**
     * 解析本人的标签
     * @param content
     * @return
     */
    public static MyLable getMyLable(String content){
        MyLable mylable=new MyLable();
        try {
            JSONObject jsonobject=new JSONObject(content);
            // Top-level fields are copied first, so they survive even if the "data" array below is
            // missing and the parse stops.
            mylable=getBean(jsonobject, mylable);
            List<MyLableData> mylabledatalist=new ArrayList<MyLableData>();

            JSONArray datalist=jsonobject.getJSONArray("data");
            for (int i = 0; i < datalist.length(); i++) {
                JSONObject data=datalist.getJSONObject(i);
                MyLableData mylabledata=new MyLableData();
                getBean(data, mylabledata);
                mylabledatalist.add(mylabledata);
                // The list is attached on every pass; with an empty "data" array it is never
                // attached, and MyLable keeps whatever list value it starts with.
                mylable.setMyLableData(mylabledatalist);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mylable;
    }
    /**
     * 解析本人我关注的人的列表
     * @param content
     * @return
     */
    public static MyVillager getMyVillager(String content){
        MyVillager myvillager=new MyVillager();
        try {
            JSONObject jsonobject=new JSONObject(content);
            myvillager=getBean(jsonobject, myvillager);
            List<MyVillager_Data> myvillagerdatalist=new ArrayList<MyVillager_Data>();
            JSONArray datalist=jsonobject.getJSONArray("data");

            for (int i = 0; i < datalist.length(); i++) {
                JSONObject data=datalist.getJSONObject(i);
                MyVillager_Data myvillagerdata=new MyVillager_Data();
                // getBean returns the same instance it receives, so this reassignment does not
                // replace the object later added to the list.
                myvillagerdata=getBean(data, myvillagerdata);

                UserInfo_Data userinfo=new UserInfo_Data();
                // A missing "owner" or "villager" object throws and ends the loop, and the list
                // built so far is lost because setMyVillager_Data below is never reached.
                JSONObject owner=data.getJSONObject("owner");
                userinfo=getBean(owner, userinfo);
                myvillagerdata.setUserInfo_Data(userinfo);

                TargetInfo_Data  targetinfo=new  TargetInfo_Data();
                JSONObject  villager=data.getJSONObject("villager");
                targetinfo=getBean(villager, targetinfo);
                myvillagerdata.setTargetInfo_Data(targetinfo);
                myvillagerdatalist.add(myvillagerdata);

            }
            // The list is set after the loop, so an empty "data" array still yields an attached
            // empty list.
            myvillager.setMyVillager_Data(myvillagerdatalist);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myvillager;
    }

    /**
     * 我的投诉接口
     * @param content
     * @return
     */
    public static TousuInfo getTousuInfo(String content){
        try {
            JSONObject jsonobject = new JSONObject(content);
            TousuInfo tousu_Info = new TousuInfo();
            List<Tousu_data> tousuInfolist = new ArrayList<Tousu_data>();
            JSONArray datalist = jsonobject.getJSONArray("data");
            for (int i = 0; i < datalist.length(); i++) {
                Tousu_data tousuinfo = new Tousu_data();
                JSONObject data = datalist.getJSONObject(i);
                // 点数
                tousuinfo.setPoints(data.getString("point"));
                // Runs after the explicit setPoints, so a field filled from a same-named key is
                // copied after it.
                tousuinfo = getBean(data, tousuinfo);

                // 乡民个人资料
                UserInfo_Data userinfo = new UserInfo_Data();
                JSONObject villager = data.getJSONObject("villager");
                userinfo = getBean(villager, userinfo);



                TargetInfo_Data targetinfodata = new TargetInfo_Data();
                // Items whose "target" is null or absent are neither given their user nor added,
                // so the list can be shorter than the "data" array.
                if (!data.isNull("target")) {
                    JSONObject target = data.getJSONObject("target");
                    targetinfodata.setName(target.getString("name"));
                    tousuinfo.setTargetInfo_Data(targetinfodata);
                    tousuinfo.setUserInfo_Data(userinfo);
                    tousuInfolist.add(tousuinfo);
                }
                // Set inside the loop, so with an empty "data" array no list is attached before
                // the top-level fields are copied.
                tousu_Info.setTousu_datas(tousuInfolist);

            }
            // Top-level fields are copied last, after the item list is built.
            tousu_Info = getBean(jsonobject, tousu_Info);
            return tousu_Info;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any JSON failure, even one in a single item, discards everything parsed so far.
        return null;
    }

    /**
     * 投诉返回的状态
     * @param result
     * @return
     */
    public static Tousu_fanhui getTousu_fanhui(String result){

        Tousu_fanhui tousu_fanhui=new Tousu_fanhui();
        try {
            JSONObject o=new JSONObject(result);
            // A response that is not a JSON object leaves the freshly constructed, empty bean to
            // be returned.
            tousu_fanhui=getBean(o, tousu_fanhui);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tousu_fanhui;
    }

    public static Qunsixin getQunsixin(String content){
        Qunsixin q=new Qunsixin();
        try {
            JSONObject json=new JSONObject(content);
            q=getBean(json, q);
            JSONArray array=json.getJSONArray("data");
            List<QunsixinData> qlist=new ArrayList<QunsixinData>();
            // The list is attached before it is filled, so items parsed before a failure stay
            // visible on the returned bean.
            q.setList(qlist);
            for (int i = 0; i < array.length(); i++) {
                JSONObject arryJson=array.getJSONObject(i);
                QunsixinData  QData=new QunsixinData();
                // QData is added to the list before it is filled; because getBean mutates and
                // returns the same object, the listed entry receives the data.
                qlist.add(QData);
                QData=getBean(arryJson, QData);
                JSONObject SenderJson=arryJson.getJSONObject("sender");
                QunsinxiSender qSender=new QunsinxiSender();
                QData.setSender(qSender);
                getBean(SenderJson, qSender);

                JSONObject ReceiverJson=arryJson.getJSONObject("receiver");
                QsixinReceiver qReceiver=new QsixinReceiver();
                QData.setReceiver(qReceiver);
                // A missing "sender" or "receiver" throws and stops the loop, leaving the current
                // item only partly filled in the list.
                getBean(ReceiverJson, qReceiver);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return q;
    }
    public static QunsixinData getQunsixinData(String content){
        QunsixinData qd=new QunsixinData();
        try {
            JSONObject jsonObject=new JSONObject(content);
            qd=getBean(jsonObject, qd);
            // Top-level fields are already set when a missing "sender" throws, and then the
            // receiver is never parsed.
            JSONObject json=jsonObject.getJSONObject("sender");
            QunsinxiSender q=new QunsinxiSender();
            q=getBean(json, q);
            qd.setSender(q);

            QsixinReceiver receiver=new QsixinReceiver();
            receiver=getBean(jsonObject.getJSONObject("receiver"), receiver);
            qd.setReceiver(receiver);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return qd;
    }


    public static  BroadCastFanhui getBroadCast(String content){
        BroadCastFanhui b=new BroadCastFanhui();
        try {
            JSONObject jsonObject=new JSONObject(content);
            b=getBean(jsonObject, b);
        } catch (JSONException e) {
            e.printStackTrace();
        }
       return b;
    }
    /**
     * 通过反射设置类中字段值
     * @param object
     * @param bean
     */
    private static <T> T getBean(JSONObject object,T bean){
        // getDeclaredFields includes private fields but not inherited ones, so keys matching a
        // superclass field are ignored.
        Field[] fields=bean.getClass().getDeclaredFields();
        for (Field f : fields) {
            f.setAccessible(true);

            String name=f.getName();
            try {
                // Each JSON key must equal the Java field name exactly; absent keys and explicit
                // JSON nulls leave the field as it was.
                if(object.has(name)&&!object.isNull(name)){
                    // Only boxed String, Integer and Boolean fields are set; primitive int or
                    // boolean fields and any other type are skipped, because their Class objects
                    // differ.
                    if (f.getType()==String.class) {
                        f.set(bean, object.getString(name));
                    }
                    if (f.getType()==Integer.class) {
                        f.set(bean, object.getInt(name));
                    }
                    if (f.getType()==Boolean.class) {
                        f.set(bean, object.getBoolean(name));
                    }

                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bean;

    }

}
