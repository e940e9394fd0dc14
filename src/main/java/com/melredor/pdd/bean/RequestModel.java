/*
 * Holds the common fields of a server reply and applies them through analyseRequestData: the error
 * code goes into a Bundle, the toastShow toast is queued on the UI thread, and only when
 * error_code is "0" are s, the coin result, the property lists and the push tags handled.
 * superProperties and tracklist both pass each PushTagModel to setSuperPropertiesData, which
 * dispatches on the comma-separated codes in tagProperty to UMADplus calls, activity tracking
 * methods, PreferenceUtils writes, or the JSON map kept under "url_params_map". user_tags go to
 * the Umeng TagManager of the activity's pushAgent. The handlers wrap their work in try blocks, so
 * their failures are dropped instead of propagated.
 */
package com.melredor.pdd.bean;

import android.os.Bundle;

import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.util.ToastUtils;
import com.umeng.analytics.dplus.UMADplus;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.List;

public class RequestModel extends BaseModel {

    private String error_code;//错误码
    private String error_msg;//错误信息
    /**
     * Copied into the bundle under "s" only when error_code is "0" and the value is not blank.
     */
    private String s;
    /**
     * Only tagName of each entry is read; on success the names are added as push tags.
     */
    private List<PushTagModel> user_tags;
    /**
     * Handled before tracklist on success; both lists go through setSuperPropertiesData.
     */
    private List<PushTagModel> superProperties;
    /**
     * coin_msg and coin_count must both be non-blank for the coin result to show; coin_time is
     * optional and passed along.
     */
    private String coin_msg;
    private String coin_count;
    private String coin_time;

    private List<PushTagModel> tracklist; //trackEventName：事件名称，keyword：key，trackContent：埋点内容，tagName：value

    private ToastModel toastShow;//全局提示

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public List<PushTagModel> getUser_tags() {
        return user_tags;
    }

    public void setUser_tags(List<PushTagModel> user_tags) {
        this.user_tags = user_tags;
    }

    public List<PushTagModel> getSuperProperties() {
        return superProperties;
    }

    public void setSuperProperties(List<PushTagModel> superProperties) {
        this.superProperties = superProperties;
    }


    public String getCoin_msg() {
        return coin_msg;
    }

    public void setCoin_msg(String coin_msg) {
        this.coin_msg = coin_msg;
    }

    public String getCoin_count() {
        return coin_count;
    }

    public void setCoin_count(String coin_count) {
        this.coin_count = coin_count;
    }

    public String getCoin_time() {
        return coin_time;
    }

    public void setCoin_time(String coin_time) {
        this.coin_time = coin_time;
    }

    public List<PushTagModel> getTracklist() {
        return tracklist;
    }

    public void setTracklist(List<PushTagModel> tracklist) {
        this.tracklist = tracklist;
    }

    public ToastModel getToastShow() {
        return toastShow;
    }

    public void setToastShow(ToastModel toastShow) {
        this.toastShow = toastShow;
    }


