/*
 * Describes one message type: icon, latest message date, name, an int show type, summary, tag,
 * type, an action string and a publish flag. The capitalised fields are assigned by bare name in
 * the setters, which works because the lowercase parameters do not shadow them. The six-argument
 * constructor leaves Action, Tag and IsPublish null, while the nine-argument one sets every field.
 */
package com.melredor.pdd.bean;

public class MsgTypeModel extends BaseModel{

    private String Icon;
    /**
     * Plain text with no date parsing here, so sorting by it compares strings.
     */
    private String LatestMessageDate;
    private String Name;
    /**
     * The only int field, so it reads 0 rather than null when the no-argument constructor is used
     * and it is never set.
     */
    private int ShowType;
    private String Summary;
    private String Tag;
    private String Type;
    private String Action;                      //跳转url
    private String IsPublish;

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getLatestMessageDate() {
        return LatestMessageDate;
    }

    public void setLatestMessageDate(String latestMessageDate) {
        LatestMessageDate = latestMessageDate;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getShowType() {
        return ShowType;
    }

    public void setShowType(int showType) {
        ShowType = showType;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public String getIsPublish() {
        return IsPublish;
    }

    public void setIsPublish(String isPublish) {
        IsPublish = isPublish;
    }

    public MsgTypeModel(){

    }

    public MsgTypeModel(String icon,String lastDate,String name,int showType,String summary,String type){
        Icon = icon;
        LatestMessageDate = lastDate;
        Name = name;
        ShowType = showType;
        Summary = summary;
        Type = type;
    }

    /**
     * action comes first here and tag sits between summary and type, so positional calls differ
     * from the six-argument form; passing values in that form's order shifts them into the wrong
     * fields.
     */
    public MsgTypeModel(String action,String icon,String lastDate,String name,int showType,String summary,String tag,String type,String isPublish){
        Action = action;
        Icon = icon;
        LatestMessageDate = lastDate;
        Name = name;
        ShowType = showType;
        Summary = summary;
        Tag = tag;
        Type = type;
        IsPublish = isPublish;
    }
}
