/*
 * Stand-in for ShareSDK's SinaWeibo platform: answers as Weibo's statuses and comments API does.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }

    private static String createdAt(Date time) {
        return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(time);
    }

    private HashMap<String, Object> status(Post post) {
        // Avatar is null and attitude and repost counts are 0 here, whereas Weibo gives the user's
        // avatar URL and the real counts.
        return map("idstr", String.valueOf(post.id), "created_at", createdAt(post.time),
                "text", post.text, "user", map("screen_name", post.author, "avatar_hd", null),
                "thumbnail_pic", picture(post), "bmiddle_pic", picture(post),
                "original_pic", picture(post), "comments_count", post.comments.size(),
                "attitudes_count", 0, "reposts_count", 0);
    }

    @Override
    protected HashMap<String, Object> shareAnswer(Post post) {
        return status(post);
    }

    @Override
    protected HashMap<String, Object> answer(short action, String url, HashMap<String, Object> values) {
        switch (action) {
        case GET_POST:
            return status(post(values.get("id")));
        case COMMENT:
            comment(post(values.get("id")), (String) values.get("comment"));
            return map();
        case COMMENT_LIST:
            ArrayList<HashMap<String, Object>> comments = new ArrayList<HashMap<String, Object>>();
            for (Post comment : post(values.get("id")).comments) {
                // profile_image_url is null here; Weibo gives each commenter's avatar URL.
                comments.add(map("text", comment.text, "idstr", String.valueOf(comment.id),
                        "created_at", createdAt(comment.time), "user",
                        map("screen_name", comment.author, "profile_image_url", null)));
            }
            return map("comments", comments);
        case REPLY:
            postOfComment(values.get("cid"));
            comment(post(values.get("id")), (String) values.get("comment"));
            return map();
        default:
            return super.answer(action, url, values);
        }
    }
}
