/*
 * Describes one alarm event. Instances are made only through the static factories, which store a
 * fixed kind number from 1 to 4 in type. The with methods then tune an instance and return the
 * same object, so calls can be chained. When a factory takes no text or second number, they
 * default to "" and 0. Plain setters let callers change type, value, text and subValue afterwards.
 */
package com.belvilor.towerlibrary.protocol.alarm;

/**
 * 告警事件 <BR>
 */
public class AlarmEvent
{

    private int type;

    private int value;

    private int subValue;

    // 是否告警活动
    private boolean enabled = true;

    // 事件描述
    private String text;

    private boolean flagged;

    private String detail;

    // 优先级
    private int priority = -1;


    /**
     * Direct construction is blocked, so every instance comes from a factory.
     */
    private AlarmEvent()
    {
    }


    public static AlarmEvent createSimpleEvent(int type)
    {
        return new AlarmEvent(1, type, "", 0);
    }


    public static AlarmEvent createTextEvent(int type, String text)
    {
        return new AlarmEvent(2, type, text, 0);
    }


    public static AlarmEvent createValueTextEvent(int type, int subValue, String text)
    {
        return new AlarmEvent(3, type, text, subValue);
    }


    /**
     * As in createValueTextEvent, the second argument lands in subValue and the type argument
     * lands in value.
     */
    public static AlarmEvent createValueEvent(int type, int value)
    {
        return new AlarmEvent(3, type, "", value);
    }


    /**
     * code作为二级值(subValue)
     */
    public static AlarmEvent createCodeEvent(int type, int code) {
        return new AlarmEvent(4, type, "", code);
    }


    public static AlarmEvent createCodeTextEvent(int type, int code, String text) {
        return new AlarmEvent(4, type, text, code);
    }


    /**
     * The first argument becomes type and the second becomes value, so createTextEvent(5, "x")
     * gives type 2, value 5, text "x" and subValue 0. A zero value or subValue skips the
     * assignment, which on a new object leaves the default 0 anyway.
     */
    private AlarmEvent(int eventState, int type, String text, int subValue)
    {
        this.type = eventState;

        if (type != 0)
        {
            this.value = type;
        }

        this.text = text;

        if (subValue != 0)
        {
            this.subValue = subValue;
        }
    }


    public AlarmEvent withPriority(int priority)
    {
        this.priority = priority;
        return this;
    }


    public AlarmEvent withFlagged(boolean flagged)
    {
        this.flagged = flagged;
        return this;
    }


    public AlarmEvent withDetail(String detail)
    {
        this.detail = detail;
        return this;
    }


    public AlarmEvent withEnabled(boolean enabled)
    {
        this.enabled = enabled;
        return this;
    }


    /**
     * Returns the same enabled flag as isEnabled; an event stays active until withEnabled(false)
     * is called.
     */
    public boolean isActive()
    {
        return enabled;
    }

    public void setValue(int value){
        this.value = value;
    }

    public int getValue(){
        return value;
    }

    public void setType(int type){
        this.type = type;
    }

    public void setText(String text){
        this.text = text;
    }

    public int getType(){
        return type;
    }

    public int getPriority()
    {
        return priority;
    }


    public boolean isFlagged()
    {
        return flagged;
    }


    public String getDetail()
    {
        return detail;
    }


    public String getText()
    {
        return text;
    }


    public boolean isEnabled()
    {
        return enabled;
    }

    public int getSubValue() {
        return subValue;
    }

    public void setSubValue(int subValue){
        this.subValue = subValue;
    }
}
