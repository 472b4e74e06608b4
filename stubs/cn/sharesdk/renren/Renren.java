/*
 * Stand-in for ShareSDK's Renren platform: answers as Renren's v2 status, photo and comment API
 * does (the user look-ups of the project's Renren class go to api.renren.com itself, which
 * stubs/renrenapi/RenrenUserApi.java stands in for).
 */
package cn.sharesdk.renren;

import cn.sharesdk.framework.Platform;

import java.util.ArrayList;
import java.util.HashMap;

public class Renren extends Platform {
    public static final String NAME = "Renren";
    /** The authorised user's id, the owner of every entry shared here. */
    public static final int OWNER_ID = 6001;

    @Override
    public String getName() {
        return NAME;
    }

    private HashMap<String, Object> entry(Post post) {
        // Owner and status shareCount are fixed here (OWNER_ID, 0); Renren reports the real ones.
        HashMap<String, Object> entry = map("id", post.id, "ownerId", OWNER_ID,
                "createTime", localTime(post.time), "commentCount", post.comments.size());
        if (post.imagePath == null) {
            entry.put("content", post.text);
            entry.put("shareCount", 0);
        } else {
            ArrayList<HashMap<String, Object>> images = new ArrayList<HashMap<String, Object>>();
            images.add(map("url", picture(post)));
            entry.put("description", post.text);
            entry.put("images", images);
        }
        return entry;
    }

    @Override
    protected HashMap<String, Object> shareAnswer(Post post) {
        return map("response", entry(post));
    }

    @Override
    protected HashMap<String, Object> answer(short action, String url, HashMap<String, Object> values) {
        switch (action) {
        case GET_POST:
            Object id = values.containsKey("statusId") ? values.get("statusId") : values.get("photoId");
            return map("response", entry(post(id)));
        case COMMENT:
        case REPLY:
            comment(post(values.get("entryId")), (String) values.get("content"));
            return map();
        case COMMENT_LIST: {
            ArrayList<HashMap<String, Object>> comments = new ArrayList<HashMap<String, Object>>();
            for (Post comment : post(values.get("entryId")).comments) {
                // authorId is always OWNER_ID here, unlike Renren, which gives each comment's real
                // author.
                comments.add(map("authorId", OWNER_ID, "entryOwnerId", OWNER_ID,
                        "entryId", (Long) values.get("entryId"), "commentType",
                        values.get("commentType"), "content", comment.text,
                        "time", localTime(comment.time)));
            }
            return map("response", comments);
        }
        default:
            return super.answer(action, url, values);
        }
    }
}