    public boolean analyseRequestData(Bundle bundle, final BaseActivity activity) {
        boolean bReturn = false;
        // Stored even when null and before any check; bundle and activity are used without null
        // checks, so both must be non-null.
        bundle.putString("error_code",error_code);
        // toastShow is shown on every reply, success or not; runOnUiThread runs it at once on the
        // UI thread and otherwise queues it, and a finishing activity gets no toast.
        if (!activity.isFinishing() ){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ToastUtils.showToastModel(activity,toastShow);
                    }catch (Exception e){
                    }
                }
            });
        }
        // "0" is the only success code; a null or any other code returns false with only the
        // bundle entry and the toast done.
        if ("0".equals(error_code)) {
            if (!StringUtils.isBlankOrNull(s)) {
                bundle.putString("s" ,s);
            }
            // Order on success is coin result, superProperties, tracklist, then push tags; the
            // property and tag handlers catch their own exceptions, so one failing does not stop
            // the next.
            showCoinDialog(activity);
            setSuperProperties(activity, superProperties);
            setSuperProperties(activity, tracklist);
            setTags(activity);
            bReturn =  true;
        }
        return bReturn;
    }



    // 获得金币
    private void showCoinDialog(final BaseActivity activity) {
        if (!StringUtils.isBlankOrNull(coin_msg) && !StringUtils.isBlankOrNull(coin_count)) {
            if (!activity.isFinishing()){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The runnable reads the fields when it runs, not when posted, so a
                            // value set in between is the one shown.
                            UserTaskModel _userTaskModel = new UserTaskModel(coin_msg,coin_count);
                            _userTaskModel.setCoin_time(coin_time);
                            ToastUtils.showUserTaskResult(activity, null,_userTaskModel);
                        }catch (Exception e){
                        }
                    }
                });
            }
        }
    }

    // 设置友盟Property
    public void setSuperProperties(BaseActivity activity, List<PushTagModel> list) {
        try {
            if (list != null && list.size() > 0) {
                // Entries run in list order; a null entry throws in setSuperPropertiesData before
                // its try, and the catch here then skips every later entry.
                for (PushTagModel pushTagModel : list) {
                    setSuperPropertiesData(pushTagModel ,activity);
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * 1：友盟Event，keyword：key，tagName：value
     * 2：友盟Property，trackEventName：事件名称，keyword：key，tagName：value
     * 3：自定义数据（sp）
     * 4：url参数（sp）
     */

    private void setSuperPropertiesData(PushTagModel pushTagModel ,BaseActivity activity) {
        String tagProperty =  pushTagModel.getTagProperty();
        if (StringUtils.isBlankOrNull(tagProperty)){
            tagProperty = "2";
        }
        // One try covers every code of this entry, so an exception in one code skips the codes
        // after it.
        try {
            // Codes run in written order and match exactly, so "3,1" saves preferences before
            // tracking, and "1, 3" skips " 3"; unknown codes do nothing.
            String tagPropertys[] = tagProperty.split(",");
            for (String tPro :tagPropertys) {
                if ("2".equals(tPro)) {
                    // tagAction "2" unregisters the keyword. Otherwise a non-blank trackContent
                    // sends an event with keyword mapped to tagName. Failing both, keyword is
                    // registered with tagName.
                    if ("2".equals(pushTagModel.getTagAction())) {
                        UMADplus.unregisterSuperProperty(activity,pushTagModel.getKeyword());
                    } else if (!StringUtils.isBlankOrNull(pushTagModel.getTrackContent())) {
                        HashMap<String, Object> map = JsonUtils.jsonToObjectMap(pushTagModel.getTrackContent());
                        // Put after parsing, so keyword's tagName replaces a same-named key from
                        // trackContent.
                        map.put(pushTagModel.getKeyword(),pushTagModel.getTagName());
                        UMADplus.track(activity,pushTagModel.getTrackEventName(),map);

                    } else {
                        UMADplus.registerSuperProperty(activity,pushTagModel.getKeyword(),pushTagModel.getTagName());
                    }
                }else if ("3".equals(tPro)){
                    if ("2".equals(pushTagModel.getTagAction())) {
                        // This changes the model itself, so a later code in the same entry, as in
                        // "3,1", also sees the empty tagName; the trackContent pairs below are
                        // still saved with their values.
                        pushTagModel.setTagName("");
                    }
                    PreferenceUtils.saveString(activity,pushTagModel.getKeyword(),pushTagModel.getTagName());
                    if (!StringUtils.isBlankOrNull(pushTagModel.getTrackContent())) {
                        HashMap<String, String> map = JsonUtils.jsonToStringMap(pushTagModel.getTrackContent());
                        for (String key : map.keySet()) {
                            PreferenceUtils.saveString(activity,key,map.get(key));

                        }
                    }
                }else if ("1".equals(tPro)){//组装埋点时间的名称
                    String eventName = "点击";
                    if (!StringUtils.isBlankOrNull(pushTagModel.getTrackEventName())){
                        eventName = pushTagModel.getTrackEventName() ;
                    }
                    // Keyword goes in first and trackContent is merged after, so a same key from
                    // trackContent wins: keyword k, tagName v, trackContent {"k":"w"} gives k=w,
                    // the reverse of code "2".
                    HashMap<String , String> map = new HashMap<>();
                    map.put(pushTagModel.getKeyword(),pushTagModel.getTagName());
                    if (!StringUtils.isBlankOrNull(pushTagModel.getTrackContent())) {
                        map.putAll(JsonUtils.jsonToStringMap(pushTagModel.getTrackContent()));
                    }
                    activity.trackClickEvent(activity,eventName,map);

                    // The same pairs again, as an Object map for trackUmeng, while trackClickEvent
                    // took the String map above.
                    HashMap<String , Object> map1 = new HashMap<>();
                    map1.put(pushTagModel.getKeyword(),pushTagModel.getTagName());
                    if (!StringUtils.isBlankOrNull(pushTagModel.getTrackContent())) {
                        map1.putAll(JsonUtils.jsonToStringMap(pushTagModel.getTrackContent()));
                    }
                    activity.trackUmeng(activity,eventName,map1);
                }else if ("4".equals(tPro)) {
                    // Starts from the stored map, so entries build up across replies; a blank
                    // stored value starts an empty map.
                    String udid_params_map = PreferenceUtils.getString(activity, "url_params_map");
                    HashMap<String, Object> paramsMap;
                    if (StringUtils.isBlankOrNull(udid_params_map)) {
                        paramsMap = new HashMap<>();
                    } else {
                        paramsMap = JsonUtils.jsonToObjectMap(udid_params_map);
                    }
                    HashMap<String, String> map1 = null;
                    if (!StringUtils.isBlankOrNull(pushTagModel.getTrackContent())) {
                        map1 = JsonUtils.jsonToStringMap(pushTagModel.getTrackContent());
                    }
                    // Removal uses the keyword and only the keys of trackContent; its values are
                    // ignored.
                    if ("2".equals(pushTagModel.getTagAction())) {
                        paramsMap.remove(pushTagModel.getKeyword());
                        if (map1 != null) {
                            for (String key : map1.keySet()) {
                                paramsMap.remove(key);
                            }
                        }
                    } else {
                        // Keyword is set first and trackContent pairs overwrite it: stored
                        // {"a":"1"}, keyword b, tagName 2 gives {"a":"1","b":"2"}.
                        paramsMap.put(pushTagModel.getKeyword(), pushTagModel.getTagName());
                        if (map1 != null) {
                            for (String key : map1.keySet()) {
                                paramsMap.put(key, map1.get(key));
                            }
                        }
                    }
                    // An empty map is saved as "", which the read above treats as blank, so the
                    // next call starts afresh.
                    String param = "";
                    if (paramsMap != null && paramsMap.size() > 0) {
                        param = JsonUtils.mapToJsonString(paramsMap);
                    }
                    PreferenceUtils.saveString(activity, "url_params_map", param);

                }
            }

        }catch (Exception e){
        }
    }
    /**
     * 友盟tags
     */
    private void setTags(BaseActivity activity) {
        try {
            if (user_tags != null && user_tags.size() > 0) {
                int tagSize = user_tags.size();
                String[] tagsStr = new String[tagSize];
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < tagSize; i++) {
                    PushTagModel pushTagModel = user_tags.get(i);
                    // Only tagName is read; a null name goes into the array unchanged.
                    tagsStr[i] = pushTagModel.getTagName();
                    sb.append(",");
                    sb.append(tagsStr[i]);
                }
                // If activity.pushAgent is null the call throws and the catch below only prints
                // the trace.
                setUmengTags(tagsStr, activity.pushAgent.getTagManager());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 友盟tags
     */
    private void setUmengTags(String tagsStr[], final TagManager tagManager) {
        // Passes "" as tagAction, so this overload always adds.
        setUmengTags(tagsStr,tagManager,"");
    }
    /**
     * 友盟tags
     */
    private void setUmengTags(String tagsStr[], final TagManager tagManager, String tagAction) {
        try {
            boolean add = true;
            // "2" deletes the tags; any other value, null included, adds them.
            if ("2".equals(tagAction)){
                add = false;
            }
            if (add) {
                // Both callbacks are empty, so success or failure of the tag call is not acted on.
                tagManager.addTags(new TagManager.TCallBack() {
                    @Override
                    public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
                    }
                }, tagsStr);
            } else {
                tagManager.deleteTags(new TagManager.TCallBack() {
                    @Override
                    public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
                    }
                }, tagsStr);
            }
        }catch (Exception e){

        }
    }
}
