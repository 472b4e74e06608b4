/*
 * Mutable holder for one parsed comment; name defaults to "_", userName and the avatar URL to
 * empty.
 */
package com.jalrimex.socialplatform;

public class CommentsListBean {
	public String name="_";
    public String created_at;       //评论时间
    public String text;             //评论内容
    public String userName="";        //用户名
    public String profile_image_url="";   //用户头像
    public String id;
}
