/*
 * Stand-in for ShareSDK's Douban platform: answers as Douban's shuo/v2 statuses API does, the post
 * id taken from the request's URL.
 */
package cn.sharesdk.douban;

import cn.sharesdk.framework.Platform;

import java.util.ArrayList;
import java.util.HashMap;

public class Douban extends Platform {
    public static final String NAME = "Douban";

    @Override
    public String getName() {
        return NAME;
    }

    /** The post whose id follows statuses/ in the URL. */
    private Post postOf(String url) {
        return post(url.replaceAll(".*/statuses/(\\d+).*", "$1"));
    }

    @Override
    protected HashMap<String, Object> shareAnswer(Post post) {
        return map("id", (int) post.id, "created_at", localTime(post.time));
    }

    /**
     * Answers from the posts kept in memory, where ShareSDK's Douban sends the request to Douban's
     * server; any other action goes to Platform, which throws.
     */
    @Override
    protected HashMap<String, Object> answer(short action, String url, HashMap<String, Object> values) {
        switch (action) {
        case GET_POST: {
            Post post = postOf(url);
            ArrayList<HashMap<String, Object>> attachments = new ArrayList<HashMap<String, Object>>();
            if (post.imagePath != null) {
                ArrayList<HashMap<String, Object>> media = new ArrayList<HashMap<String, Object>>();
                media.add(map("src", picture(post)));
                attachments.add(map("media", media));
            }
            return map("status", map("text", post.text, "created_at", localTime(post.time),
                    "comments_count", post.comments.size(), "reshared_count", 0, "like_count", 0,
                    "user", map("screen_name", post.author, "small_avatar", null),
                    "attachments", attachments));
        }
        case COMMENT:
        case REPLY:
            comment(postOf(url), (String) values.get("text"));
            return map();
        case COMMENT_LIST: {
            ArrayList<HashMap<String, Object>> comments = new ArrayList<HashMap<String, Object>>();
            for (Post comment : postOf(url).comments) {
                comments.add(map("text", comment.text, "id", (int) comment.id,
                        "created_at", localTime(comment.time),
                        "user", map("screen_name", comment.author, "small_avatar", null)));
            }
            return map("fakelist", comments);
        }
        default:
            return super.answer(action, url, values);
        }
    }
}
