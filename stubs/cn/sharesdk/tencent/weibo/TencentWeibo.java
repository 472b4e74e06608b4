/*
 * Stand-in for ShareSDK's TencentWeibo platform: answers as Tencent Weibo's t/show, t/comment and
 * t/re_list do.
 */
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

import java.util.ArrayList;
import java.util.HashMap;

public class TencentWeibo extends Platform {
    public static final String NAME = "TencentWeibo";

    @Override
    public String getName() {
        return NAME;
    }

    private static int timestamp(Post post) {
        return (int) (post.time.getTime() / 1000);
    }

    @Override
    protected HashMap<String, Object> shareAnswer(Post post) {
        return map("id", String.valueOf(post.id), "time", timestamp(post));
    }

    @Override
    protected HashMap<String, Object> answer(short action, String url, HashMap<String, Object> values) {
        switch (action) {
        case GET_POST: {
            Post post = post(values.get("id"));
            ArrayList<String> images = new ArrayList<String>();
            if (post.imagePath != null) {
                images.add(picture(post));
            }
            // head is empty and likecount and count are 0 here, whereas Tencent Weibo gives the
            // author's avatar and the real counts.
            return map("data", map("origtext", post.text, "timestamp", timestamp(post),
                    "image", post.imagePath == null ? null : images, "nick", post.author,
                    "head", "", "mcount", post.comments.size(), "likecount", 0, "count", 0));
        }
        case COMMENT:
            comment(post(values.get("reid")), (String) values.get("content"));
            return map();
        case COMMENT_LIST: {
            ArrayList<HashMap<String, Object>> info = new ArrayList<HashMap<String, Object>>();
            for (Post comment : post(values.get("rootid")).comments) {
                // head is empty here; Tencent Weibo gives each commenter's avatar.
                info.add(map("nick", comment.author, "name", comment.author,
                        "timestamp", timestamp(comment), "id", String.valueOf(comment.id),
                        "origtext", comment.text, "head", ""));
            }
            return map("data", map("info", info));
        }
        case REPLY:
            comment(postOfComment(values.get("reid")), (String) values.get("content"));
            return map();
        default:
            return super.answer(action, url, values);
        }
    }
}
