/*
 * Plain holder of one app comment: app id, commenter name, text, time and star count.
 */
package com.garvira.sportal.entry;

// 应用评论
public class SPAppCommentInfo {
    public int appid = 0;
    public String username = "";
    public String msg = "";
    /** milliseconds */
    public long time = 0;
    public int stars = 0;
}
